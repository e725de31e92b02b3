package com.fendania.gops3;

public final class R {
    private R() {}

    public static final class attr {
        public static final int fullscreenBackgroundColor = 2130903580;
        public static final int fullscreenTextColor = 2130903581;
        private attr() {}
    }

    public static final class color {
        public static final int black_overlay = 2131034145;
        public static final int colorGray = 2131034160;
        public static final int colorHeavyGray = 2131034161;
        public static final int colorNavy = 2131034162;
        public static final int colorNavyDark = 2131034163;
        public static final int colorNavyGreen = 2131034164;
        public static final int colorPrimaryDark = 2131034165;
        public static final int colorYellow = 2131034166;
        public static final int ic_launcher_background = 2131034226;
        public static final int light_blue_600 = 2131034227;
        public static final int light_blue_900 = 2131034228;
        public static final int light_blue_A200 = 2131034229;
        public static final int light_blue_A400 = 2131034230;
        public static final int white = 2131034911;
        private color() {}
    }

    public static final class drawable {
        public static final int circle_licznik_pracy = 2131165313;
        public static final int circle_lista_zadan = 2131165314;
        public static final int drawable_circle_dark_blue = 2131165339;
        public static final int drawable_circle_yellow = 2131165340;
        public static final int icon_start = 2131165361;
        public static final int icon_stop = 2131165362;
        public static final int rounded_background = 2131165436;
        private drawable() {}
    }

    public static final class id {
        public static final int activity_main = 2131230790;
        public static final int buttons_container = 2131230824;
        public static final int closeButtonCaption = 2131230845;
        public static final int closeButtonLayout = 2131230846;
        public static final int imageView = 2131230954;
        public static final int imageView2 = 2131230955;
        public static final int imageViewStartStop = 2131230956;
        public static final int imgLicznikZadan = 2131230957;
        public static final int imgListaZadan = 2131230958;
        public static final int imgPermission1 = 2131230959;
        public static final int imgPermission2 = 2131230960;
        public static final int imgPermission3 = 2131230961;
        public static final int intro_layout = 2131230967;
        public static final int kropka = 2131230975;
        public static final int opcjeButtonCaption = 2131231072;
        public static final int progressBarCircle = 2131231106;
        public static final int spinnerPodopieczni = 2131231163;
        public static final int textStartStop = 2131231205;
        public static final int textStatus = 2131231206;
        public static final int textUUID = 2131231208;
        public static final int textViewTime = 2131231209;
        public static final int title = 2131231220;
        public static final int txtLicznikZadan = 2131231238;
        public static final int txtPosition = 2131231239;
        public static final int webview = 2131231254;
        private id() {}
    }

    public static final class integer {
        public static final int default_COUNT_MINUTES_TOTAL = 2131296263;
        public static final int default_IS_LIST_OF_THINGS = 2131296264;
        private integer() {}
    }

    public static final class layout {
        public static final int activity_intro = 2131427356;
        public static final int activity_main = 2131427357;
        public static final int activity_report = 2131427358;
        public static final int custom_title_bar = 2131427360;
        public static final int custom_title_bar_simple = 2131427361;
        public static final int report_title_bar = 2131427436;
        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;
        public static final int icon_licznik_zadan = 2131558403;
        public static final int icon_list_zadan = 2131558404;
        private mipmap() {}
    }

    public static final class string {
        public static final int alert_db_failed = 2131689499;
        public static final int alert_db_opened = 2131689500;
        public static final int alert_is_going = 2131689501;
        public static final int alert_nie = 2131689502;
        public static final int alert_ready = 2131689503;
        public static final int alert_tak = 2131689504;
        public static final int app_name = 2131689506;
        public static final int app_name_full = 2131689507;
        public static final int app_version = 2131689508;
        public static final int caption_CONFIGURATION_UNKNOWN = 2131689523;
        public static final int caption_MODEL = 2131689524;
        public static final int caption_START = 2131689525;
        public static final int caption_STOP = 2131689526;
        public static final int caption_UNCONFIG = 2131689527;
        public static final int caption_UNREGITERED = 2131689528;
        public static final int caption_USER_IS_WORK = 2131689529;
        public static final int caption_USER_REGITERED = 2131689530;
        public static final int caption_USER_UNCONFIG = 2131689531;
        public static final int caption_USER_UNREGITERED = 2131689532;
        public static final int caption_WAIT_PLEASE = 2131689533;
        public static final int caption_alert_zakonczenie_aplikacji = 2131689534;
        public static final int caption_brak_internetu = 2131689535;
        public static final int caption_brak_internetu2 = 2131689536;
        public static final int caption_cofnij = 2131689537;
        public static final int caption_odswiez = 2131689538;
        public static final int caption_raport = 2131689539;
        public static final int caption_zakoncz = 2131689540;
        public static final int get_lista_zadan = 2131689574;
        public static final int get_stats = 2131689575;
        public static final int get_stats_raport_dobowy = 2131689576;
        public static final int hash1 = 2131689577;
        public static final int hash2 = 2131689578;
        public static final int info_is_running = 2131689583;
        public static final int pattern0 = 2131689705;
        public static final int pattern1 = 2131689706;
        public static final int pattern2 = 2131689707;
        public static final int pattern3 = 2131689708;
        public static final int pattern4 = 2131689709;
        public static final int put_uuid = 2131689710;
        public static final int short_CONFIGURATION_UNREGITERED = 2131689718;
        public static final int short_START = 2131689719;
        public static final int short_STOP = 2131689720;
        public static final int short_USER_UNCONFIG = 2131689721;
        public static final int short_USER_UNREGITERED = 2131689722;
        public static final int title_activity_report = 2131689729;
        public static final int title_alert_zakonczenie_aplikacji = 2131689730;
        public static final int url_get_last = 2131689733;
        public static final int url_global = 2131689734;
        public static final int url_lista_konfiguracji = 2131689735;
        public static final int url_lista_modeli = 2131689736;
        public static final int url_lista_podopiecznych = 2131689737;
        public static final int url_location = 2131689738;
        public static final int url_start = 2131689739;
        public static final int url_stop = 2131689740;
        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131755019;
        public static final int AppTheme_Fullscreen = 2131755020;
        public static final int ThemeOverlay_MOPS3_FullscreenContainer = 2131755651;
        public static final int Widget_AppTheme_ActionBar_Fullscreen = 2131755829;
        public static final int Widget_AppTheme_ButtonBar_Fullscreen = 2131755830;
        private style() {}
    }

    public static final class styleable {
        public static final int FullscreenAttrs_fullscreenBackgroundColor = 0;
        public static final int FullscreenAttrs_fullscreenTextColor = 1;
        public static final int[] FullscreenAttrs = { 2130903580, 2130903581 };
        private styleable() {}
    }
}
