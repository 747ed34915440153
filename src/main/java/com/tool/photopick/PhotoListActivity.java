/*
 * Full-screen pager over a list of photos, either passed in the intent or queried from MediaStore,
 * optionally filtered by folder. A checkbox adds or removes the visible photo from the pick list,
 * up to a maximum, and the menu title shows picked/max. The menu button returns the picks with
 * RESULT_OK, while back returns RESULT_CANCELED. mIndex is shared by the page listener and the
 * checkbox handler.
 */
package com.tool.photopick;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dorvelin.chgstation.R;
import com.tool.photopick.PhotoInfoExtra.PhotoInfo;
import com.tool.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览<br/>
 * extra_index : int, 展示时的下标<br/>
 * extra_all_photos: List<PhotoInfo>, 所有图片<br/>
 * extra_need_pick: boolean, 上个页面点击图片时带上的,是否需要能够点击<br/>
 * extra_max_picks: int ,最大图片选择<br/>
 * extra_folder_name: 按文件夹筛选时,填入文件夹name<br/>
 * <br/>
 *	封装的intent:<br/>
 *	extra_picked_photos: List<PhotoInfo> 打开时需要选中的图片<br/>
 *</p>
 */
public class PhotoListActivity extends BaseActivity {

	private ViewPager mViewPager;
	private CheckBox cbCheck;

	/**
	 * Position of the visible page. It is updated on every page change so the checkbox acts on the
	 * photo being shown.
	 */
	private int mIndex;
	private List<PhotoInfo> mAllPhotos;

	/**最大图片选择*/
	private int mMaxPick;
	
	/**当前已经选择了的图片*/
	private List<PhotoInfo> mPickPhotos;	
	
	private MenuItem mPhotoItem;
	private boolean mNeedPick;

	@Override
	protected void initViews() {
		super.initViews();

		mViewPager = (ViewPager)getViewByid(R.id.viewpager);
		cbCheck = (CheckBox)getViewByid(R.id.cbCheck);

		Intent intent = getIntent();
		// When the caller sends no limit, it defaults to 6.
		mMaxPick = intent.getIntExtra(PhotoPickConst.EXTRA_MAX_PICKS, 6);
		
		mIndex = intent.getIntExtra(PhotoPickConst.EXTRA_INDEX, 0);
		mAllPhotos = (List<PhotoInfo>)intent.getSerializableExtra(PhotoPickConst.EXTRA_ALL_PHOTOS);
		// Defaults to true; OnClickPhotoPagerListener always sets it explicitly.
		mNeedPick = intent.getBooleanExtra(PhotoPickConst.EXTRA_NEED_PICK, true);

		// Must run before the title line below, which reads mAllPhotos.size().
		createPhotosIfNeed();

		// Example: start index 2 in 10 photos shows "3/10".
		setAppbarTitle(String.format("%d/%d", mIndex + 1, mAllPhotos.size()));
		mPickPhotos = (List<PhotoInfo>)intent.getSerializableExtra(PhotoPickConst.EXTRA_PICKED_PHOTOS);
		if(mPickPhotos == null){
			mPickPhotos = new ArrayList<PhotoInfo>();
		}

		initViewPager();

		if (!mNeedPick) {
			cbCheck.setVisibility(View.GONE);
		}

		cbCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;

				// The checkbox has already toggled before onClick runs, so isChecked is the new
				// state.
				boolean isChecked = cb.isChecked();
				PhotoInfo info = mAllPhotos.get(mIndex);

				//因为已经操作了先进行对已选数量的验证
				if(isChecked){
					// Example: with a limit of 6 and 6 picked, a seventh check shows the toast and
					// the checkbox is reverted.
					if(mPickPhotos.size() >= mMaxPick){
						String warn = "你最多只能选中%d张图片";
						warn = String.format(warn, mMaxPick);
						Toast.makeText(PhotoListActivity.this, warn, Toast.LENGTH_SHORT).show();
						cb.setChecked(false);
					}else{
						addPick(info);
						updataPickCount();
					}
					
				}else{
					removePick(info);
					updataPickCount();
				}
			}
		});
	}

	private void addPick(PhotoInfo info){
		// Photos are matched by path, so the same photo is never added twice.
		if (!isPick(info)) {
			mPickPhotos.add(info);
		}
	}

	public boolean isPick(PhotoInfo info){
		for(PhotoInfo item : mPickPhotos){
			if (item.getmPath().equals(info.getmPath())) {
				return true;
			}
		}

		return false;
	}

	private void removePick(PhotoInfo info){
		for (int i = 0; i < mPickPhotos.size(); i++) {
			if (mPickPhotos.get(i).getmPath().equals(info.getmPath())) {
				// Only the first entry with that path is removed.
				mPickPhotos.remove(i);
				break;
			}
		}
	}

	private void initViewPager() {
		mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				PhotoInfo photo = mAllPhotos.get(position);

				// A fresh fragment is built per page from the stored path.
				return FmPhotoPager.newInstance(photo.getmPath());
			}

			@Override
			public int getCount() {
				return mAllPhotos.size();
			}

		});

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			public void onPageSelected(int position) {
				mIndex = position;
				PhotoInfo photo = mAllPhotos.get(position);
				cbCheck.setChecked(isPick(photo));

				setAppbarTitle(String.format("%d/%d", mIndex + 1, mAllPhotos.size()));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Clamps an index past the end to the last photo; an empty list gives -1, which the guard
		// below skips.
		if(mIndex >= mAllPhotos.size()){
			mIndex = mAllPhotos.size() - 1;
		}
		mViewPager.setCurrentItem(mIndex);
		if (mIndex >= 0) cbCheck.setChecked(isPick(mAllPhotos.get(mIndex)));
	}

	/**
	 * 当所以图片没有被穿过来,则由数据库加载,注意若是从文件夹过来则需要加上文件夹名称的限制
	 */
	private void createPhotosIfNeed(){
		if (mAllPhotos == null) {//若没从外界传递则自己生成
			mAllPhotos = new ArrayList<PhotoInfo>();

			String folderName = getIntent().getStringExtra(PhotoPickConst.EXTRA_FOLDER_NAME);
			if (folderName == null) folderName = "";

			// With no folder name the selection string stays empty, so all external images are
			// queried.
			String where = folderName;
			String[] whereArgs = null;
			if(!folderName.isEmpty()){
				where = Media.BUCKET_DISPLAY_NAME + "=?";
				whereArgs = new String[]{folderName};
			}


			// The projection puts the path at column 1 and the width and height at columns 2 and
			// 3, newest first.
			Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, 
					new String[]{Media._ID, Media.DATA,Media.WIDTH, Media.HEIGHT}, 
					where, whereArgs, Media.DATE_ADDED+" DESC");

			if(cursor != null){
				while (cursor.moveToNext()) {
					String path = cursor.getString(1);
					int width =cursor.getInt(2);
					int height = cursor.getInt(3);
					
					mAllPhotos.add(PhotoInfo.newLocalInstance(path, width, height));
				}
				cursor.close();
			}	


		}else{
			//去掉拍照项
			List<PhotoInfo> copys = mAllPhotos;
			mAllPhotos = new ArrayList<PhotoInfo>();
			for(PhotoInfo info : copys){
				if(!PhotoInfo.getLocalFile(info.getmPath()).equals(PhotoInfoExtra.CAMERA_PATH)){
					mAllPhotos.add(info);
				}
			}
		}


	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_photo_list;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_pick, menu);
		// updataPickCount reads mPhotoItem, so it cannot run before this assignment.
		mPhotoItem = menu.getItem(0);

		updataPickCount();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume = true; 

		switch (item.getItemId()) {
		case R.id.menu_photo_pick:
			// The result is set before finish so the caller receives the picks.
			sendResult(true);
			finish();
			break;

		default:
			consume = super.onOptionsItemSelected(item);
			break;
		}

		return consume;
	}

	@Override
	public void onBackPressed() {
		sendResult(false);
		// The result is set first because super.onBackPressed finishes the activity.
		super.onBackPressed();
	}

	private void sendResult(boolean done){
		if(!done){
			setResult(Activity.RESULT_CANCELED);
		}else{
			Intent intent = new Intent();
			intent.putExtra(PhotoPickConst.EXTRA_PICKED_PHOTOS, (Serializable)mPickPhotos);
			setResult(Activity.RESULT_OK, intent);
		}
	}

	private void updataPickCount(){
		String finish = "完成(%d/%d)";
		// Example: 2 picked with a limit of 6 shows "完成(2/6)".
		mPhotoItem.setTitle(String.format(finish, mPickPhotos.size(), mMaxPick));
	}
}
