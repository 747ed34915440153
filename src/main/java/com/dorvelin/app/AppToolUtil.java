/*
 * Static UI helpers: click handling with a ripple effect on older platform levels, Picasso image
 * loading with loading and error drawables, opening the dialer, and a casting view lookup. Both
 * ripple overloads end in the three-argument applyRipple. Both image helpers end in the
 * four-argument loadImage.
 */
package com.dorvelin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.desmond.ripple.RippleCompat;
import com.dorvelin.chgstation.R;
import com.squareup.picasso.Picasso;
import com.tool.ui.OnNoDoubleClickListener;

public class AppToolUtil {
    private AppToolUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /***
     * 波纹效果处理，自动区分api版本
     *
     * @param view     视觉产生波纹的View
     * @param color    波纹颜色
     * @param listener 点击事件
     */
    public static void applyRipple(final View view, int color, final View.OnClickListener listener) {
        // Below API 21 the ripple comes from RippleCompat, set up with the application context. At
        // 21 and above no ripple is applied here.
        if (Build.VERSION.SDK_INT < 21) {
            RippleCompat.init(MyApp.getContext());
            RippleCompat.apply(view, color);
        }
        // With a null listener no click listener is set, so any listener already on the view
        // stays. The wrapper passes the outer view, not its own argument v, to the caller's
        // listener.
        if (listener != null)
            view.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    listener.onClick(view);
                }
            });
    }

    public static void applyRipple(View view, final View.OnClickListener listener) {
        applyRipple(view, view.getResources().getColor(R.color.primary_light), listener);
    }

    public static void applyBtnRipple(View view, final View.OnClickListener listener) {
        applyRipple(view, 0x99fafafa, listener);
    }

    /**
     * 图片加载
     *
     * @param iv  加载图像显示的View
     * @param url 加载图片网络地址
     */
    public static void loadImage(ImageView iv, String url) {
        loadImage(iv, url, R.drawable.image_loading,
                R.drawable.image_not_exist);
    }

    /**
     * 加载头像图片
     *
     * @param iv  加载图像显示的View
     * @param url 加载图片网络地址
     */
    public static void loadHeadImage(ImageView iv, String url) {
        loadImage(iv, url, R.drawable.avatar_default,
                R.drawable.avatar_default);
    }

    /**
     * 图片加载
     *
     * @param iv         加载图像显示的View
     * @param url        加载图片网络地址
     * @param defaultImg 默认加载中图像
     * @param errorImg   显示错误时图像
     */
    public static void loadImage(ImageView iv, String url, int defaultImg, int errorImg) {
        // A null or empty url shows the error image at once and makes no Picasso request.
        // Otherwise the placeholder shows until loading ends, and fit plus centerCrop scale the
        // result to the view's measured size.
        if (TextUtils.isEmpty(url))
            iv.setImageResource(errorImg);
        else
            Picasso.with(MyApp.getContext()).load(url).placeholder(defaultImg).error(errorImg).fit().centerCrop().into(iv);
    }

    /**
     * 拨打电话
     *
     * @param phoneNum 拨打电话号码
     */
    public static void dial(Context context, String phoneNum) {
        String strTel = "tel:" + phoneNum;
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strTel));
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewById(View view, int id) {
        // The unchecked cast is only checked where the caller assigns the result, so a wrong T
        // fails there with ClassCastException. A missing id returns null.
        View v = view.findViewById(id);
        if (v != null)
            return (T) v;
        else
            return null;
    }
}
