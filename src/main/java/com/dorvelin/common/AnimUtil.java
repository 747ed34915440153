/*
 * Plays short property animations on a plain view or on a menu item, swapping the item's icon for
 * an ImageView action view while it animates. Each method disables its target and starts an
 * ObjectAnimator or AnimatorSet. At the end it re-enables the target and calls the listener at
 * once, then resets the transform 500 ms later; for menu items it also removes the action view.
 * The listener is called unconditionally, so it must not be null.
 */
package com.dorvelin.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.dorvelin.chgstation.R;

/**
 * 动画工具类
 */
public class AnimUtil {

    /**
     * Called when the animation ends, before the delayed reset runs.
     */
    public interface AnimListener {
        void onAnimEnd(Animator animator);
    }

    /**
     * 将menuItem变成imgView,然后进行动画
     *
     * @param item
     * @param listener 动画结束之后的监听器
     */
    public static void rotateMenuItem(final MenuItem item, int angle, AnimListener listener) {
        // Uses a default duration of 500 ms, which equals the delay before the reset.
        rotateMenuItem(item, angle, 500, listener);
    }

    /**
     * 将menuItem变成imgView,然后进行动画
     *
     * @param item
     * @param durationMillis 动画时间
     * @param listener       动画结束之后的监听器
     */
    public static void rotateMenuItem(final MenuItem item, int angle, int durationMillis, final AnimListener listener) {
        // Disabled so the item cannot be tapped again during the animation; onAnimationEnd
        // re-enables it.
        item.setEnabled(false);
        // The cast on the next line needs this layout's root to be an ImageView.
        item.setActionView(R.layout.iv_station_list);
        final ImageView iv = (ImageView) item.getActionView();
        // Copies the item's current icon so that the spinning view looks like the menu item.
        iv.setImageDrawable(item.getIcon());
        // Rotates from 0 to angle degrees; for example, 360 gives one full turn.
        ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "rotation", 0, angle);
        anim.setDuration(durationMillis);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                item.setEnabled(true);
                // Keeps the rotated image on screen for 500 ms after the end, then restores the
                // normal icon and resets the rotation to 0.
                iv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.setActionView(null);
                        iv.setRotation(0);
                    }
                }, 500);
                // Runs right at the end, so the listener fires while the action view is still
                // shown.
                listener.onAnimEnd(animation);
            }
        });
        anim.start();
    }

    /**
     * Works like rotateMenuItem, but shows iconRes instead of the item's icon and scales it with a
     * fixed 500 ms duration; for example, a scale of 1.5 ends at 150% size.
     */
    public static void scaleMenuItem(final MenuItem item, int iconRes, float scale, final AnimListener listener) {
        item.setEnabled(false);
        item.setActionView(R.layout.iv_station_list);
        final ImageView iv = (ImageView) item.getActionView();
        iv.setImageResource(iconRes);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "scaleX", 1, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, "scaleY", 1, scale);
        AnimatorSet set = new AnimatorSet();
        // with() starts both axes together, so the image keeps its aspect ratio.
        set.play(scaleX).with(scaleY);
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                item.setEnabled(true);
                iv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the action view, then puts both axes back to 1.
                        item.setActionView(null);
                        iv.setScaleX(1);
                        iv.setScaleY(1);
                    }
                }, 500);
                listener.onAnimEnd(animation);
            }
        });
        set.start();
    }

    /**
     * 旋转动画
     *
     * @param v 需要动画的View
     * @param angle         旋转的角度
     * @param durationMillis 动画的时间
     * @param listener      动画结束之后的监听器
     */
    public static void rotate(final View v, int angle, int durationMillis, final AnimListener listener) {
        // Blocks clicks on the view while it rotates.
        v.setEnabled(false);
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotation", 0, angle);
        anim.setDuration(durationMillis);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setEnabled(true);
                // The rotation snaps back to 0 after 500 ms: an angle of 360 looks seamless, while
                // 90 visibly jumps back.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setRotation(0);
                    }
                }, 500);
                listener.onAnimEnd(animation);
            }
        });
        anim.start();
    }
}
