package com.zenribex.dmsdk;

public final class R {
    public static final class attr {
        public static final int font = 2130968805;
        public static final int fontProviderAuthority = 2130968807;
        public static final int fontProviderCerts = 2130968808;
        public static final int fontProviderFetchStrategy = 2130968809;
        public static final int fontProviderFetchTimeout = 2130968810;
        public static final int fontProviderPackage = 2130968811;
        public static final int fontProviderQuery = 2130968812;
        public static final int fontStyle = 2130968813;
        public static final int fontWeight = 2130968814;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099880;
        public static final int notification_icon_bg_color = 2131099881;
        public static final int notification_material_background_media_default_color = 2131099882;
        public static final int primary_text_default_material_dark = 2131099899;
        public static final int ripple_material_light = 2131099926;
        public static final int secondary_text_default_material_dark = 2131099927;
        public static final int secondary_text_default_material_light = 2131099928;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165298;
        public static final int compat_button_inset_vertical_material = 2131165299;
        public static final int compat_button_padding_horizontal_material = 2131165300;
        public static final int compat_button_padding_vertical_material = 2131165301;
        public static final int compat_control_corner_material = 2131165302;
        public static final int notification_action_icon_size = 2131165412;
        public static final int notification_action_text_size = 2131165413;
        public static final int notification_big_circle_margin = 2131165414;
        public static final int notification_content_margin_start = 2131165415;
        public static final int notification_large_icon_height = 2131165416;
        public static final int notification_large_icon_width = 2131165417;
        public static final int notification_main_column_padding_top = 2131165418;
        public static final int notification_media_narrow_margin = 2131165419;
        public static final int notification_right_icon_size = 2131165420;
        public static final int notification_right_side_padding_top = 2131165421;
        public static final int notification_small_icon_background_padding = 2131165422;
        public static final int notification_small_icon_size_as_large = 2131165423;
        public static final int notification_subtext_size = 2131165424;
        public static final int notification_top_pad = 2131165425;
        public static final int notification_top_pad_large_text = 2131165426;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231252;
        public static final int notification_bg = 2131231253;
        public static final int notification_bg_low = 2131231254;
        public static final int notification_bg_low_normal = 2131231255;
        public static final int notification_bg_low_pressed = 2131231256;
        public static final int notification_bg_normal = 2131231257;
        public static final int notification_bg_normal_pressed = 2131231258;
        public static final int notification_icon_background = 2131231259;
        public static final int notification_template_icon_bg = 2131231260;
        public static final int notification_template_icon_low_bg = 2131231261;
        public static final int notification_tile_bg = 2131231262;
        public static final int notify_panel_notification_icon_bg = 2131231263;
    }

    public static final class id {
        public static final int action0 = 2131296280;
        public static final int action_container = 2131296288;
        public static final int action_divider = 2131296290;
        public static final int action_image = 2131296292;
        public static final int action_text = 2131296299;
        public static final int actions = 2131296310;
        public static final int async = 2131296322;
        public static final int blocking = 2131296342;
        public static final int cancel_action = 2131296412;
        public static final int chronometer = 2131296434;
        public static final int end_padder = 2131296509;
        public static final int forever = 2131296560;
        public static final int icon = 2131296577;
        public static final int icon_group = 2131296578;
        public static final int info = 2131296592;
        public static final int italic = 2131296596;
        public static final int line1 = 2131296760;
        public static final int line3 = 2131296761;
        public static final int media_actions = 2131296829;
        public static final int normal = 2131296850;
        public static final int notification_background = 2131296852;
        public static final int notification_main_column = 2131296853;
        public static final int notification_main_column_container = 2131296854;
        public static final int right_icon = 2131296928;
        public static final int right_side = 2131296929;
        public static final int status_bar_latest_event_content = 2131297049;
        public static final int text = 2131297070;
        public static final int text2 = 2131297072;
        public static final int time = 2131297102;
        public static final int title = 2131297103;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361803;
    }

    public static final class layout {
        public static final int notification_action = 2131427536;
        public static final int notification_action_tombstone = 2131427537;
        public static final int notification_media_action = 2131427538;
        public static final int notification_media_cancel_action = 2131427539;
        public static final int notification_template_big_media = 2131427540;
        public static final int notification_template_big_media_custom = 2131427541;
        public static final int notification_template_big_media_narrow = 2131427542;
        public static final int notification_template_big_media_narrow_custom = 2131427543;
        public static final int notification_template_custom_big = 2131427544;
        public static final int notification_template_icon_group = 2131427545;
        public static final int notification_template_lines_media = 2131427546;
        public static final int notification_template_media = 2131427547;
        public static final int notification_template_media_custom = 2131427548;
        public static final int notification_template_part_chronometer = 2131427549;
        public static final int notification_template_part_time = 2131427550;
    }

    public static final class raw {
        public static final int albumart = 2131623936;
        public static final int silence = 2131623937;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131690374;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755295;
        public static final int TextAppearance_Compat_Notification_Info = 2131755296;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755297;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755298;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755299;
        public static final int TextAppearance_Compat_Notification_Media = 2131755300;
        public static final int TextAppearance_Compat_Notification_Time = 2131755301;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755302;
        public static final int TextAppearance_Compat_Notification_Title = 2131755303;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755304;
        public static final int Widget_Compat_NotificationActionContainer = 2131755427;
        public static final int Widget_Compat_NotificationActionText = 2131755428;
    }

    public static final class styleable {
        public static final int[] FontFamily = { 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 2130968805, 2130968813, 2130968814 };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }
}
