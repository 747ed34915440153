/*
 * Click listener that opens a photo viewer. A single URI starts PhotoPagerActivity with that URI.
 * Several URIs start PhotoListActivity with a PhotoInfo list, the start index and the pick flag.
 * Parameters come from a constructor, or from the clicked view's tag on the first click, after
 * which they stay cached.
 */
package com.tool.photopick;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tool.photopick.PhotoInfoExtra.PhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 当图片被点击时展示图片<br/>
 * 将需要展示的数据放置到tag中即可,若只有一张图片则用单张图片界面展示
 */
public class OnClickPhotoPagerListener implements View.OnClickListener{

	/** 该监听器所需要的所有参数 */
	private ClickPhotoParam mParam;
	
	private Context context;
	
	public OnClickPhotoPagerListener(Context context,String url){
		this.mParam = new ClickPhotoParam(url);
		this.context = context;
	}
	
	public OnClickPhotoPagerListener(Context context,List<String> urls, int pos,boolean needPick) {
		this.mParam = new ClickPhotoParam(urls, pos,needPick);
		this.context = context;
		
	}
	
	public OnClickPhotoPagerListener(Context context, ClickPhotoParam param) {
		this.mParam = param;
		this.context = context;
	}
	
	/**
	 * Leaves mParam null, so the parameters are read from the view's tag on the first click.
	 * setUri cannot be used before that click.
	 */
	public OnClickPhotoPagerListener(Context context) {
		this.context = context;
	}
	
	/**
	 * Clears and refills the same list object, so with the list constructor this changes the
	 * caller's list too. The next click then opens the single-photo screen.
	 */
	public void setUri(String uri){
		mParam.getmUris().clear();
		mParam.getmUris().add(uri);
	}
	
	@Override
	public void onClick(View v) {
		if(mParam == null){
			Object obj = v.getTag();
			if (!(obj instanceof ClickPhotoParam)) {
				return;
			}
			// Once cached, the tag is not read again, so changing the tag later has no effect on
			// this listener.
			mParam = (ClickPhotoParam) v.getTag();
		}
		
		List<String> urls = mParam.getmUris();
		if(urls == null || urls.size() == 0){//没有图片
			return;
		}
		
		Intent intent;
		
		if(urls.size() == 1){//单张图片
			intent = new Intent(context,PhotoPagerActivity.class);
			// An empty URI adds no extra, and the single-photo fragment falls back to its own
			// default.
			if (!TextUtils.isEmpty(urls.get(0))) {
				intent.putExtra(PhotoPickConst.EXTRA_PHOTO_URI, urls.get(0));
			} 
		}else{
			intent = new Intent(context, PhotoListActivity.class);
			List<PhotoInfo> infos = new ArrayList<PhotoInfo>();
			for(String url : urls){
				infos.add(PhotoInfo.newInstance(url));
			}
			
			intent.putExtra(PhotoPickConst.EXTRA_INDEX, mParam.getmPos());
			// The cast picks the Serializable overload of putExtra; ArrayList itself is
			// serializable.
			intent.putExtra(PhotoPickConst.EXTRA_ALL_PHOTOS, (Serializable)infos);
			intent.putExtra(PhotoPickConst.EXTRA_NEED_PICK, mParam.ismNeedPick());
		}
		
		context.startActivity(intent);
	}
	
	/**
	 * Value holder for the URI list, start index and pick flag. The multi-photo constructor keeps
	 * the caller's list by reference.
	 */
	public static class ClickPhotoParam{
		
		/**所有图片,必须>=1*/
		private List<String> mUris;

		/**点击时显示的下标*/
		private int mPos;
		
		/**需要点击选择,默认false*/
		private boolean mNeedPick;
		
		/**
		 * 多张图片的参数
		 * @param uris 所有图片询路径或url
		 * @param pos  点击时所选图片的下标
		 */
		public ClickPhotoParam(List<String> uris,int pos, boolean needPick) {
			this.mUris = uris;
			this.mPos = pos;
			this.mNeedPick = needPick;
		}
		
		/**
		 * 单一图片
		 * @param url 单一的图片路径或url
		 */
		public ClickPhotoParam(String url) {
			this.mUris = new ArrayList<String>();
			mUris.add(url);
			this.mPos = 0;
			this.mNeedPick = false;
		}

		public List<String> getmUris() {
			return mUris;
		}

		public int getmPos() {
			return mPos;
		}

		public boolean ismNeedPick() {
			return mNeedPick;
		}
		
		
		
	}
}
