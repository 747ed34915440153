/*
 * Shows one photo in a zoomable image view. newInstance stores the URI in the fragment arguments,
 * and initViews reads it back and loads it with Picasso scaled to fit the view, using an error
 * drawable if loading fails. It then attaches PhotoViewAttacher so the image can be zoomed and
 * panned.
 */
package com.tool.photopick;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorvelin.chgstation.R;
import com.squareup.picasso.Picasso;
import com.tool.ui.BaseFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看单张图片的片段<br/>
 * extra_photo_uri: String 图片的uri
 */
public class FmPhotoPager extends BaseFragment {

	private ImageView ivPhoto;

	private PhotoViewAttacher mPhotoAttach;
	private String mUri;

	public static FmPhotoPager newInstance(String uri){
		FmPhotoPager fm = new FmPhotoPager();
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(uri)) {//加载图片的uri
			bundle.putString(PhotoPickConst.EXTRA_PHOTO_URI, uri);
		}
		fm.setArguments(bundle);
		return fm;
	}
	
	@Override
	protected void initViews(View view) {
		super.initViews(view);
		ivPhoto = (ImageView)view.findViewById(R.id.ivPhoto);


		// newInstance leaves the key out for an empty URI, so the fixed fallback string is loaded
		// instead and Picasso shows the error drawable if it cannot load it. getArguments is
		// non-null only because newInstance always sets a Bundle.
		mUri = getArguments().getString(PhotoPickConst.EXTRA_PHOTO_URI, "123");
		Picasso.with(getActivity())
				.load(mUri)
				.fit()
				.error(R.drawable.image_not_exist)
				.into(ivPhoto);

		// The attacher is created after the Picasso request is queued, and it wraps the same
		// ImageView to add gesture handling.
		mPhotoAttach = new PhotoViewAttacher(ivPhoto);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fm_photo_pager;
	}

}
