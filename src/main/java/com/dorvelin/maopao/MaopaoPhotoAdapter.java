/*
 * Backs a photo grid of up to six picked photos plus a trailing "add" tile. mPhotos holds the real
 * photos and, when there are fewer than six, a placeholder whose path equals PLUS_PHOTO. The
 * placeholder is always added at the end, so adapter positions of real photos match their index in
 * getRealPhotos. Tapping the placeholder opens the picker, tapping a photo opens the photo list at
 * that photo, and the cancel icon removes a photo and brings the placeholder back. The hosting
 * activity starts both screens for a result.
 */
package com.dorvelin.maopao;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.tool.photopick.PhotoInfoExtra;
import com.tool.photopick.PhotoInfoExtra.PhotoInfo;
import com.tool.photopick.PhotoListActivity;
import com.tool.photopick.PhotoPickConst;
import com.tool.photopick.PhotoPickActivity;
import com.tool.ui.BaseActivity;
import com.tool.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaopaoPhotoAdapter extends RecyclerView.Adapter<MaopaoPhotoAdapter.ViewHolder>
{
    private BaseActivity mActivity;
    
    /**
     * Display list: the real photos followed, when under six, by one placeholder entry.
     */
    private List<PhotoInfoExtra.PhotoInfo> mPhotos;
    /**
     * Pixel margin set on all four sides of every tile.
     */
    private static final int PHOTO_MARGIN = 4;
    
    private final int itemWidth;
    private final int mHeight;
    public static final String PLUS_PHOTO = "plus_photo";
    /**
     * Placeholder instance re-added by deletePhoto; setDatas builds a fresh placeholder instead,
     * and the contains check in deletePhoto compares through PhotoInfo's equality.
     */
    private final PhotoInfo PLUS_PHOTO_INFO = PhotoInfo.newInstance(PLUS_PHOTO);
    
    public MaopaoPhotoAdapter(BaseActivity activity)
    {
        mActivity = activity;
        // Must exist before setDatas runs, because setDatas clears and refills this list. An empty
        // start yields a grid holding only the add tile.
        mPhotos = new ArrayList<>();
        setDatas(new ArrayList<PhotoInfo>());
        // Four tiles per row from the screen width less two margins. A 1080 px screen gives (1080
        // - 8) / 4 = 268 px.
        itemWidth = (ScreenUtil.getWidthPx(MyApp.getApp()) - PHOTO_MARGIN * 2) / 4;
        // Height of two rows plus one margin, for example 268 * 2 + 4 = 540 px, returned by
        // getmHeight for sizing the grid's container.
        mHeight = itemWidth * 2 + PHOTO_MARGIN;
    }
    
    public void setDatas(List<PhotoInfo> photos)
    {
        // Copies the entries instead of keeping the caller's list, so later removals here leave
        // the caller's list unchanged.
        mPhotos.clear();
        mPhotos.addAll(photos);
        // Three photos give four items (three plus the add tile); six photos give exactly six
        // items and no add tile.
        if(photos.size() < 6)
            mPhotos.add(PhotoInfo.newInstance(PLUS_PHOTO));
        notifyDataSetChanged();
    }
    
    public List<PhotoInfo> getDatas()
    {
        return getRealPhotos();
    }
    
    /**
     * Builds a new list on each call with every placeholder entry filtered out, so callers and the
     * extras below never see the add tile.
     */
    private List<PhotoInfo> getRealPhotos()
    {
        List<PhotoInfo> photos = new ArrayList<>();
        for (PhotoInfo info: mPhotos)
        {
            if(! info.getmPath().equals(PLUS_PHOTO))
            {
                photos.add(info);
            }
        }
        return photos;
    }
    
    public int getmHeight()
    {
        return mHeight;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_maopao_photo, parent, false);
        return new ViewHolder(v);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        PhotoInfo info = mPhotos.get(position);
        // The add tile shows a fixed drawable and hides the cancel icon; real photos show the
        // cancel icon and load from their path.
        if(info.getmPath().equals(PLUS_PHOTO))
        {
            holder.ivPhoto.setImageResource(R.drawable.photo_add);
            holder.mCancel.setVisibility(View.GONE);
        } else
        {
            holder.mCancel.setVisibility(View.VISIBLE);
            PhotoInfo photo = mPhotos.get(position);
            AppToolUtil.loadImage(holder.ivPhoto,
                    photo.getmPath());
        }
    }
    
    
    
    @Override
    public int getItemCount()
    {
        return mPhotos.size();
    }
    
    /**
     * Inner rather than static so its listeners can reach mPhotos, itemWidth and the adapter's
     * methods.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        View mCancel;
        ImageView ivPhoto;
        public ViewHolder(View itemView)
        {
            super(itemView);
            mCancel = AppToolUtil.getViewById(itemView, R.id.ivCancel);
            ivPhoto = (ImageView)AppToolUtil.getViewById(itemView,
                    R.id.ivPhoto);
            // The cast holds because the view was inflated against the RecyclerView parent, whose
            // layout params are margin params. Every tile is forced square at itemWidth.
            ViewGroup.MarginLayoutParams layoutP = (ViewGroup.MarginLayoutParams)
                    itemView.getLayoutParams();
            layoutP.width = itemWidth;
            layoutP.height = itemWidth;
            layoutP.setMargins(PHOTO_MARGIN, PHOTO_MARGIN, PHOTO_MARGIN, PHOTO_MARGIN);
            itemView.setLayoutParams(layoutP);
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Reads the position at tap time, so the right entry is used after deletions
                    // have shifted the items.
                    PhotoInfo info = mPhotos.get(getAdapterPosition());
                    if(info.getmPath().equals(PLUS_PHOTO))
                    {
                        openPhotoPickActivity();
                    } else
                    {
                        Bundle bundle = new Bundle();
                        // The full set and the picked set are the same filtered list. The tapped
                        // position is also the photo's index in that list, because the placeholder
                        // only ever sits last.
                        bundle.putSerializable(PhotoPickConst.EXTRA_ALL_PHOTOS,
                                (Serializable) getRealPhotos());
                        bundle.putSerializable(PhotoPickConst.EXTRA_PICKED_PHOTOS,
                                (Serializable) getRealPhotos());
                                
                        bundle.putInt(PhotoPickConst.EXTRA_MAX_PICKS, 6);
                        bundle.putInt(PhotoPickConst.EXTRA_INDEX, getAdapterPosition());
                        // The result comes back to the hosting activity under REQUEST_PHOTO_LIST.
                        mActivity.openActivityForResult(PhotoListActivity.class,
                                PhotoPickConst.REQUEST_PHOTO_LIST, bundle);
                    }
                }
            });
            mCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    deletePhoto();
                }
            });
                    
        }
    
        /**
         * Removes the tapped entry, then restores a placeholder when the count drops under six.
         * For example, six photos become five and the add tile returns, giving six items again.
         */
        private void deletePhoto()
        {
            mPhotos.remove(getAdapterPosition());
            if(mPhotos.size() < 6 &&
                    ! mPhotos.contains(PLUS_PHOTO_INFO))
            {
                mPhotos.add(PLUS_PHOTO_INFO);
            }
            notifyDataSetChanged();
        }
    
       
    }
    
    
    
    public void openPhotoPickActivity()
    {
        Bundle bundle = new Bundle();
        // The picker is capped at six, matching the grid's limit.
        bundle.putInt(PhotoPickConst.EXTRA_MAX_PICKS, 6);
        
        List<PhotoInfo> photoInfos = getRealPhotos();
        // Already-picked photos are passed only when there is at least one, so an empty selection
        // sends no picked extra.
        if(photoInfos.size() > 0)
            bundle.putSerializable(PhotoPickConst.EXTRA_PICKED_PHOTOS,
                                (Serializable) photoInfos);
        
        mActivity.openActivityForResult(PhotoPickActivity.class,
                PhotoPickConst.REQUEST_PHOTO_PICK, bundle);
    }
    
}
