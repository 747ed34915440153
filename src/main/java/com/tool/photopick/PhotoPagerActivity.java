/*
 * Activity with a fixed title that hosts a single FmPhotoPager, built from the photo URI in its
 * intent.
 */
package com.tool.photopick;

import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.tool.ui.SingleFmActivity;

/**
 * 展示单张图片的界面<br/>
 * extra_photo_uri: String 图片的uri
 */
public class PhotoPagerActivity extends SingleFmActivity{

	@Override
	protected String getAppbarTitle() {
		return "查看图片";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fm_normal_appbar;
	}

	@Override
	public Fragment createFm() {
		// A missing extra gives null; newInstance then stores no URI, and the fragment uses its
		// fallback.
		String uri = getIntent().getStringExtra(PhotoPickConst.EXTRA_PHOTO_URI);
		return FmPhotoPager.newInstance(uri);
	}

}
