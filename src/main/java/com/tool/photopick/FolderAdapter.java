/*
 * RecyclerView adapter for a list of photo folders. Each row shows the folder name, the photo
 * count and a cover thumbnail, and a selection mark when the name equals mSelect. setSelect
 * changes mSelect by position and redraws every row. Row clicks go to the OnItemClickListener with
 * the adapter position.
 */
package com.tool.photopick;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder>{
	
	private List<PhotoInfoExtra> mDatas;
	
	private OnItemClickListener itemClickListener;
	
	/**
	 * Starts as PhotoPickActivity's all-photos label, so a folder row with that exact name is
	 * marked before any setSelect call.
	 */
	private String mSelect = PhotoPickActivity.ALL_PHOTO_TEXT;

	public FolderAdapter(List<PhotoInfoExtra> photos){
		mDatas = photos;
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * A position at or past the list size is ignored and keeps the current selection. Selection is
	 * stored by name, not by position.
	 */
	public void setSelect(int pos) {
		if(pos < mDatas.size()){
			mSelect = mDatas.get(pos).getmFolderName();
			notifyDataSetChanged();
		}
	}
	
	public String getSelect(){
		return mSelect;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_pick, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		PhotoInfoExtra photo = mDatas.get(position);
		holder.tvFolderName.setText(photo.getmFolderName());
		// The count is formatted with a 张 suffix, so a count of 12 shows as "12张".
		holder.tvFolderNum.setText(String.format("%s张", photo.getmCount()));
		
		// Rows are matched by folder name, so every row sharing the selected name is marked. The
		// row's folder name must be non-null here.
		if (photo.getmFolderName().equals(mSelect)) {
			holder.ivSelect.setVisibility(View.VISIBLE);
		}else{
			holder.ivSelect.setVisibility(View.GONE);
		}
		
		
		holder.itemView.getResources().getDimensionPixelOffset(R.dimen.folder_image_size);
		
		Picasso.with(holder.itemView.getContext()).load(Uri.parse("file://"+photo.getmPhotoInfo().getmPath())).resize(500, 500).into(holder.ivIcon);

	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView tvFolderName;
		public TextView tvFolderNum;
		public ImageView ivIcon;
		public ImageView ivSelect;
		
		public ViewHolder(View itemView) {
			super(itemView);
			tvFolderName = (TextView) itemView.findViewById(R.id.tvFolderName);
			tvFolderNum = (TextView) itemView.findViewById(R.id.tvFolderNum);
			ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
			ivSelect = (ImageView) itemView.findViewById(R.id.ivSelect);
			
			itemView.setOnClickListener(this);
		}
		
		
		@Override
		public void onClick(View v) {
			if(itemClickListener != null){
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is
				// pending, and that value is passed on unchanged.
				itemClickListener.onItemClick(v, getAdapterPosition());
			}
		}
	}
	
	public  interface OnItemClickListener {
		public void onItemClick(View view, int pos);
	}

}
