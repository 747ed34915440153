/*
 * Grid adapter for the photo picker. It turns a MediaStore cursor into a list of PhotoInfo,
 * optionally preceded by a camera tile, and sizes each cell to one third of the screen width. Pick
 * state is asked from the PhotoListener when binding. Clicks on the row or the checkbox are sent
 * to that listener with the adapter position.
 */
package com.tool.photopick;

import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.squareup.picasso.Picasso;
import com.tool.photopick.PhotoInfoExtra.PhotoInfo;
import com.tool.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder>{

	/**照片间距*/
	private static final int PHOTO_MARGIN = 4; 

	private PhotoListener photoListener;

	private List<PhotoInfo> mDatas;

	/**选择照片的宽高*/
	private final int itemWidth;

	/**
	 * @param cursor
	 * @param allPhotoMode 是否从所有图片打开esp 所有图片的第一项为拍照用户并没有接口
	 */
	public PhotoAdapter(Cursor cursor, boolean allPhotoMode) {
		// Runs before itemWidth is assigned, which is fine because itemWidth is only read when
		// view holders are created.
		notifyDataChange(cursor, allPhotoMode);

		// Example: a 1080px-wide screen gives (1080 - 8) / 3 = 357 by integer division.
		itemWidth = (ScreenUtil.getWidthPx(MyApp.getApp()) - 2 * PHOTO_MARGIN) / 3;
	}

	public List<PhotoInfo> getmDatas() {
		return mDatas;
	}

	/**
	 * Replaces the whole list; the cursor stays open, it belongs to the loader.
	 */
	public void notifyDataChange(Cursor cursor,boolean allPhotoMode){
		if (mDatas == null) {
			mDatas = new ArrayList<PhotoInfo>();
		} else {
			mDatas.clear();
		}
		if (allPhotoMode) {
			mDatas.add(PhotoInfo.newLocalInstance(PhotoInfoExtra.CAMERA_PATH));
		}

		// Rewinds so a cursor that was already read is walked again from its first row.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			// Reads the path from column 1 and the width and height from columns 3 and 4, so the
			// loader's projection must put them there.
			String path = cursor.getString(1);
			int width =cursor.getInt(3);
			int height = cursor.getInt(4);

			mDatas.add(PhotoInfo.newLocalInstance(path, width, height));
		}
		
		notifyDataSetChanged();
	}
	
	public PhotoInfo getItem(int pos){
		// Returns null for a position at or past the end of the list.
		return pos >= mDatas.size() ? null : mDatas.get(pos);
	}
	
	/**
	 *  设置照片选中事件监听 
	 * @param photoListener 监听器,设置mActivity重点事件
	 */
	public void setPhotoListener(PhotoListener photoListener) {
		this.photoListener = photoListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_pick, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		PhotoInfo item = mDatas.get(position);
		String path = item.getmPath();
		
		
		// For the camera tile, any pending Picasso load on a recycled holder is cancelled so it
		// cannot overwrite the camera icon afterwards.
		if (path.equals(PhotoInfo.createLocalFile(PhotoInfoExtra.CAMERA_PATH))) {
			Picasso.with(holder.itemView.getContext()).cancelRequest(holder.iv);
			holder.iv.setImageResource(R.drawable.photo_camera);
			holder.ivForce.setVisibility(View.GONE);
			holder.cbCheck.setVisibility(View.GONE);
		}else{
			boolean isPick = false;
			if (photoListener != null) {
				isPick =  photoListener.isPicked(path);
			}
			// The overlay image shows only for picked photos, and the checkbox mirrors the same
			// state.
			int visiable =  isPick ? View.VISIBLE : View.GONE;
			holder.ivForce.setVisibility(visiable);
			
			holder.cbCheck.setVisibility(View.VISIBLE);
			holder.cbCheck.setChecked(isPick);
			
			Picasso.with(holder.itemView.getContext()).load(Uri.parse(path)).resize(250,250).centerCrop().into(holder.iv);
		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public ImageView iv;
		public ImageView ivForce;
		public CheckBox cbCheck;
		
		
		public ViewHolder(View itemView) {
			super(itemView);
			iv = (ImageView)itemView.findViewById(R.id.ivIcon);
			ivForce = (ImageView)itemView.findViewById(R.id.ivForce);
			cbCheck = (CheckBox)itemView.findViewById(R.id.cbCheck);

			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			// Forces square cells of itemWidth on both sides.
			params.width = itemWidth;
			params.height = itemWidth;
			itemView.setLayoutParams(params);

			itemView.setOnClickListener(this);
			// The row and its checkbox share this handler, and the switch on view id tells them
			// apart.
			cbCheck.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if(photoListener != null){
				switch (v.getId()) {
				case R.id.cbCheck:
					photoListener.onCheckboxClick(v, getAdapterPosition());
					break;
				// Row clicks reach onItemClick only when the row's root view has the id
				// lytPhotoPick. Any other id falls to default and is dropped.
				case R.id.lytPhotoPick:
					photoListener.onItemClick(v, getAdapterPosition());
					break;

				default:
					break;
				}
				
			}
		}

	}

	public static interface PhotoListener{
		public boolean isPicked(String path);
		public void onItemClick(View v, int pos);
		public void onCheckboxClick(View v, int pos);
	}
}
