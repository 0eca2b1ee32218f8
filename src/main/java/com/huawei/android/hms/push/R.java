package com.huawei.android.hms.push;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int upsdk_black = 2131100000;
        public static final int upsdk_blue_text_007dff = 2131100001;
        public static final int upsdk_category_button_select_pressed = 2131100002;
        public static final int upsdk_white = 2131100003;

        private color() {
        }
    }

    public static final class dimen {
        public static final int upsdk_dialog_content_size = 2131165589;
        public static final int upsdk_dialog_subtitle_size = 2131165590;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int upsdk_btn_emphasis_normal_layer = 2131231896;
        public static final int upsdk_cancel_normal = 2131231897;
        public static final int upsdk_cancel_pressed = 2131231898;
        public static final int upsdk_third_download_bg = 2131231899;
        public static final int upsdk_update_all_button = 2131231900;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 2131296300;
        public static final int appsize_textview = 2131296365;
        public static final int big_pic = 2131296396;
        public static final int cancel_imageview = 2131296497;
        public static final int content_layout = 2131296598;
        public static final int content_textview = 2131296600;
        public static final int divider = 2131296686;
        public static final int download_info_progress = 2131296688;
        public static final int hms_message_text = 2131296875;
        public static final int hms_progress_bar = 2131296876;
        public static final int hms_progress_text = 2131296877;
        public static final int icon = 2131296894;
        public static final int line1 = 2131297196;
        public static final int line3 = 2131297197;
        public static final int linear_buttons = 2131297208;
        public static final int linear_icons = 2131297209;
        public static final int name = 2131297354;
        public static final int name_layout = 2131297355;
        public static final int name_textview = 2131297357;
        public static final int right_btn = 2131297841;
        public static final int size = 2131298027;
        public static final int size_layout = 2131298030;
        public static final int small_btn = 2131298033;
        public static final int smallicon = 2131298034;
        public static final int status_bar_latest_event_content = 2131298065;
        public static final int text = 2131298100;
        public static final int third_app_dl_progress_text = 2131298144;
        public static final int third_app_dl_progressbar = 2131298145;
        public static final int third_app_warn_text = 2131298146;
        public static final int title = 2131298155;
        public static final int version = 2131298530;
        public static final int version_layout = 2131298531;
        public static final int version_textview = 2131298532;

        private id() {
        }
    }

    public static final class layout {
        public static final int hms_download_progress = 2131493149;
        public static final int hwpush_buttons_layout = 2131493150;
        public static final int hwpush_icons_layout = 2131493151;
        public static final int hwpush_layout2 = 2131493152;
        public static final int hwpush_layout4 = 2131493153;
        public static final int hwpush_layout7 = 2131493154;
        public static final int hwpush_layout8 = 2131493155;
        public static final int upsdk_app_dl_progress_dialog = 2131493522;
        public static final int upsdk_ota_update_view = 2131493523;

        private layout() {
        }
    }

    public static final class string {
        public static final int connect_server_fail_prompt_toast = 2131755304;
        public static final int getting_message_fail_prompt_toast = 2131755427;
        public static final int hms_abort = 2131755452;
        public static final int hms_abort_message = 2131755453;
        public static final int hms_bindfaildlg_message = 2131755454;
        public static final int hms_bindfaildlg_title = 2131755455;
        public static final int hms_cancel = 2131755456;
        public static final int hms_check_failure = 2131755457;
        public static final int hms_check_no_update = 2131755458;
        public static final int hms_checking = 2131755459;
        public static final int hms_confirm = 2131755460;
        public static final int hms_download_failure = 2131755461;
        public static final int hms_download_no_space = 2131755462;
        public static final int hms_download_retry = 2131755463;
        public static final int hms_downloading = 2131755464;
        public static final int hms_downloading_loading = 2131755465;
        public static final int hms_downloading_new = 2131755466;
        public static final int hms_gamebox_name = 2131755467;
        public static final int hms_install = 2131755468;
        public static final int hms_install_message = 2131755469;
        public static final int hms_push_channel = 2131755470;
        public static final int hms_retry = 2131755471;
        public static final int hms_update = 2131755472;
        public static final int hms_update_message = 2131755473;
        public static final int hms_update_message_new = 2131755474;
        public static final int hms_update_title = 2131755475;
        public static final int no_available_network_prompt_toast = 2131755617;
        public static final int third_app_dl_cancel_download_prompt_ex = 2131756450;
        public static final int third_app_dl_install_failed = 2131756451;
        public static final int third_app_dl_sure_cancel_download = 2131756452;
        public static final int upsdk_app_dl_installing = 2131756534;
        public static final int upsdk_app_download_info_new = 2131756535;
        public static final int upsdk_app_size = 2131756536;
        public static final int upsdk_app_version = 2131756537;
        public static final int upsdk_cancel = 2131756538;
        public static final int upsdk_checking_update_prompt = 2131756539;
        public static final int upsdk_choice_update = 2131756540;
        public static final int upsdk_detail = 2131756541;
        public static final int upsdk_install = 2131756542;
        public static final int upsdk_ota_app_name = 2131756543;
        public static final int upsdk_ota_cancel = 2131756544;
        public static final int upsdk_ota_force_cancel_new = 2131756545;
        public static final int upsdk_ota_notify_updatebtn = 2131756546;
        public static final int upsdk_ota_title = 2131756547;
        public static final int upsdk_update_check_no_new_version = 2131756548;
        public static final int upsdk_updating = 2131756549;

        private string() {
        }
    }

    public static final class style {
        public static final int upsdkDlDialog = 2131821134;

        private style() {
        }
    }
}
