/*
 * Hosts the navigation SDK's route-guidance view inside a fragment. The route Bundle given to
 * newInstance becomes the fragment arguments, is captured by initArgumentDatas and is passed to
 * BNavigator when the view is built. The shared navigator is destroyed with the view, and Back
 * finishes the whole host activity instead of popping the fragment.
 */
package com.dorvelin.baidumap.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.dorvelin.chgstation.R;
import com.tool.ui.BaseFragment;

/**
 * 内置导航:显示导航SDK为路线(起点、终点)生成的导航界面
 */
public class FmBaiduNavi extends BaseFragment {

    /**
     * Route bundle captured from the arguments and handed to BNavigator.init when the views are
     * built.
     */
    private Bundle mRoute;

    /**
     * @param bundle 导航SDK在onJumpToNavigator中给出的路线
     */
    public static FmBaiduNavi newInstance(Bundle bundle) {
        FmBaiduNavi fm = new FmBaiduNavi();
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_baidu_navi;
    }

    @Override
    protected void initArgumentDatas(Bundle data) {
        super.initArgumentDatas(data);
        mRoute = data;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ViewGroup lytNavi = getViewByid(view, R.id.lytNavi);
        lytNavi.addView(BNavigator.getInstance().init(getActivity(), mRoute));
    }

    @Override
    public void onDestroyView() {
        // Pairs with the init in initViews, so the shared navigator is released each time this
        // view is torn down.
        BNavigator.getInstance().destroy();
        super.onDestroyView();
    }

    /** 返回即结束导航 */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }
}
