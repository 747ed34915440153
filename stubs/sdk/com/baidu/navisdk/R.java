/*
 * Stand-in for the resource class of the Baidu navigation SDK (com.baidu.navisdk.R).
 * The SDK's own resources are not here: each field points at the app resource of the type its
 * caller uses it as.
 */
package com.baidu.navisdk;

public final class R {
    public static final class color {
        /** read with getString: the default title */
        public static final int nsdk_color_download_tab_bar = com.dorvelin.chgstation.R.string.app_name;
    }

    public static final class string {
        /** a Dialog theme (PayTypeDialog) */
        public static final int nsdk_string_cruise_voice_speed = com.dorvelin.chgstation.R.style.PayDialog;
        /** a window-animation style (PayTypeDialog) */
        public static final int nsdk_string_rp_toast_fail_start_deviate = com.dorvelin.chgstation.R.style.PayDialogAnim;
    }

    public static final class id {
        /** read as a dimension (FolderAdapter) */
        public static final int bnav_rg_turn_icon = com.dorvelin.chgstation.R.dimen.folder_image_size;
    }

    public static final class drawable {
        public static final int nsdk_drawable_rg_ic_fullview_off_night = com.dorvelin.chgstation.R.drawable.avatar_default;
        public static final int nsdk_drawable_rg_space_search_gas_station_normal = com.dorvelin.chgstation.R.drawable.sex_male;
        public static final int nsdk_drawable_rg_space_search_parking_disabled = com.dorvelin.chgstation.R.drawable.sex_female;
        public static final int nsdk_drawable_rg_line_vertical_night = com.dorvelin.chgstation.R.drawable.image_loading;
        public static final int nsdk_drawable_rg_bg_fullview_prj_right_pressed = com.dorvelin.chgstation.R.drawable.marker_selected;
        public static final int nsdk_drawable_rg_ic_turn_via_1 = com.dorvelin.chgstation.R.drawable.gun_charging;
        public static final int nsdk_drawable_rg_ic_unselected = com.dorvelin.chgstation.R.drawable.gun_idle;
        public static final int nsdk_drawable_rg_ic_turn_right_front = com.dorvelin.chgstation.R.drawable.gun_fault;
        public static final int nsdk_drawable_rg_ic_turn_via_1_s = com.dorvelin.chgstation.R.drawable.gun_offline;
        public static final int nsdk_drawable_rg_bg_space_search_catalog_prj_pressed = com.dorvelin.chgstation.R.drawable.photo_camera;
        public static final int nsdk_drawable_rg_ic_userinfo = com.dorvelin.chgstation.R.drawable.photo_add;
        public static final int nsdk_drawable_tts_bg_progress_background = com.dorvelin.chgstation.R.drawable.ic_station_list;
        public static final int nsdk_drawable_rg_assist_uneven = com.dorvelin.chgstation.R.drawable.ic_download;
    }
}
