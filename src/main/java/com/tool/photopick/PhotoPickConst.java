/*
 * Request codes and intent keys shared by the picker, the preview screen and callers for limits,
 * photo lists, start index and the camera URI.
 */
package com.tool.photopick;

public class PhotoPickConst {
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_PHOTO_LIST=2;
    public static final int REQUEST_PHOTO_PICK=3;

    public static final String EXTRA_FOLDER_NAME = "extra_folder_name";
    public static final String EXTRA_ALL_PHOTOS = "extra_all_photos";
    public static final String EXTRA_PICKED_PHOTOS = "extra_picked_photos";
    public static final String EXTRA_NEED_PICK = "extra_need_pick";
    public static final String EXTRA_PHOTO_URI = "extra_photo_uri";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_MAX_PICKS = "extra_max_picks";
    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private PhotoPickConst() {
    }
}
