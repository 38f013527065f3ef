package com.valtarel.mobile;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int ad_placeholder = 2131755035;
        public static final int app_name = 2131755037;
        public static final int checkin = 2131755049;
        public static final int checkin_type = 2131755050;
        public static final int choose_type = 2131755051;
        public static final int disclaimer_privacy = 2131755072;
        public static final int download = 2131755073;
        public static final int email = 2131755074;
        public static final int enter = 2131755075;
        public static final int enter_otp = 2131755076;
        public static final int exit = 2131755079;
        public static final int hello_blank_fragment = 2131755083;
        public static final int holiday_plan = 2131755085;
        public static final int login = 2131755097;
        public static final int lorem_ipsum = 2131755098;
        public static final int number_of_holiday_taken = 2131755199;
        public static final int personal_access = 2131755205;
        public static final int request_otp = 2131755206;
        public static final int timbratura = 2131755214;

        private string() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    public static final class style {
        public static final int Theme_LupiTimbrature = 2131821100;

        private style() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;
        public static final int ic_product_sample = 2131558402;
        public static final int map_sample = 2131558403;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int activity_login = 2131427356;
        public static final int activity_main = 2131427357;
        public static final int activity_splash = 2131427358;
        public static final int checkin_dialog = 2131427359;
        public static final int clock_page_item = 2131427360;
        public static final int dialog_checkin_option = 2131427377;
        public static final int dialog_map = 2131427378;
        public static final int document_details_item = 2131427379;
        public static final int document_page_item = 2131427380;
        public static final int fragment_barcode_scanner = 2131427381;
        public static final int fragment_check_in = 2131427382;
        public static final int fragment_clocking_list = 2131427383;
        public static final int fragment_document = 2131427384;
        public static final int fragment_document_details_list = 2131427385;
        public static final int fragment_holiday = 2131427386;
        public static final int fragment_login_first_step = 2131427387;
        public static final int fragment_login_second_step = 2131427388;
        public static final int fragment_login_step1 = 2131427389;
        public static final int fragment_main = 2131427390;
        public static final int fragment_webview = 2131427391;
        public static final int header_title = 2131427392;
        public static final int holiday_page_item = 2131427393;
        public static final int home_list_item = 2131427394;

        private layout() {
        }
    }

    public static final class id {
        public static final int barcode_scanner = 2131230810;
        public static final int btn_checkin = 2131230822;
        public static final int btn_checkinout = 2131230823;
        public static final int btn_download = 2131230824;
        public static final int btn_login = 2131230825;
        public static final int btn_request_otp = 2131230826;
        public static final int container = 2131230854;
        public static final int date_time = 2131230869;
        public static final int et_email = 2131230911;
        public static final int et_otp = 2131230912;
        public static final int fl_login = 2131230927;
        public static final int icon = 2131230950;
        public static final int icon_view = 2131230953;
        public static final int indicator_dot = 2131230961;
        public static final int iv_back = 2131230967;
        public static final int iv_filter = 2131230968;
        public static final int list_view_clock = 2131230982;
        public static final int list_view_document = 2131230983;
        public static final int list_view_home = 2131230984;
        public static final int ll_checkin = 2131230985;
        public static final int ll_checkout = 2131230986;
        public static final int ll_parent = 2131230987;
        public static final int loading = 2131230988;
        public static final int main = 2131230990;
        public static final int mapView = 2131230991;
        public static final int number_view = 2131231070;
        public static final int progressBar = 2131231106;
        public static final int text_data = 2131231205;
        public static final int text_view = 2131231209;
        public static final int tv_ad_text = 2131231232;
        public static final int tv_body = 2131231233;
        public static final int tv_checkin = 2131231234;
        public static final int tv_checkin_type = 2131231235;
        public static final int tv_checkout = 2131231236;
        public static final int tv_date = 2131231237;
        public static final int tv_lat_lon = 2131231238;
        public static final int tv_number_of_holiday_available = 2131231239;
        public static final int tv_number_of_holiday_taken = 2131231240;
        public static final int tv_title = 2131231241;
        public static final int view_shadow = 2131231249;
        public static final int webView = 2131231257;

        private id() {
        }
    }

    public static final class drawable {
        public static final int back_arrow = 2131165309;
        public static final int edit_text_bg = 2131165342;
        public static final int ic_in = 2131165348;
        public static final int ic_launcher_background = 2131165350;
        public static final int ic_launcher_foreground = 2131165351;
        public static final int loading_img = 2131165360;
        public static final int lupi_white = 2131165361;
        public static final int out = 2131165433;
        public static final int red_btn = 2131165434;
        public static final int round_dialog_bg = 2131165435;
        public static final int warning = 2131165439;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int corner_radius = 2131099741;

        private dimen() {
        }
    }

    public static final class color {
        public static final int background = 2131034141;
        public static final int bg_grey = 2131034146;
        public static final int black = 2131034147;
        public static final int colorGreen = 2131034160;
        public static final int colorOrange = 2131034161;
        public static final int colorRed = 2131034162;
        public static final int purple_200 = 2131034884;
        public static final int purple_500 = 2131034885;
        public static final int purple_700 = 2131034886;
        public static final int teal_200 = 2131034899;
        public static final int teal_700 = 2131034900;
        public static final int white = 2131034903;

        private color() {
        }
    }

    public static final class anim {
        public static final int enter_from_right = 2130771996;
        public static final int exit_to_left = 2130771997;

        private anim() {
        }
    }
}
