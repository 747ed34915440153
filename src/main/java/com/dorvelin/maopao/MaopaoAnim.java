/*
 * Plays two view animations. playLikeAnim centres a like icon over the liked view. It then drives
 * a single decelerating 0-to-1 factor that moves, fades, enlarges and rotates the icon in step.
 * playAddAnim disables a view, rotates and enlarges it for 300 ms, and tells the caller's listener
 * when that ends. Half a second later it restores the view's scale, rotation and enabled state.
 * Nothing is kept between calls except the state left on the views passed in.
 */
package com.dorvelin.maopao;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class MaopaoAnim
{
    /**
     * Scale reached at factor 1, so the icon grows from normal size to 1.2 times over the
     * animation.
     */
    private static final float LIKE_END_SCALE = 1.2f;
    
    /**
     * 冒泡赞动画
     *
     * @param animV         动态产生的like图标
     * @param giver         被点赞的view
     * @param duration      动画时长
     * @param offsetX       x方向移动的距离
     * @param offsetY       y方向移动的距离
     * @param angle         旋转角度
     */
    public static void playLikeAnim(final View animV, View giver,
            int duration, final int offsetX, final int offsetY, final int angle)
    {
        // Centres the icon on the giver from the giver's layout bounds. For example, giver left
        // 100 and right 200 with an icon 40 wide gives startX 150 - 20 = 130. Both views must
        // share the same parent coordinates, and an icon that is not yet measured has width 0, so
        // its corner rather than its centre lands on the centre.
        final int startX = (giver.getRight() + giver.getLeft()) / 2
                - animV.getWidth() / 2;
        final int startY = (giver.getTop() + giver.getBottom()) / 2
                - animV.getHeight() / 2;
        
        // 初始化位置,之前可能有做过动画
        animV.setX(startX);
        animV.setY(startY);
        // Resetting rotation here, along with the position above, means a reused icon starts
        // upright even if a previous run left it turned.
        animV.setRotation(0);
        
        final int endX = startX + offsetX;
        final int endY = startY + offsetY;
        // The animator only produces the 0-to-1 factor; every visible property is set by hand in
        // the update listener below.
        ObjectAnimator anim = ObjectAnimator.ofFloat(animV, "abc", 0F, 1F);
        anim.setDuration(duration);
        // Decelerating, so the icon moves and changes quickly at first and slowly near the end.
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float factor = (Float) animation.getAnimatedValue();
                // Linear step from start to end. With startY 300, offsetY -200 and factor 0.5, y =
                // (-200 * 0.5) + 300 = 200.
                int y = (int) ((endY - startY) * factor + startY);
                int x = (int) ((endX - startX) * factor + startX);
                
                animV.setX(x);
                animV.setY(y);
                // Alpha falls 1.1 per unit of factor, so it reaches 0 at about factor 0.91. At
                // factor 1 it would be -0.1, so it is clamped to 0.
                float alpha = (float) (1 - 1.1 * factor);
                if (alpha < 0)
                {
                    alpha = 0;
                }
                animV.setAlpha(alpha);
                float scale = 1 + (LIKE_END_SCALE - 1) * factor;
                animV.setScaleX(scale);
                animV.setScaleY(scale);
                // Rotation goes from 0 to the given angle in degrees, matching the reset to 0
                // before the start.
                float rotate = angle * factor;
                animV.setRotation(rotate);
            }
        });
        anim.start();
    }
    
    public static void playAddAnim(final View v, final Animator.AnimatorListener listener)
    {
        // Disabled for the whole run plus the delayed reset, so repeated taps cannot restart the
        // animation midway.
        v.setEnabled(false);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(v, "rotation", 0, 80);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1, 1.25f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1, 1.25f);
        AnimatorSet set = new AnimatorSet();
        set.play(rotate).with(scaleX).with(scaleY);
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The view stays rotated 80 degrees and enlarged for 500 ms after the set ends,
                // then the posted task restores it and accepts taps again.
                v.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        v.setEnabled(true);
                        v.setScaleX(1);
                        v.setScaleY(1);
                        v.setRotation(0);
                    }
                }, 500);
                // The caller is notified right at the end, before the delayed reset, and listener
                // must not be null.
                listener.onAnimationEnd(animation);
            }
        });
        set.start();
    }
}
