package com.tool.commonlist;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvelin.chgstation.R;

/**
 * Switches a status layout between loading, message and hidden states. An optional content view is
 * hidden whenever the layout shows and shown again when it hides. Child views are looked up by id,
 * and setVisiable skips any that are absent.
 */
public class Loadmore {
	private TextView tvMsg;
	private View mLoading;
	private View mError;
	/**
	 * Content view swapped out while the status layout is shown; null for the list footer.
	 */
	private View mRawLayout;
	
	private View mLayout;

	public Loadmore(View layout) {
		this(layout, null, null);
	}
	
	public Loadmore(View layout,View.OnClickListener listener) {
		this(layout, null,listener);
	}
	
	public Loadmore(View layout,View rawLayout,View.OnClickListener listener) {
		mRawLayout = rawLayout;
		mLayout = layout;
		tvMsg = (TextView) layout.findViewById(R.id.tvMsg);
		mLoading = layout.findViewById(R.id.loading);
		mError = layout.findViewById(R.id.error);
		// The click target is the whole status layout, not only its text.
		if (listener != null) {
			mLayout.setOnClickListener(listener);
		}
	}

	public void showLoading() {
		setVisiable(mRawLayout, View.GONE);
		setVisiable(mLayout, View.VISIBLE);
		setVisiable(tvMsg, View.VISIBLE);	
		setVisiable(mLoading, View.VISIBLE);	
		setVisiable(mError, View.GONE);
		// The loading text is fixed and replaces any earlier message.
		tvMsg.setText("全力加载中...");
	}

	public void showMsg(String msg) {
		setVisiable(mRawLayout, View.GONE);
		setVisiable(mLayout, View.VISIBLE);
		setVisiable(tvMsg, View.VISIBLE);	
		setVisiable(mError, View.VISIBLE);
		setVisiable(mLoading, View.GONE);	
		// A null or empty message keeps the previously shown text.
		if (!TextUtils.isEmpty(msg)) {
			tvMsg.setText(msg);
		}
	}

	public void hide() {
		// Hiding restores the content view, so this overlay and its content are never shown
		// together.
		setVisiable(mRawLayout, View.VISIBLE);
		setVisiable(mLayout, View.GONE);	
		setVisiable(tvMsg, View.GONE);
		setVisiable(mError, View.GONE);
		setVisiable(mLoading, View.GONE);
	}
	
	private void setVisiable(View view, int visablity) {
		if (view != null) {
			view.setVisibility(visablity);
		}
	}
	
	private void setEnable(View view,boolean b) {
		if (view != null) {
			view.setEnabled(b);
		}
	}

	public View getmLayout() {
		return mLayout;
	}
	
}
