/*
 * A picker screen for images in the device's external image store. It groups images by folder name
 * into a folder list whose first entry covers all images. The chosen folder's images show in a
 * three-column grid fed by a cursor loader whose id is that folder's list position. Picked photos
 * live in mPickPhotos, which is seeded from the launching intent, capped at mMaxPick, swapped with
 * the preview screen through activity results and returned by sendResult. A camera cell launches
 * the system camera with an output file URI kept across recreation, and a successful shot is added
 * and returned at once.
 */
package com.tool.photopick;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvelin.chgstation.R;
import com.tool.ui.BaseActivity;
import com.tool.util.ScreenUtil;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoPickActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Column order matters: initFolderData reads the path as column 1 and the folder name as
     * column 2 by position.
     */
    private static final String[] PHOTO_PROJECTION = {
            MediaStore.Images.Media._ID,                  // 图片id
            MediaStore.Images.Media.DATA,                 // 图片路径
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,  // 文件夹名称
            MediaStore.Images.Media.WIDTH,                // 图片的宽度
            MediaStore.Images.Media.HEIGHT                // 图片的高度
    };
    /**
     * Label of the all-images entry that initFolderData puts at folder position 0.
     */
    public static final String ALL_PHOTO_TEXT = "所有图片";

    private RecyclerView rvFolder;
    private RecyclerView rvPhoto;
    private TextView tvFolder;
    private TextView tvPreview;
    private Uri mPhotoUri;


    private FolderAdapter mFolderAdapter;
    private PhotoAdapter mPhotoAdapter;
    /**
     * Position of the selected folder in the folder list, also used as the loader id; 0 is the
     * all-images entry.
     */
    private int mFolderId;
    /**
     * Current picks, matched by path; onActivityResult replaces the whole list when the preview
     * screen returns.
     */
    private List<PhotoInfoExtra.PhotoInfo> mPickPhotos;
    private int mMaxPick;
    /**
     * The done menu item; it stays null until onCreateOptionsMenu runs, and updataPickCount writes
     * its title.
     */
    private MenuItem mPhotoItem;

    @Override
    protected void initViews() {
        super.initViews();
        rvFolder = (RecyclerView) getViewByid(R.id.rvPickFolder);
        rvPhoto = (RecyclerView) getViewByid(R.id.rvPickPhoto);
        tvFolder = (TextView) getViewByid(R.id.tvPick);
        tvPreview = (TextView) getViewByid(R.id.tvPreview);
        // 初始获取已经传递过来的已选图片
        final Intent intent = getIntent();
        // Falls back to 6 picks when the caller gives no limit.
        mMaxPick = intent.getIntExtra(PhotoPickConst.EXTRA_MAX_PICKS, 6);
        Serializable extraPick = intent.getSerializableExtra(PhotoPickConst.EXTRA_PICKED_PHOTOS);
        // Unchecked cast, so the extra must hold a list of PhotoInfo; a missing extra leaves the
        // empty list created below.
        if (extraPick != null) mPickPhotos = (List<PhotoInfoExtra.PhotoInfo>) extraPick;
        if (mPickPhotos == null) mPickPhotos = new ArrayList<>();
        // 选择文件夹
        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE is only set when the hide animation ends, so a click during that animation
                // hides again instead of showing.
                if (rvFolder.getVisibility() == View.GONE) {
                    showFolderList();
                } else {
                    hideFolderList();
                }
            }
        });
        // 预览图片
        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从第一张图片开始，所以下标0
                openPhotoListActivity(0);
            }
        });

        // Folder data comes first so mFolderAdapter exists before any loader callback reads it.
        initFolderData();
        initPhotoData();
    }


    // 初始化 文件夹列表的RecyclerView，并且获取每个文件夹的第一张照片作为文件夹图标；
    //  第一个文件夹名称是所有图片
    private void initFolderData() {

        LinkedHashMap<String, Integer> folderMap = new LinkedHashMap<>();  // 存储文件夹列表，key=文件夹名字，value=文件夹图片数量
        LinkedHashMap<String, PhotoInfoExtra> folderFirstPhotoPath = new LinkedHashMap<>(); // 存储文件夹的第一张照片，key=文件夹名字，value=第一张图片信息
        // Index 0 is the all-images entry, then folders in first-seen order; since rows are newest
        // first, the folder holding the newest image comes next, and each index equals the
        // mFolderId used when it is clicked.
        final List<PhotoInfoExtra> photoInfoArrays = new ArrayList<>();

        // 获取指定路径的游标
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PHOTO_PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With a null cursor the folder list stays empty, but the adapter is still built below.
        if (cursor != null) {
            // 获取照片所在的文件夹名称和文件夹图片的个数，还有第一张图片的路径（默认第一张图片的下标是0）
            while (cursor.moveToNext()) {
                String folderName = cursor.getString(2); // 获取文件夹的名字
                if (folderMap.containsKey(folderName)) {  //  判断是 folderMap中是否有了该文件夹的图片数量（name和对应的count）
                    int imageCount = folderMap.get(folderName); // 获取 folderName对应的count值
                    folderMap.put(folderName, imageCount + 1); // 设置 key=folderName，并且value=count++，文件夹图片数量
                } else { // 判断文件夹列表中没有该key，则新建一个
                    // 设置新的文件夹名称和图片数量
                    folderMap.put(folderName, 1);
                    // Rows arrive newest first, so the first row seen for a folder is its newest
                    // image and becomes its cover; the count 0 is a placeholder. Example: rows in
                    // folders A, B, A give folderMap {A:2, B:1} with covers from rows 1 and 2.
                    PhotoInfoExtra photoInfo  = new PhotoInfoExtra(cursor.getString(1), folderName,0);
                    folderFirstPhotoPath.put(folderName, photoInfo );
                }
            }
            /*
             * 默认第一张图片的下标为0，这里添加 所有图片的文件夹
             */
            if (cursor.moveToFirst()) {
                int imageCount = cursor.getCount();
                PhotoInfoExtra photoInfo  = new PhotoInfoExtra(cursor.getString(1), ALL_PHOTO_TEXT,imageCount);
                photoInfoArrays.add(photoInfo);
            }

            // 文件夹的第一张图片集合 添加文件夹图片的数量（key是名字，value是数量）
            for (String name : folderMap.keySet()) {
                PhotoInfoExtra photoInfo = folderFirstPhotoPath.get(name);
                int imageCount = folderMap.get(name);
                photoInfo.setmCount(imageCount);
                photoInfoArrays.add(photoInfo);
            }
            cursor.close();
        }
        mFolderAdapter = new FolderAdapter(photoInfoArrays);
        mFolderAdapter.setItemClickListener(new FolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The value from getSelect is used as the folder name both for the label here and
                // as the query argument in onCreateLoader, so it must be set before initLoader.
                mFolderAdapter.setSelect(position);
                tvFolder.setText(mFolderAdapter.getSelect()); // 设置点击的后的文件夹名称
                // 新建一个加载器
                if (mFolderId != position) {
                    getLoaderManager().destroyLoader(mFolderId); // 前一个文件夹
                    mFolderId = position;
                    getLoaderManager().initLoader(mFolderId, null, PhotoPickActivity.this);
                }
                hideFolderList(); // 隐藏文件夹列表
            }
        });
        rvFolder.setAdapter(mFolderAdapter); // 文件夹列表条目
        rvFolder.setLayoutManager(new LinearLayoutManager(this));
        rvFolder.setItemAnimator(new DefaultItemAnimator());
    }


    // 初始化 图片组
    private void initPhotoData() {
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        rvFolder.setItemAnimator(new DefaultItemAnimator());
        // mFolderId is still 0 here, so the first load queries all images.
        getLoaderManager().initLoader(mFolderId, null, this);
    }

    // 判断图片夹的类型，此处判断是否是所有图片
    private boolean isAllPhotoMode() {
        // Position 0 is the entry added first in initFolderData.
        return mFolderId == 0;
    }

    // 隐藏图片夹列表
    private void hideFolderList() {
        // Slides the list down by two thirds of the screen height while fading; the listener sets
        // GONE only when the animation ends.
        rvFolder.animate()
                .alpha(0)
                .translationY(ScreenUtil.getHeightPx(this) / 1.5f)
                .setDuration(500)
                .setListener(mHideFolderAnimListener)
                .start();
    }

    // 显示图片夹列表
    private void showFolderList() {
        // The start state matches where hiding ends, and setListener(null) clears the hide
        // listener so it does not set GONE after showing.
        rvFolder.setVisibility(View.VISIBLE);
        rvFolder.setAlpha(0);
        rvFolder.setTranslationY(ScreenUtil.getHeightPx(this) / 1.5f);
        rvFolder.animate()
                .alpha(1)
                .scaleY(1)
                .scaleX(1)
                .translationY(0)
                .setDuration(500)
                .setListener(null)
                .start();
    }

    private AnimatorListenerAdapter mHideFolderAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            rvFolder.setVisibility(View.GONE);
        }
    };


    /**
     * Skips a path that is already picked; the limit is checked by callers, not here.
     */
    private void addPick(String path, int width, int height) {
        if (!isPick(path)) {
            mPickPhotos.add(PhotoInfoExtra.PhotoInfo.newLocalInstance(path, width, height));
        }
    }

    /**
     * Linear scan comparing paths with equals; the grid adapter calls it through isPicked to draw
     * each checkbox.
     */
    public boolean isPick(String path) {
        for (PhotoInfoExtra.PhotoInfo item : mPickPhotos) {
            if (item.getmPath().equals(path))
                return true;
        }
        return false;
    }

    /**
     * Removes only the first match, which is enough because addPick keeps paths unique.
     */
    private void removePick(String path) {
        for (int i = 0; i < mPickPhotos.size(); i++) {
            if (mPickPhotos.get(i).getmPath().equals(path)) {
                mPickPhotos.remove(i);
                break;
            }
        }
    }

    /**
     * Example: 2 picks with a maximum of 6 show 预览(2/6) and 完成(2/6).
     */
    private void updataPickCount() {
        String preview = "预览(%d/%d)";
        tvPreview.setText(String.format(preview, mPickPhotos.size(), mMaxPick));
        String finish="完成(%d/%d)";
        mPhotoItem.setTitle(String.format(finish, mPickPhotos.size(), mMaxPick));
    }

    /**
     * With no picks the caller gets RESULT_CANCELED and no data; the screen finishes either way.
     */
    private void sendResult() {
        if (mPickPhotos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra(PhotoPickConst.EXTRA_PICKED_PHOTOS, (Serializable) mPickPhotos); // 将选择的图片组放回给调用者
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_pick;
    }

    @Override
    protected String getAppbarTitle() {
        return "选择图片";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_pick, menu); // 加载menu文件到 本Activity界面
        // Item 0 of the photo_pick menu is taken as the done item.
        mPhotoItem = menu.getItem(0);
        updataPickCount();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_photo_pick:
                sendResult();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    // 创建一个数据加载器
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All-images mode passes an empty selection and no arguments, so no folder filter is
        // applied.
        String where = "";
        String[] whereArgs = null;
        // mFolderId=0 代表当前选择为 所有图片
        if (!isAllPhotoMode()) {
            where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            // Example: clicking folder position 2 sets the selection first, so the new loader with
            // id 2 binds that folder's name as the argument.
            whereArgs = new String[]{String.valueOf(mFolderAdapter.getSelect())};
        }
        //新建并返回一个加载器
        return new CursorLoader(
                this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PHOTO_PROJECTION, where, whereArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The first load builds the adapter; later loads after a folder change hand the new cursor
        // to the existing adapter.
        if (mPhotoAdapter == null) {
            mPhotoAdapter = new PhotoAdapter(data, isAllPhotoMode());
            mPhotoAdapter.setPhotoListener(new PhotoAdapter.PhotoListener() {
                @Override
                public void onCheckboxClick(View v, int position) {
                    PhotoInfoExtra.PhotoInfo item = mPhotoAdapter.getItem(position);
                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        // The limit is checked when a box is ticked; at the limit the box is
                        // unticked and the method returns before the count changes.
                        if (mPickPhotos.size() >= mMaxPick) {
                            String  warn=getResources().getString(R.string.toast_max_photo,mMaxPick);
                            Toast.makeText(PhotoPickActivity.this, warn, Toast.LENGTH_SHORT).show();
                            cb.setChecked(false);
                            return;
                        }
                        addPick(item.getmPath(), item.getmWidth(), item.getmHeight());
                    } else {
                        removePick(item.getmPath());
                    }
                    // Redraws the cell so its checkbox follows isPick.
                    mPhotoAdapter.notifyItemChanged(position);
                    updataPickCount();
                }

                @Override
                public void onItemClick(View v, int position) {
                    PhotoInfoExtra.PhotoInfo item = mPhotoAdapter.getItem(position);
                    // The camera cell is recognised by comparing its path with the camera path
                    // constant.
                    if(item.getmPath().equals(PhotoInfoExtra.PhotoInfo.createLocalFile(PhotoInfoExtra.CAMERA_PATH))){
                        camera();
                    }else {
                        // 所有图片模式下第一项是相机，下标需要减1
                        int index = position;
                        // Example: position 3 in all-images mode opens the preview at index 2.
                        if (isAllPhotoMode()) index -= 1;
                        openPhotoListActivity(index);
                    }
                }

                @Override
                public boolean isPicked(String path) {
                    return isPick(path);
                }
            });
            rvPhoto.setAdapter(mPhotoAdapter);
        } else {
            mPhotoAdapter.notifyDataChange(data, isAllPhotoMode());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, including a cancelled camera shot.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 预览列表返回后更新已选择的图片
                case PhotoPickConst.REQUEST_PHOTO_LIST:
                    // The preview screen's list replaces the picks; the refresh makes every
                    // checkbox reread isPick.
                    mPickPhotos = (List<PhotoInfoExtra.PhotoInfo>) data.getSerializableExtra(PhotoPickConst.EXTRA_PICKED_PHOTOS);
                    mPhotoAdapter.notifyDataSetChanged();
                    updataPickCount();
                    break;
                case PhotoPickConst.REQUEST_CAMERA:
                    // Uses the URI stored before launching the camera, not the returned data, so
                    // the stored path is the file: URI text rather than a bare filesystem path.
                    String path = mPhotoUri == null ? null : mPhotoUri.toString();
                    if (TextUtils.isEmpty(path)) {
                        Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
                    } else {
                        mPickPhotos.add(PhotoInfoExtra.PhotoInfo.newLocalInstance(path));
                        // A successful shot returns every current pick at once.
                        sendResult();
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    private void camera(){
        if (mPickPhotos.size() >= mMaxPick) {
            String  warn=getResources().getString(R.string.toast_max_photo,mMaxPick);
            Toast.makeText(PhotoPickActivity.this, warn, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // This may be null if the directory can't be created; the result then shows the
            // failure toast.
            mPhotoUri = getOutputMediaFileUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            startActivityForResult(intent, PhotoPickConst.REQUEST_CAMERA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera output URI if the activity is recreated while the camera is open.
        if (mPhotoUri != null) {
            outState.putParcelable(PhotoPickConst.EXTRA_PHOTO_URI, mPhotoUri);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads null when no URI was saved.
        mPhotoUri = savedInstanceState.getParcelable(PhotoPickConst.EXTRA_PHOTO_URI);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Sends the adapter's data list, current picks, limit and start index; the REQUEST_PHOTO_LIST
     * code routes the reply to onActivityResult.
     */
    private void openPhotoListActivity(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PhotoPickConst.EXTRA_ALL_PHOTOS, (Serializable) mPhotoAdapter.getmDatas());
        bundle.putSerializable(PhotoPickConst.EXTRA_PICKED_PHOTOS, (Serializable) mPickPhotos);
        bundle.putInt(PhotoPickConst.EXTRA_MAX_PICKS, mMaxPick);
        bundle.putInt(PhotoPickConst.EXTRA_INDEX, position);
        openActivityForResult(PhotoListActivity.class, PhotoPickConst.REQUEST_PHOTO_LIST, bundle);
    }

    /**
     * Only builds a URI under Pictures/MyCameraApp; the file itself isn't created here. The name
     * has second precision, so two shots within the same second get the same name.
     */
    public static Uri getOutputMediaFileUri() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return Uri.fromFile(mediaFile);
    }


}
