package com.gs.gscloudstorage;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int cs_btn_round_corners_theme = 0x7f0c0014;
        public static final int cs_btn_round_corners_white = 0x7f0c0044;
        public static final int gs_Dialog = 0x7f0c0046;
        public static final int gs_dialog_common = 0x7f0c0047;
        public static final int gs_style_screen_210 = 0x7f0c0048;
        public static final int gs_style_screen_320 = 0x7f0c0049;
        public static final int gs_style_screen_360 = 0x7f0c004a;

        private style() {
        }
    }

    public static final class string {
        public static final int cs_archive_delete_archive = 0x7f0b01e3;
        public static final int cs_archive_delete_notify = 0x7f0b01e4;
        public static final int cs_archive_download_confirm = 0x7f0b01e5;
        public static final int cs_archive_download_failed = 0x7f0b01e6;
        public static final int cs_archive_download_failed_no_enough_space = 0x7f0b01e7;
        public static final int cs_archive_download_failed_retry = 0x7f0b01e8;
        public static final int cs_archive_download_finished = 0x7f0b01e9;
        public static final int cs_archive_download_finished_msg = 0x7f0b01ea;
        public static final int cs_archive_download_notify = 0x7f0b01eb;
        public static final int cs_archive_download_warning = 0x7f0b01ec;
        public static final int cs_archive_downloading = 0x7f0b01ed;
        public static final int cs_archive_empty_local_archive = 0x7f0b01ee;
        public static final int cs_archive_empty_remote_archive = 0x7f0b01ef;
        public static final int cs_archive_failed_to_delete = 0x7f0b0037;
        public static final int cs_archive_failed_to_download = 0x7f0b0038;
        public static final int cs_archive_failed_to_fetch_info = 0x7f0b0039;
        public static final int cs_archive_failed_to_initialize = 0x7f0b003a;
        public static final int cs_archive_failed_to_upload = 0x7f0b003b;
        public static final int cs_archive_fetch_failed = 0x7f0b01f0;
        public static final int cs_archive_fetch_failed_retry = 0x7f0b01f1;
        public static final int cs_archive_invalid_parameters = 0x7f0b003e;
        public static final int cs_archive_local_archive = 0x7f0b01f2;
        public static final int cs_archive_local_saved_time = 0x7f0b01f3;
        public static final int cs_archive_manage = 0x7f0b01f4;
        public static final int cs_archive_remote_archive = 0x7f0b01f5;
        public static final int cs_archive_remote_saved_time = 0x7f0b01f6;
        public static final int cs_archive_retry_notify = 0x7f0b01f7;
        public static final int cs_archive_saved_time = 0x7f0b01f8;
        public static final int cs_archive_size = 0x7f0b01f9;
        public static final int cs_archive_storage_permission_request = 0x7f0b01fa;
        public static final int cs_archive_unknown_error = 0x7f0b0048;
        public static final int cs_archive_upload_confirm = 0x7f0b01fb;
        public static final int cs_archive_upload_failed = 0x7f0b01fc;
        public static final int cs_archive_upload_failed_no_enough_space = 0x7f0b01fd;
        public static final int cs_archive_upload_failed_retry = 0x7f0b01fe;
        public static final int cs_archive_upload_finished = 0x7f0b01ff;
        public static final int cs_archive_upload_finished_msg = 0x7f0b0200;
        public static final int cs_archive_upload_notify = 0x7f0b0201;
        public static final int cs_archive_upload_warning = 0x7f0b0202;
        public static final int cs_archive_uploading = 0x7f0b0203;
        public static final int cs_replacement_archive = 0x7f0b0052;
        public static final int gs_cancel = 0x7f0b0204;
        public static final int gs_confirm = 0x7f0b0205;
        public static final int gs_confirm_2 = 0x7f0b0062;
        public static final int gs_download = 0x7f0b0206;
        public static final int gs_go_to_setting = 0x7f0b0064;
        public static final int gs_retry = 0x7f0b0207;
        public static final int gs_upload = 0x7f0b0208;

        private string() {
        }
    }

    public static final class layout {
        public static final int cs_item_archive = 0x7f0900dc;
        public static final int cs_item_archive_cloud = 0x7f090017;
        public static final int cs_item_archive_cloud_select = 0x7f090018;
        public static final int cs_layout_archive_cloud = 0x7f090019;
        public static final int cs_layout_archive_manager = 0x7f0900dd;
        public static final int cs_layout_archive_manager_activity = 0x7f0900de;
        public static final int cs_layout_loading_dialog = 0x7f0900df;
        public static final int cs_layout_notify_dialog = 0x7f0900e0;
        public static final int cs_layout_prompt_dialog = 0x7f0900e1;
        public static final int cs_layout_select_archive_dialog = 0x7f09001f;

        private layout() {
        }
    }

    public static final class id {
        public static final int close = 0x7f070054;
        public static final int cloudArchiveItem0 = 0x7f070055;
        public static final int cloudArchiveItem1 = 0x7f070056;
        public static final int container = 0x7f070057;
        public static final int info = 0x7f0702d9;
        public static final int iv_close = 0x7f0700c6;
        public static final int iv_delete = 0x7f0700c7;
        public static final int iv_icon = 0x7f0700e0;
        public static final int iv_title = 0x7f0700e3;
        public static final int layout_archive0 = 0x7f0700ec;
        public static final int layout_archive1 = 0x7f0700ed;
        public static final int progress_loading = 0x7f070128;
        public static final int rl_content = 0x7f07012d;
        public static final int rl_local = 0x7f07013d;
        public static final int rl_remote = 0x7f07013f;
        public static final int rl_title = 0x7f070141;
        public static final int tv_action = 0x7f070157;
        public static final int tv_btn = 0x7f07015c;
        public static final int tv_download = 0x7f070162;
        public static final int tv_manager = 0x7f070218;
        public static final int tv_msg = 0x7f07021d;
        public static final int tv_msg1 = 0x7f07021e;
        public static final int tv_msg2 = 0x7f07021f;
        public static final int tv_name = 0x7f070220;
        public static final int tv_negative = 0x7f070221;
        public static final int tv_positive = 0x7f070224;
        public static final int tv_size = 0x7f070227;
        public static final int tv_time = 0x7f07022a;
        public static final int tv_time_content = 0x7f07022b;
        public static final int tv_title = 0x7f07022c;

        private id() {
        }
    }

    public static final class drawable {
        public static final int cs_anim_loading = 0x7f06015c;
        public static final int cs_anim_loading2 = 0x7f060032;
        public static final int cs_bg_btn = 0x7f06015d;
        public static final int cs_bg_btn_round_corners_theme = 0x7f060034;
        public static final int cs_bg_btn_round_corners_white = 0x7f06015e;
        public static final int cs_bg_btn_round_corners_white40 = 0x7f060036;
        public static final int cs_bg_btn_round_corners_white80 = 0x7f060037;
        public static final int cs_bg_rect_corners9_blue = 0x7f060038;
        public static final int cs_bg_rect_corners9_white = 0x7f060039;
        public static final int cs_bg_round_corners_gray_f3f5f9 = 0x7f06003a;
        public static final int cs_bg_round_corners_stroke_light_gray = 0x7f06015f;
        public static final int cs_bg_round_corners_stroke_light_gray_dbd4d8 = 0x7f06003c;
        public static final int cs_bg_round_corners_white = 0x7f060160;
        public static final int cs_ic_cloud = 0x7f06003e;
        public static final int cs_ic_download = 0x7f060161;
        public static final int cs_ic_download0 = 0x7f060162;
        public static final int cs_ic_download1 = 0x7f060163;
        public static final int cs_ic_download2 = 0x7f060164;
        public static final int cs_ic_download3 = 0x7f060165;
        public static final int cs_ic_download4 = 0x7f060166;
        public static final int cs_ic_download5 = 0x7f060167;
        public static final int cs_ic_download6 = 0x7f060168;
        public static final int cs_ic_download7 = 0x7f060169;
        public static final int cs_ic_download8 = 0x7f06016a;
        public static final int cs_ic_download9 = 0x7f06016b;
        public static final int cs_ic_downloading = 0x7f06016c;
        public static final int cs_ic_file = 0x7f06016d;
        public static final int cs_ic_folder = 0x7f06004c;
        public static final int cs_ic_folder_white = 0x7f06004d;
        public static final int cs_ic_loading = 0x7f06016e;
        public static final int cs_ic_loading2 = 0x7f06004f;
        public static final int cs_ic_select = 0x7f060050;
        public static final int cs_ic_selected = 0x7f060051;
        public static final int cs_ic_trash_delete = 0x7f060052;
        public static final int cs_ic_upload = 0x7f06016f;
        public static final int cs_ic_upload0 = 0x7f060170;
        public static final int cs_ic_upload1 = 0x7f060171;
        public static final int cs_ic_upload2 = 0x7f060172;
        public static final int cs_ic_upload3 = 0x7f060173;
        public static final int cs_ic_upload4 = 0x7f060174;
        public static final int cs_ic_upload5 = 0x7f060175;
        public static final int cs_ic_upload6 = 0x7f060176;
        public static final int cs_ic_upload7 = 0x7f060177;
        public static final int cs_ic_upload8 = 0x7f060178;
        public static final int cs_ic_upload9 = 0x7f060179;
        public static final int cs_ic_uploading = 0x7f06017a;
        public static final int gs_bg_close = 0x7f06017e;
        public static final int gs_bg_round_corners_gray = 0x7f06017f;
        public static final int gs_bg_round_corners_white = 0x7f060180;
        public static final int gs_ic_close = 0x7f060181;

        private drawable() {
        }
    }

    public static final class color {
        public static final int cs_black_18191C = 0x7f040012;
        public static final int cs_blue_DFF6FD = 0x7f040013;
        public static final int cs_color_gray_DBD4D8 = 0x7f040014;
        public static final int cs_color_gray_F3F5F9 = 0x7f040015;
        public static final int cs_color_theme = 0x7f040016;
        public static final int cs_color_theme_light = 0x7f040017;
        public static final int cs_gray = 0x7f0400b8;
        public static final int cs_gray_61666D = 0x7f040019;
        public static final int cs_gray_9499A0 = 0x7f04001a;
        public static final int cs_light_gray = 0x7f0400b9;
        public static final int cs_text_primary = 0x7f0400ba;
        public static final int cs_text_secondary = 0x7f0400bb;
        public static final int cs_translucent_gray = 0x7f0400bc;
        public static final int cs_transparent = 0x7f04001f;
        public static final int cs_white = 0x7f040020;
        public static final int cs_white_40 = 0x7f040021;
        public static final int cs_white_72 = 0x7f040022;
        public static final int cs_white_80 = 0x7f040023;

        private color() {
        }
    }
}
