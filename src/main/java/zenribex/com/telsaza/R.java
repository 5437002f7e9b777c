package zenribex.com.telsaza;

public final class R {

    public static final class mipmap {
        public static final int ic_launcher=0x7f0d0000;
    }

    public static final class raw {
        public static final int albumart=0x7f0e0000;
        public static final int silence=0x7f0e0001;
    }

    public static final class string {
        public static final int app_name=0x7f0f032e;
        public static final int status_bar_notification_info_overflow=0x7f0f0386;
    }

    public static final class layout {
        public static final int notification_action=0x7f0b00d0;
        public static final int notification_action_tombstone=0x7f0b00d1;
        public static final int notification_media_action=0x7f0b00d2;
        public static final int notification_media_cancel_action=0x7f0b00d3;
        public static final int notification_template_big_media=0x7f0b00d4;
        public static final int notification_template_big_media_custom=0x7f0b00d5;
        public static final int notification_template_big_media_narrow=0x7f0b00d6;
        public static final int notification_template_big_media_narrow_custom=0x7f0b00d7;
        public static final int notification_template_custom_big=0x7f0b00d8;
        public static final int notification_template_icon_group=0x7f0b00d9;
        public static final int notification_template_lines_media=0x7f0b00da;
        public static final int notification_template_media=0x7f0b00db;
        public static final int notification_template_media_custom=0x7f0b00dc;
        public static final int notification_template_part_chronometer=0x7f0b00dd;
        public static final int notification_template_part_time=0x7f0b00de;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha=0x7f0a0004;
        public static final int status_bar_notification_info_maxnum=0x7f0a000b;
    }

    public static final class id {
        public static final int action0=0x7f090018;
        public static final int action_container=0x7f090020;
        public static final int action_divider=0x7f090022;
        public static final int action_image=0x7f090024;
        public static final int action_text=0x7f09002b;
        public static final int actions=0x7f090036;
        public static final int async=0x7f090042;
        public static final int blocking=0x7f090056;
        public static final int cancel_action=0x7f09009c;
        public static final int chronometer=0x7f0900b2;
        public static final int end_padder=0x7f0900fd;
        public static final int forever=0x7f090130;
        public static final int icon=0x7f090141;
        public static final int icon_group=0x7f090142;
        public static final int info=0x7f090150;
        public static final int italic=0x7f090154;
        public static final int line1=0x7f0901f8;
        public static final int line3=0x7f0901f9;
        public static final int media_actions=0x7f09023d;
        public static final int normal=0x7f090252;
        public static final int notification_background=0x7f090254;
        public static final int notification_main_column=0x7f090255;
        public static final int notification_main_column_container=0x7f090256;
        public static final int right_icon=0x7f0902a0;
        public static final int right_side=0x7f0902a1;
        public static final int status_bar_latest_event_content=0x7f090319;
        public static final int text=0x7f09032e;
        public static final int text2=0x7f090330;
        public static final int time=0x7f09034e;
        public static final int title=0x7f09034f;
    }

    public static final class drawable {
        public static final int notification_action_background=0x7f080214;
        public static final int notification_bg=0x7f080215;
        public static final int notification_bg_low=0x7f080216;
        public static final int notification_bg_low_normal=0x7f080217;
        public static final int notification_bg_low_pressed=0x7f080218;
        public static final int notification_bg_normal=0x7f080219;
        public static final int notification_bg_normal_pressed=0x7f08021a;
        public static final int notification_icon_background=0x7f08021b;
        public static final int notification_template_icon_bg=0x7f08021c;
        public static final int notification_template_icon_low_bg=0x7f08021d;
        public static final int notification_tile_bg=0x7f08021e;
        public static final int notify_panel_notification_icon_bg=0x7f08021f;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=0x7f070072;
        public static final int compat_button_inset_vertical_material=0x7f070073;
        public static final int compat_button_padding_horizontal_material=0x7f070074;
        public static final int compat_button_padding_vertical_material=0x7f070075;
        public static final int compat_control_corner_material=0x7f070076;
        public static final int notification_action_icon_size=0x7f0700e4;
        public static final int notification_action_text_size=0x7f0700e5;
        public static final int notification_big_circle_margin=0x7f0700e6;
        public static final int notification_content_margin_start=0x7f0700e7;
        public static final int notification_large_icon_height=0x7f0700e8;
        public static final int notification_large_icon_width=0x7f0700e9;
        public static final int notification_main_column_padding_top=0x7f0700ea;
        public static final int notification_media_narrow_margin=0x7f0700eb;
        public static final int notification_right_icon_size=0x7f0700ec;
        public static final int notification_right_side_padding_top=0x7f0700ed;
        public static final int notification_small_icon_background_padding=0x7f0700ee;
        public static final int notification_small_icon_size_as_large=0x7f0700ef;
        public static final int notification_subtext_size=0x7f0700f0;
        public static final int notification_top_pad=0x7f0700f1;
        public static final int notification_top_pad_large_text=0x7f0700f2;
    }

    public static final class color {
        public static final int colorAccent=0x7f06005d;
        public static final int colorPrimary=0x7f06005e;
        public static final int colorPrimaryDark=0x7f06005f;
        public static final int notification_action_color_filter=0x7f0600e8;
        public static final int notification_icon_bg_color=0x7f0600e9;
        public static final int notification_material_background_media_default_color=0x7f0600ea;
        public static final int primary_text_default_material_dark=0x7f0600fb;
        public static final int ripple_material_light=0x7f060116;
        public static final int secondary_text_default_material_dark=0x7f060117;
        public static final int secondary_text_default_material_light=0x7f060118;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f050000;
    }

    public static final class attr {
        public static final int font=0x7f0400e5;
        public static final int fontProviderAuthority=0x7f0400e7;
        public static final int fontProviderCerts=0x7f0400e8;
        public static final int fontProviderFetchStrategy=0x7f0400e9;
        public static final int fontProviderFetchTimeout=0x7f0400ea;
        public static final int fontProviderPackage=0x7f0400eb;
        public static final int fontProviderQuery=0x7f0400ec;
        public static final int fontStyle=0x7f0400ed;
        public static final int fontWeight=0x7f0400ee;
    }

    public static final class style {
        public static final int AppTheme=0x7f10000c;
        public static final int TextAppearance_Compat_Notification=0x7f10011f;
        public static final int TextAppearance_Compat_Notification_Info=0x7f100120;
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f100121;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f100122;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f100123;
        public static final int TextAppearance_Compat_Notification_Media=0x7f100124;
        public static final int TextAppearance_Compat_Notification_Time=0x7f100125;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f100126;
        public static final int TextAppearance_Compat_Notification_Title=0x7f100127;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f100128;
        public static final int Widget_Compat_NotificationActionContainer=0x7f1001a3;
        public static final int Widget_Compat_NotificationActionText=0x7f1001a4;
    }

    public static final class styleable {
        public static final int[] FontFamily = { 0x7f0400e7, 0x7f0400e8,
                0x7f0400e9, 0x7f0400ea, 0x7f0400eb, 0x7f0400ec };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 0x7f0400e5, 0x7f0400ed,
                0x7f0400ee };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }
}
