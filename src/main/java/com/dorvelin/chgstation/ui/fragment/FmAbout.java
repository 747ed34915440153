/*
 * Shows the about screen. The version line is filled from the app's version name each time the
 * fragment starts. Four rows respond to taps. One row runs an update check through an
 * UpdateManager built when the views are created. The other three open WebActivity on a local
 * asset page, with a title passed in a Bundle.
 */
package com.dorvelin.chgstation.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.WebActivity;
import com.tool.ui.BaseFragment;
import com.tool.update.UpdateManager;
import com.tool.util.AppUtil;

/**
 * 关于界面
 */
public class FmAbout extends BaseFragment implements View.OnClickListener
{

	private View itemUpdate,itemClou,itemSoft,itemLicense;
	private TextView mTvVersion;
	private UpdateManager mUpdate;

	@Override
	protected int getLayoutId() {
		return R.layout.fm_about;
	}

	@Override
	protected void initViews(View view) {
		mTvVersion = (TextView) view.findViewById(R.id.tvAboutVersion);
		itemUpdate = getViewByid(view, R.id.itemCheckUpdate);
		itemClou = getViewByid(view, R.id.itemAboutClou);
		itemSoft = getViewByid(view, R.id.itemAboutSoft);
		itemLicense = getViewByid(view, R.id.itemLicense);
		
		itemUpdate.setOnClickListener(this);
		itemClou.setOnClickListener(this);
		itemSoft.setOnClickListener(this);
		itemLicense.setOnClickListener(this);
		
		// Built once per view creation and reused by every tap on the update row, so checkUpdate
		// always runs against the hosting activity.
		mUpdate = new UpdateManager(getActivity());
	}
	
	@Override
	public void onStart() {
		// Set in onStart rather than in initViews so the text is refreshed each time the fragment
		// starts; the version name is formatted into the tvVersion string resource.
		mTvVersion.setText(
				getResources().
				getString(R.string.tvVersion
						,AppUtil.getVersionName(getActivity())));
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// The four rows set up in initViews register this listener; any other id falls through to
		// the default and does nothing.
		switch (v.getId()) {
		case R.id.itemCheckUpdate:
			mUpdate.checkUpdate(true);
			break;
		case R.id.itemAboutClou:
			gotoWeb("file:///android_asset/aboutClou.html", "关于公司");
			break;
		case R.id.itemLicense:
			gotoWeb("file:///android_asset/aboutprivicy.html", "软件许可");
			break;
		case R.id.itemAboutSoft:
			gotoWeb("file:///android_asset/aboutChargeHotel.html", "关于星桩");
			break;

		default:
			break;
		}
	}
	
	private void share(){
		// Sends the share title and text as a plain-text ACTION_SEND intent, and a chooser lets
		// the user pick the receiving app.
		String title = getResources().getString(R.string.share_title);
		String content = getResources().getString(R.string.share_content);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(intent, "推荐到"));
	}

	private void goHome(){
		// Opens the address held in the clou_url resource in whichever app the user picks from the
		// chooser.
		String url = getResources().getString(R.string.clou_url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(Intent.createChooser(intent, "打开方式"));
	}

	/**
	 * WebActivity receives the page address and title under the keys extra_url and extra_title.
	 */
	private void gotoWeb(String url,String title){
		Bundle bundle = new Bundle();
		bundle.putString("extra_url", url);
		bundle.putString("extra_title", title);
		openActivity(WebActivity.class, bundle);
	}
	
}
