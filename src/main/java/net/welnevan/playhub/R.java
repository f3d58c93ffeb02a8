package net.welnevan.playhub;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorPrimary = 2131099723;
        public static int iconBackground = 2131099796;
        public static int splashscreen_background = 2131100661;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131231188;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131231524;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131231525;
        public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131231526;
        public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131231527;
        public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131231528;
        public static int playhub_notification = 2131231544;
        public static int rn_edit_text_material = 2131231593;
        public static int splashscreen_logo = 2131231595;

        private drawable() {
        }
    }

    public static final class integer {
        public static int react_native_dev_server_port = 2131427407;

        private integer() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int keep = 2131886091;
        public static int src_features_live_engagement_livealert = 2131886092;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131951647;
        public static int expo_splash_screen_resize_mode = 2131951868;
        public static int expo_system_ui_user_interface_style = 2131951869;
        public static int gcm_defaultSenderId = 2131951884;
        public static int google_api_key = 2131951888;
        public static int google_app_id = 2131951889;
        public static int google_crash_reporting_api_key = 2131951890;
        public static int google_storage_bucket = 2131951891;
        public static int project_id = 2131952074;
        public static int react_native_dev_server_ip = 2131952076;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132017165;
        public static int Theme_App_SplashScreen = 2132017859;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132148233;
        public static int playhub_no_backup_rules = 2132148234;
        public static int playhub_no_data_extraction_rules = 2132148235;

        private xml() {
        }
    }
}
