package com.zenribex.txtviewer;

public final class R {

    public static final class anim {
        public static final int dialog_enter = 2130771985;
        public static final int dialog_exit = 2130771986;
        public static final int dialog_top_enter = 2130771987;
        public static final int dialog_top_exit = 2130771988;
        public static final int in_from_right = 2130771999;
        public static final int menuhide = 2130772003;
        public static final int menushow = 2130772004;
        public static final int out_to_left = 2130772009;
    }

    public static final class attr {
        public static final int bar_color = 2130968637;
        public static final int bar_highlight_color = 2130968638;
        public static final int border_color = 2130968648;
        public static final int border_width = 2130968649;
        public static final int corner_radius = 2130968694;
        public static final int data_type = 2130968765;
        public static final int fix_gap = 2130968804;
        public static final int gap = 2130968816;
        public static final int left_thumb_color = 2130968899;
        public static final int left_thumb_color_pressed = 2130968900;
        public static final int left_thumb_image = 2130968901;
        public static final int left_thumb_image_pressed = 2130968902;
        public static final int max_start_value = 2130968922;
        public static final int max_value = 2130968923;
        public static final int min_start_value = 2130968927;
        public static final int min_value = 2130968928;
        public static final int position = 2130968968;
        public static final int right_thumb_color = 2130969020;
        public static final int right_thumb_color_pressed = 2130969021;
        public static final int right_thumb_image = 2130969022;
        public static final int right_thumb_image_pressed = 2130969023;
        public static final int steps = 2130969056;
        public static final int thumb_diameter = 2130969131;
    }

    public static final class color {
        public static final int background_color = 2131099709;
        public static final int black = 2131099714;
        public static final int colorAccent = 2131099741;
        public static final int colorPrimary = 2131099742;
        public static final int colorPrimaryDark = 2131099743;
        public static final int colorYellow = 2131099744;
        public static final int dark_gray = 2131099768;
        public static final int dark_red = 2131099769;
        public static final int divider = 2131099788;
        public static final int full_transparent = 2131099828;
        public static final int gray = 2131099829;
        public static final int green = 2131099831;
        public static final int halfColorPrimary = 2131099834;
        public static final int half_transparent = 2131099835;
        public static final int light_gray = 2131099849;
        public static final int light_yellow = 2131099850;
        public static final int lineColor = 2131099851;
        public static final int list_item_divider = 2131099852;
        public static final int menu_background = 2131099869;
        public static final int myAccentColor = 2131099871;
        public static final int myDrawerBackground = 2131099872;
        public static final int myNavigationColor = 2131099873;
        public static final int myNavigationColorWhite = 2131099874;
        public static final int myPrimaryColor = 2131099875;
        public static final int myPrimaryDarkColor = 2131099876;
        public static final int mySearchToggleColor = 2131099877;
        public static final int myTextPrimaryColor = 2131099878;
        public static final int myWindowBackground = 2131099879;
        public static final int orange = 2131099883;
        public static final int read_background = 2131099903;
        public static final int read_background_paperYellow = 2131099904;
        public static final int read_bg_1 = 2131099905;
        public static final int read_bg_2 = 2131099906;
        public static final int read_bg_3 = 2131099907;
        public static final int read_bg_4 = 2131099908;
        public static final int read_bg_default = 2131099909;
        public static final int read_dialog_bg = 2131099910;
        public static final int read_dialog_button_select = 2131099911;
        public static final int read_font_1 = 2131099912;
        public static final int read_font_2 = 2131099913;
        public static final int read_font_3 = 2131099914;
        public static final int read_font_4 = 2131099915;
        public static final int read_font_default = 2131099916;
        public static final int read_textColor = 2131099917;
        public static final int reader_default_bg_black = 2131099918;
        public static final int reader_default_bg_toolbar = 2131099919;
        public static final int reader_default_bg_yellow = 2131099920;
        public static final int reader_default_text_dark = 2131099921;
        public static final int reader_default_text_light = 2131099922;
        public static final int red = 2131099923;
        public static final int shelf_background = 2131099932;
        public static final int shelf_myNavigationColor = 2131099933;
        public static final int silver = 2131099934;
        public static final int skyblue = 2131099935;
        public static final int text_color = 2131099947;
        public static final int text_color_pressed = 2131099948;
        public static final int text_title_color = 2131099950;
        public static final int toolpop_background = 2131099951;
        public static final int transparent = 2131099954;
        public static final int white = 2131099965;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165262;
        public static final int activity_vertical_margin = 2131165263;
        public static final int app_bar_height = 2131165293;
        public static final int bubble_thumb_height = 2131165296;
        public static final int bubble_thumb_width = 2131165297;
        public static final int fab_margin = 2131165386;
        public static final int nav_header_height = 2131165410;
        public static final int nav_header_vertical_spacing = 2131165411;
        public static final int readingMarginHeight = 2131165431;
        public static final int readingMarginWidth = 2131165432;
        public static final int reading_board_battery_border_width = 2131165433;
        public static final int reading_default_text_size = 2131165434;
        public static final int reading_line_spacing = 2131165435;
        public static final int reading_loading_text_size = 2131165436;
        public static final int reading_max_text_size = 2131165437;
        public static final int reading_min_text_size = 2131165438;
        public static final int reading_paragraph_spacing = 2131165439;
        public static final int reading_status_margin_bottom = 2131165440;
        public static final int setting_height = 2131165442;
        public static final int thumb_height = 2131165450;
        public static final int thumb_width = 2131165451;
    }

    public static final class drawable {
        public static final int bookshelf_dock = 2131230894;
        public static final int bookshelf_header_bg = 2131230895;
        public static final int bookshelf_header_bg_shelf = 2131230896;
        public static final int bookshelf_layer_center = 2131230897;
        public static final int button_bg = 2131230925;
        public static final int button_select_bg = 2131230926;
        public static final int dayornight = 2131230957;
        public static final int directory = 2131230970;
        public static final int dm_txt_back_bg_selector = 2131231058;
        public static final int dm_txt_viewer_bg = 2131231059;
        public static final int dm_txt_viewer_bg_hover = 2131231060;
        public static final int ic_launcher = 2131231125;
        public static final int pagemode = 2131231285;
        public static final int paper = 2131231286;
        public static final int paper1 = 2131231287;
        public static final int return_button = 2131231328;
        public static final int setting = 2131231379;
    }

    public static final class id {
        public static final int _byte = 2131296274;
        public static final int _double = 2131296275;
        public static final int _float = 2131296276;
        public static final int _integer = 2131296277;
        public static final int _long = 2131296278;
        public static final int _short = 2131296279;
        public static final int appbar = 2131296318;
        public static final int book_pop = 2131296343;
        public static final int bookpage = 2131296344;
        public static final int bookpop_bottom = 2131296345;
        public static final int btn_light = 2131296389;
        public static final int btn_listener_book = 2131296390;
        public static final int btn_return = 2131296398;
        public static final int iv_bg_1 = 2131296613;
        public static final int iv_bg_2 = 2131296614;
        public static final int iv_bg_3 = 2131296615;
        public static final int iv_bg_4 = 2131296616;
        public static final int iv_bg_default = 2131296617;
        public static final int left = 2131296754;
        public static final int linearLayout = 2131296763;
        public static final int rl_bottom = 2131296933;
        public static final int rl_progress = 2131296944;
        public static final int right = 2131296926;
        public static final int sb_brightness = 2131296991;
        public static final int sb_progress = 2131296994;
        public static final int toolbar = 2131297114;
        public static final int tv_add = 2131297134;
        public static final int tv_bright = 2131297144;
        public static final int tv_bysong = 2131297146;
        public static final int tv_cover = 2131297154;
        public static final int tv_dark = 2131297155;
        public static final int tv_dayornight = 2131297156;
        public static final int tv_default = 2131297157;
        public static final int tv_fzkatong = 2131297181;
        public static final int tv_fzxinghei = 2131297182;
        public static final int tv_next = 2131297211;
        public static final int tv_none = 2131297212;
        public static final int tv_pagemode = 2131297214;
        public static final int tv_pre = 2131297219;
        public static final int tv_progress = 2131297220;
        public static final int tv_qihei = 2131297221;
        public static final int tv_setting = 2131297230;
        public static final int tv_simulation = 2131297233;
        public static final int tv_size = 2131297234;
        public static final int tv_size_default = 2131297235;
        public static final int tv_slide = 2131297236;
        public static final int tv_subtract = 2131297239;
        public static final int tv_xitong = 2131297260;
    }

    public static final class layout {
        public static final int activity_main = 2131427375;
        public static final int activity_read = 2131427385;
        public static final int dialog_pagemode = 2131427445;
        public static final int dialog_read_setting_top = 2131427451;
        public static final int dialog_setting = 2131427453;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
    }

    public static final class string {
        public static final int DM_Txt_app_name = 2131690155;
        public static final int DM_Txt_bookpop_card = 2131690156;
        public static final int DM_Txt_bookpop_light = 2131690157;
        public static final int DM_Txt_bookpop_send = 2131690158;
        public static final int DM_Txt_bookpop_size = 2131690159;
        public static final int DM_Txt_font_bysong = 2131690161;
        public static final int DM_Txt_font_default = 2131690162;
        public static final int DM_Txt_font_fzkatong = 2131690163;
        public static final int DM_Txt_font_fzxinghei = 2131690164;
        public static final int DM_Txt_font_qihei = 2131690165;
        public static final int DM_Txt_font_wawa = 2131690166;
        public static final int DM_Txt_font_xinshou = 2131690167;
        public static final int DM_Txt_page_mode_cover = 2131690171;
        public static final int DM_Txt_page_mode_none = 2131690172;
        public static final int DM_Txt_page_mode_simulation = 2131690173;
        public static final int DM_Txt_page_mode_slide = 2131690174;
        public static final int DM_Txt_read_setting_directory = 2131690176;
        public static final int DM_Txt_read_setting_next = 2131690177;
        public static final int DM_Txt_read_setting_pagemode = 2131690179;
        public static final int DM_Txt_read_setting_pre = 2131690180;
        public static final int DM_Txt_read_setting_set = 2131690181;
        public static final int DM_Txt_setting_add = 2131690182;
        public static final int DM_Txt_setting_bright = 2131690183;
        public static final int DM_Txt_setting_dark = 2131690184;
        public static final int DM_Txt_setting_default = 2131690185;
        public static final int DM_Txt_setting_subtract = 2131690186;
        public static final int DM_Txt_setting_system = 2131690187;
        public static final int app_name = 2131690286;
        public static final int DM_Txt_first_page = 2131690160;
        public static final int DM_Txt_last_page = 2131690168;
        public static final int DM_Txt_loading = 2131690169;
        public static final int DM_Txt_open_fail = 2131690170;
        public static final int DM_Txt_read_setting_day = 2131690175;
        public static final int DM_Txt_read_setting_night = 2131690178;
    }

    public static final class style {
        public static final int AppTheme = 2131755020;
        public static final int dialog_animation = 2131755455;
        public static final int popwin_anim_style = 2131755486;
        public static final int setting_dialog = 2131755487;
        public static final int setting_dialog_button = 2131755488;
        public static final int setting_dialog_iv = 2131755489;
        public static final int textToolbarContent = 2131755490;
        public static final int textToolbarTitle = 2131755491;
        public static final int text_style = 2131755492;
    }

    public static final class styleable {
        public static final int[] CircleImageView;
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_width = 1;
        public static final int[] CrystalRangeSeekbar;
        public static final int CrystalRangeSeekbar_bar_color = 0;
        public static final int CrystalRangeSeekbar_bar_highlight_color = 1;
        public static final int CrystalRangeSeekbar_corner_radius = 2;
        public static final int CrystalRangeSeekbar_data_type = 3;
        public static final int CrystalRangeSeekbar_fix_gap = 4;
        public static final int CrystalRangeSeekbar_gap = 5;
        public static final int CrystalRangeSeekbar_left_thumb_color = 6;
        public static final int CrystalRangeSeekbar_left_thumb_color_pressed = 7;
        public static final int CrystalRangeSeekbar_left_thumb_image = 8;
        public static final int CrystalRangeSeekbar_left_thumb_image_pressed = 9;
        public static final int CrystalRangeSeekbar_max_start_value = 10;
        public static final int CrystalRangeSeekbar_max_value = 11;
        public static final int CrystalRangeSeekbar_min_start_value = 12;
        public static final int CrystalRangeSeekbar_min_value = 13;
        public static final int CrystalRangeSeekbar_position = 14;
        public static final int CrystalRangeSeekbar_right_thumb_color = 15;
        public static final int CrystalRangeSeekbar_right_thumb_color_pressed = 16;
        public static final int CrystalRangeSeekbar_right_thumb_image = 17;
        public static final int CrystalRangeSeekbar_right_thumb_image_pressed = 18;
        public static final int CrystalRangeSeekbar_steps = 19;
        public static final int CrystalRangeSeekbar_thumb_diameter = 20;

        static {
            int[] circleAttrs = new int[2];
            circleAttrs[0] = R.attr.border_color;
            circleAttrs[1] = R.attr.border_width;
            CircleImageView = circleAttrs;
            int[] seekbarAttrs = new int[21];
            seekbarAttrs[0] = R.attr.bar_color;
            seekbarAttrs[1] = R.attr.bar_highlight_color;
            seekbarAttrs[2] = R.attr.corner_radius;
            seekbarAttrs[3] = R.attr.data_type;
            seekbarAttrs[4] = R.attr.fix_gap;
            seekbarAttrs[5] = R.attr.gap;
            seekbarAttrs[6] = R.attr.left_thumb_color;
            seekbarAttrs[7] = R.attr.left_thumb_color_pressed;
            seekbarAttrs[8] = R.attr.left_thumb_image;
            seekbarAttrs[9] = R.attr.left_thumb_image_pressed;
            seekbarAttrs[10] = R.attr.max_start_value;
            seekbarAttrs[11] = R.attr.max_value;
            seekbarAttrs[12] = R.attr.min_start_value;
            seekbarAttrs[13] = R.attr.min_value;
            seekbarAttrs[14] = R.attr.position;
            seekbarAttrs[15] = R.attr.right_thumb_color;
            seekbarAttrs[16] = R.attr.right_thumb_color_pressed;
            seekbarAttrs[17] = R.attr.right_thumb_image;
            seekbarAttrs[18] = R.attr.right_thumb_image_pressed;
            seekbarAttrs[19] = R.attr.steps;
            seekbarAttrs[20] = R.attr.thumb_diameter;
            CrystalRangeSeekbar = seekbarAttrs;
        }
    }
}
