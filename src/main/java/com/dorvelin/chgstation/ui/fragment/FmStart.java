/*
 * Splash screen that fades a background view in over two seconds while the station list loads, and
 * leaves only after both have finished. The animation end, a successful load and a failed load
 * each set their flag and then call gotoMain, so whichever of the two finishes last triggers the
 * move to the guide or main screen.
 */
package com.dorvelin.chgstation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dorvelin.app.AppConfig;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.GuideActivity;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.entity.ChgStationMapEntity;
import com.tool.volleyclient.VolleyTag;

public class FmStart extends FmAbsInit {

    private static final int ANIM_DUR = 2000;
    private View vwBg;

    /**
     * Each flag is set once by its own callback; both must be true before gotoMain acts.
     */
    private boolean isAnimFinish = false;
    private boolean isInitFinish = false;

    @Override
    protected void initViews(View view) {
        vwBg = view.findViewById(R.id.clou_bg);
        vwBg.setAlpha(0);
        vwBg.animate()
                .alpha(1)
                .setDuration(ANIM_DUR)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isAnimFinish = true;
                        gotoMain();
                    }
                })
                .start();
        // Loading starts right after the animation does, so the two run side by side.
        initStationList();
    }

    @Override
    protected void onInitFinish(ChgStationMapEntity t) {
        isInitFinish = true;
        gotoMain();
    }

    @Override
    public void onErrorHappend(int errType, String msg, VolleyTag tag) {
        // A failed load still counts as finished, so the splash moves on even when the request
        // fails.
        isInitFinish = true;
        super.onErrorHappend(errType, msg, tag);
        gotoMain();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_app_start;
    }

    private void gotoMain() {
        // The fragment may already be detached when a late callback arrives; getActivity() would
        // then be null.
        if (isAnimFinish && isInitFinish && getActivity() != null) {
            AppConfig config = AppConfig.getInstance();
            config.setCheckUpdate(true);
            if (config.isFirstStart()) {
                openActivity(GuideActivity.class);
            } else {
                openActivity(MainActivity.class);
            }
            getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_in);
            // Cleared only after the target was chosen, so the guide opens on the first launch and
            // the main screen on later ones.
            config.setFirstStart(false);
            getActivity().finish();
        }
    }
}
