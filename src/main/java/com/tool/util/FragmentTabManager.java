/*
 * Switches several tab fragments inside one container by hiding the others and either showing the
 * chosen one or, on its first visit, creating and adding it. Tabs are registered in order with
 * addTab. changeTab does the switch, and restoreState first reattaches the fragments the
 * FragmentManager kept across recreation. The tab list and the current tab are the state these
 * share. The listener is called for every tag that is found, even one that is already current.
 */
package com.tool.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Function:以show/hide方式在一个容器中切换多个Fragment标签页</p>
 * <p>每个标签页的Fragment在首次切换到时创建,以标签名为tag加入容器</p>
 */
public class FragmentTabManager {

	private final FragmentActivity mActivity;
	private final FragmentManager mManager;
	private final int mContainerId;
	/**
	 * findTab returns the first tab whose tag matches, so tags should be unique.
	 */
	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
	private TabHost.OnTabChangeListener mListener;
	private TabInfo mCurTab;

	private static final class TabInfo {
		private final String tag;
		private final Class<? extends Fragment> clss;
		private final Bundle args;
		/**
		 * This stays null until the tab is first shown or restoreState finds the tab's fragment.
		 */
		private Fragment fragment;

		TabInfo(String tag, Class<? extends Fragment> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public FragmentTabManager(FragmentActivity activity, FragmentManager manager, int containerId) {
		mActivity = activity;
		mManager = manager;
		mContainerId = containerId;
	}

	public FragmentTabManager addTab(String tag, Class<? extends Fragment> clss, Bundle args) {
		mTabs.add(new TabInfo(tag, clss, args));
		return this;
	}

	public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		mListener = listener;
	}

	/**
	 * <p>Function:切换到指定标签页</p>
	 */
	public void changeTab(String tag) {
		TabInfo newTab = findTab(tag);
		if (newTab == null) {
			return;
		}
		// Choosing the current tab again builds no transaction, but the listener below is still
		// notified.
		if (newTab != mCurTab) {
			FragmentTransaction ft = mManager.beginTransaction();
			for (TabInfo tab : mTabs) {
				if (tab != newTab && tab.fragment != null) {
					ft.hide(tab.fragment);
				}
			}
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
				ft.add(mContainerId, newTab.fragment, newTab.tag);
			} else {
				ft.show(newTab.fragment);
			}
			mCurTab = newTab;
			// commitNow runs the transaction before returning, so getCurrentFragment is attached
			// on return; the state-loss variant does not throw if the state has already been
			// saved.
			ft.commitNowAllowingStateLoss();
		}
		if (mListener != null) {
			mListener.onTabChanged(tag);
		}
	}

	/**
	 * <p>Function:界面重建后,按tag找回已有的Fragment并设当前标签页</p>
	 */
	public void restoreState(String tag) {
		for (TabInfo tab : mTabs) {
			// Tags the manager does not find leave the fragment null, and such a tab is created
			// afresh on its next visit.
			tab.fragment = mManager.findFragmentByTag(tab.tag);
		}
		// Clearing the current tab forces changeTab to hide every other restored fragment even
		// when the tag matches the previous selection.
		mCurTab = null;
		changeTab(tag);
	}

	public Fragment getCurrentFragment() {
		return mCurTab == null ? null : mCurTab.fragment;
	}

	private TabInfo findTab(String tag) {
		for (TabInfo tab : mTabs) {
			if (tab.tag.equals(tag)) {
				return tab;
			}
		}
		return null;
	}
}
