package com.dratavel.yt003;

public  final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int c_2C8EFF = 2131034154;
        public static int c_333333 = 2131034155;
        public static int c_63E9D6 = 2131034156;
        public static int c_666666 = 2131034157;
        public static int c_8CE4D6 = 2131034158;
        public static int c_999999 = 2131034159;
        public static int c_e6eaed = 2131034160;
        public static int c_ff0000 = 2131034161;
        public static int color_1A1B1B1B = 2131034166;
        public static int color_F6F6F6 = 2131034167;
        public static int color_cc0000 = 2131034168;
        public static int tab_selected = 2131034863;
        public static int tab_text_color = 2131034864;
        public static int tab_unselected = 2131034865;
        public static int transparent = 2131034868;
        public static int white = 2131034869;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 2131099796;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_popup_banner = 2131165306;
        public static int bg_white_corners = 2131165307;
        public static int ic_launcher_background = 2131165330;
        public static int ic_launcher_foreground = 2131165331;
        public static int layer_bg = 2131165387;
        public static int service_sap_oval_0_stk_fff = 2131165460;
        public static int shape_label = 2131165461;
        public static int shape_record_red_dot = 2131165462;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_settings = 2131230791;
        public static int fl_delete = 2131230929;
        public static int fl_download = 2131230930;
        public static int fl_record = 2131230931;
        public static int fl_share = 2131230932;
        public static int iv_back = 2131230972;
        public static int iv_checked = 2131230973;
        public static int iv_delete = 2131230974;
        public static int iv_device_state = 2131230975;
        public static int iv_download = 2131230976;
        public static int iv_empty_view = 2131230977;
        public static int iv_gallery = 2131230978;
        public static int iv_icon = 2131230979;
        public static int iv_item1 = 2131230980;
        public static int iv_item2 = 2131230981;
        public static int iv_item_rv_check1 = 2131230982;
        public static int iv_item_rv_photo = 2131230983;
        public static int iv_record = 2131230984;
        public static int iv_red_dot = 2131230985;
        public static int iv_scale = 2131230986;
        public static int iv_select_all = 2131230987;
        public static int iv_select_mode = 2131230988;
        public static int iv_setting = 2131230989;
        public static int iv_share = 2131230990;
        public static int iv_shot = 2131230991;
        public static int iv_shutter = 2131230992;
        public static int layout_footer_menu = 2131230998;
        public static int line = 2131231003;
        public static int ll_recording = 2131231009;
        public static int ll_select_all = 2131231010;
        public static int photo_view = 2131231131;
        public static int progress_bar = 2131231137;
        public static int recyclerview = 2131231143;
        public static int rl_bottom = 2131231153;
        public static int rl_container = 2131231154;
        public static int rl_email = 2131231155;
        public static int rl_privacy_policy = 2131231156;
        public static int rl_service_agreement = 2131231157;
        public static int rl_service_language = 2131231158;
        public static int rl_toolbar = 2131231159;
        public static int rv = 2131231163;
        public static int surface_view = 2131231230;
        public static int tab_layout = 2131231232;
        public static int tv_app_name = 2131231279;
        public static int tv_app_version = 2131231280;
        public static int tv_cancel = 2131231282;
        public static int tv_content = 2131231283;
        public static int tv_date = 2131231285;
        public static int tv_desc = 2131231286;
        public static int tv_device_state = 2131231287;
        public static int tv_duration = 2131231288;
        public static int tv_email_content = 2131231289;
        public static int tv_email_title = 2131231290;
        public static int tv_hint = 2131231291;
        public static int tv_language = 2131231292;
        public static int tv_name = 2131231293;
        public static int tv_position = 2131231294;
        public static int tv_record_screen = 2131231296;
        public static int tv_recording_timer = 2131231297;
        public static int tv_select_all = 2131231298;
        public static int tv_shot = 2131231299;
        public static int tv_sure = 2131231300;
        public static int tv_text = 2131231301;
        public static int tv_title = 2131231302;
        public static int video_view = 2131231317;
        public static int vp = 2131231328;
        public static int webview = 2131231329;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_collections = 2131427356;
        public static int activity_h5 = 2131427357;
        public static int activity_language = 2131427358;
        public static int activity_launch = 2131427359;
        public static int activity_main = 2131427360;
        public static int activity_photo = 2131427361;
        public static int activity_preview = 2131427362;
        public static int activity_setting = 2131427363;
        public static int activity_video_playback = 2131427364;
        public static int dlg_privacy = 2131427382;
        public static int empty_view = 2131427383;
        public static int frag_photo = 2131427384;
        public static int frag_photo_collections = 2131427385;
        public static int frag_video_collections = 2131427386;
        public static int frag_video_playback = 2131427387;
        public static int item_language = 2131427388;
        public static int item_rv_footer = 2131427389;
        public static int item_rv_label = 2131427390;
        public static int item_rv_photo = 2131427391;
        public static int item_rv_print = 2131427392;
        public static int item_rv_video = 2131427393;
        public static int layout_footer_menu = 2131427400;
        public static int view_popup_banner = 2131427464;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_main = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int bg_empty_list = 2131623936;
        public static int bg_launch_image = 2131623937;
        public static int ic_arrow_right = 2131623938;
        public static int ic_arrow_right_grey = 2131623939;
        public static int ic_back = 2131623940;
        public static int ic_back_black = 2131623941;
        public static int ic_btn_close = 2131623942;
        public static int ic_footer_menu_delete = 2131623943;
        public static int ic_footer_menu_delete_disabled = 2131623944;
        public static int ic_footer_menu_share = 2131623945;
        public static int ic_footer_menu_share_disabled = 2131623946;
        public static int ic_item_checked = 2131623947;
        public static int ic_item_unchecked = 2131623948;
        public static int ic_language = 2131623949;
        public static int ic_launcher = 2131623950;
        public static int ic_launcher_icon = 2131623951;
        public static int ic_launcher_icon_128 = 2131623952;
        public static int ic_launcher_icon_200 = 2131623953;
        public static int ic_launcher_icon_256 = 2131623954;
        public static int ic_launcher_round = 2131623955;
        public static int ic_main_device_connected = 2131623956;
        public static int ic_main_device_disconnected = 2131623957;
        public static int ic_main_gallery = 2131623958;
        public static int ic_main_setting = 2131623959;
        public static int ic_main_shutter_disabled = 2131623960;
        public static int ic_main_shutter_enabled = 2131623961;
        public static int ic_photo_placeholder = 2131623962;
        public static int ic_privacy_policy = 2131623963;
        public static int ic_recording_red_dot = 2131623964;
        public static int ic_scale_1 = 2131623965;
        public static int ic_scale_1_5 = 2131623966;
        public static int ic_scale_2 = 2131623967;
        public static int ic_select = 2131623968;
        public static int ic_service_agreement = 2131623969;
        public static int ic_setting_email = 2131623970;
        public static int ic_storage_per = 2131623971;
        public static int ic_toolbar_menu2 = 2131623972;
        public static int ic_toolbar_menu2_grey = 2131623973;
        public static int ic_toolbar_rotate0 = 2131623974;
        public static int ic_toolbar_rotate180 = 2131623975;
        public static int ic_toolbar_rotate270 = 2131623976;
        public static int ic_toolbar_rotate90 = 2131623977;
        public static int ic_unselect = 2131623978;
        public static int ic_video_play = 2131623979;
        public static int iv_shutter = 2131623980;

        private mipmap() {
        }
    }

    public static final class string {
        public static int action_settings = 2131755035;
        public static int agree = 2131755036;
        public static int app_name = 2131755038;
        public static int collections_act_title_selected = 2131755055;
        public static int collections_act_title_unselected = 2131755056;
        public static int confirm = 2131755057;
        public static int deleting = 2131755058;
        public static int device_attached = 2131755060;
        public static int device_detached = 2131755061;
        public static int dialog_delete_content_prefix = 2131755062;
        public static int dialog_delete_neg_btn_text = 2131755063;
        public static int dialog_delete_pos_btn_text = 2131755064;
        public static int disagree = 2131755065;
        public static int dlg_privacy_content = 2131755066;
        public static int empty_view_text = 2131755067;
        public static int failed_to_get_usb_per = 2131755073;
        public static int first_fragment_label = 2131755074;
        public static int go_to = 2131755075;
        public static int language = 2131755079;
        public static int max_share_limit = 2131755118;
        public static int next = 2131755183;
        public static int not_impl_yet = 2131755185;
        public static int notice = 2131755186;
        public static int permission_read_write_required = 2131755192;
        public static int photo = 2131755193;
        public static int previous = 2131755194;
        public static int privacy_policy = 2131755195;
        public static int privacy_policy_name = 2131755196;
        public static int record_video = 2131755197;
        public static int save_photo_failed = 2131755199;
        public static int second_fragment_label = 2131755204;
        public static int select_all = 2131755205;
        public static int service_agreement = 2131755206;
        public static int service_agreement_name = 2131755207;
        public static int setting = 2131755208;
        public static int support_email = 2131755212;
        public static int take_photo = 2131755213;
        public static int top_dialog_permission_read_write_required_details = 2131755217;
        public static int top_dialog_permission_read_write_required_title = 2131755218;
        public static int video = 2131755219;
        public static int welcome_message = 2131755221;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_SnapLink = 2131820665;
        public static int Theme_SnapLink = 2131821178;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int device_filter = 2131951618;

        private xml() {
        }
    }
}
