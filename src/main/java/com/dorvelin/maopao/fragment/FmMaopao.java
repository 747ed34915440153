/*
 * Shows a tabbed pager of FmMaopaoList pages. The page count is the size of MAOPAO_TITLE, the
 * indicator takes the same titles, and it starts on the first page.
 */
package com.dorvelin.maopao.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorvelin.chgstation.R;
import com.dorvelin.constant.ChgStationConst;
import com.tool.ui.BaseFragment;
import com.tool.viewpager.ViewPagerIndicator;

/** 冒泡: 最新、热门、我的 三个冒泡列表 */
public class FmMaopao extends BaseFragment {

	private ViewPagerIndicator mIndicator;
	private ViewPager mPager;

	@Override
	protected int getLayoutId() {
		return R.layout.fm_maopao;
	}

	@Override
	protected void initViews(View v) {
		super.initViews(v);
		mIndicator = (ViewPagerIndicator) v.findViewById(R.id.indicator);
		mPager = (ViewPager) v.findViewById(R.id.viewpager);

		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Positions start at 0 but the first argument starts at 1: page 0 gets 1, page 2
				// gets 3.
				return FmMaopaoList.newInstance(position + 1, null);
			}

			@Override
			public int getCount() {
				return ChgStationConst.MAOPAO_TITLE.size();
			}
		});
		mIndicator.setTitles(ChgStationConst.MAOPAO_TITLE);
		mIndicator.setViewPager(mPager, 0);
	}
}
