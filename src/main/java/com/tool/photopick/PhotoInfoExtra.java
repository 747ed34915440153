package com.tool.photopick;

import java.io.Serializable;

public class PhotoInfoExtra implements Serializable {

	/**本地路径起始*/
	private static final String PREFIX = "file://";
	
	/**相机拍照标记*/
	public static final String CAMERA_PATH = "camera_path";

	private String mFolderName;
	private int mCount;
	private PhotoInfo mPhotoInfo;
	
	/**
	 * Every constructor ends here, so mPhotoInfo is never null. The single-argument form leaves
	 * the folder name null and the count zero.
	 */
	public PhotoInfoExtra(String path,int width, int height, String folderName,int count) {
		this.mPhotoInfo = new PhotoInfo(path, width, height);
		this.mFolderName =folderName;
		this.mCount = count;
	}

	public PhotoInfoExtra(String path,String folderName,int count){
		this(path,0, 0, folderName, count);
	}

	public PhotoInfoExtra(String path){
		this(path,0,0,null, 0);
	}

	@Override
	public boolean equals(Object o) {
		boolean same = false;

		if (o == this) {
			same = true;
		} else if (o != null && o instanceof PhotoInfoExtra) {
			PhotoInfoExtra item = (PhotoInfoExtra) o;
			// The folder name is not compared, so two entries with the same cover path and count
			// are equal even if their names differ.
			same = item.mCount == mCount && item.mPhotoInfo.equals(mPhotoInfo);
		}

		return same;
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal entries hash alike.
		int result = mPhotoInfo.hashCode();
		result = 31 * result + mCount;
		return result;
	}

	public void setmFolderName(String mFolderName) {
		this.mFolderName = mFolderName;
	}
	
	public void setmCount(int mCount) {
		this.mCount = mCount;
	}
	
	public String getmFolderName() {
		return mFolderName;
	}
	public int getmCount() {
		return mCount;
	}
	public PhotoInfo getmPhotoInfo() {
		return mPhotoInfo;
	}

	public static class PhotoInfo implements Serializable{
		String mPath;
		int mWidth, mHeight;

		public static PhotoInfo newLocalInstance(String path, int width, int height) {
			return new PhotoInfo(createLocalFile(path), width, height);
		}

		public static PhotoInfo newLocalInstance(String path) {
			return new PhotoInfo(createLocalFile(path), 0, 0);
		}

		public static PhotoInfo newInstance(String path, int width, int height){
			return new PhotoInfo(path, width, height);
		}

		public static PhotoInfo newInstance(String path){
			return new PhotoInfo(path,0, 0);
		}

		private PhotoInfo(String path, int width, int height){
			this.mPath = path;
			this.mWidth = width;
			this.mHeight = height;
		}

		/**
		 * 将存本地存在则给路径加上file://便于imageloader加载<br/>
		 * 若很明确是本地路径则直接使用这个类
		 */
		public static String createLocalFile(String path) {
			path = path == null ? "" : path;
			if (!path.startsWith(PREFIX)) {
				path = PREFIX + path;
			}
			return path;
		}
		
		public static boolean isLocalFile(String path){
			// Unlike its neighbours, this does not replace null, so a null path throws.
			return path.startsWith(PREFIX);
		}

		public static String getLocalFile(String path) {
			path = path == null ? "" : path;
			if (path.startsWith(PREFIX)) {
				path = path.replace(PREFIX, "");
			}
			return path;
		}


		public String getmPath() {
			return mPath;
		}

		public int getmWidth() {	
			return mWidth;
		}

		public int getmHeight() {
			return mHeight;
		}

		@Override
		public int hashCode() {
			// Equality and hash use only the path, so the same file with different stored sizes
			// counts as one photo.
			return mPath.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			boolean same = false;

			if (o == this) {
				same = true;
			} else if (o != null && o instanceof PhotoInfo) {
				PhotoInfo info = (PhotoInfo) o;
				same = info.mPath.equals(mPath);
			}
			return same;
		}
	}
}
