package com.mirovik.bender.ipc;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130837508;
        public static final int background = 2130837512;
        public static final int barLength = 2130837514;
        public static final int font = 2130837544;
        public static final int fontProviderAuthority = 2130837545;
        public static final int fontProviderCerts = 2130837546;
        public static final int fontProviderFetchStrategy = 2130837547;
        public static final int fontProviderFetchTimeout = 2130837548;
        public static final int fontProviderPackage = 2130837549;
        public static final int fontProviderQuery = 2130837550;
        public static final int fontStyle = 2130837551;
        public static final int fontWeight = 2130837553;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968649;
        public static final int notification_icon_bg_color = 2130968650;
        public static final int notification_material_background_media_default_color = 2130968651;
        public static final int primary_text_default_material_dark = 2130968654;
        public static final int ripple_material_light = 2130968658;
        public static final int secondary_text_default_material_dark = 2130968659;
        public static final int secondary_text_default_material_light = 2130968660;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034117;
        public static final int compat_button_inset_vertical_material = 2131034118;
        public static final int compat_button_padding_horizontal_material = 2131034119;
        public static final int compat_button_padding_vertical_material = 2131034120;
        public static final int compat_control_corner_material = 2131034121;
        public static final int notification_action_icon_size = 2131034200;
        public static final int notification_action_text_size = 2131034201;
        public static final int notification_big_circle_margin = 2131034202;
        public static final int notification_content_margin_start = 2131034203;
        public static final int notification_large_icon_height = 2131034204;
        public static final int notification_large_icon_width = 2131034205;
        public static final int notification_main_column_padding_top = 2131034206;
        public static final int notification_media_narrow_margin = 2131034207;
        public static final int notification_right_icon_size = 2131034208;
        public static final int notification_right_side_padding_top = 2131034209;
        public static final int notification_small_icon_background_padding = 2131034210;
        public static final int notification_small_icon_size_as_large = 2131034211;
        public static final int notification_subtext_size = 2131034212;
        public static final int notification_top_pad = 2131034213;
        public static final int notification_top_pad_large_text = 2131034214;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099931;
        public static final int notification_bg = 2131099932;
        public static final int notification_bg_low = 2131099933;
        public static final int notification_bg_low_normal = 2131099934;
        public static final int notification_bg_low_pressed = 2131099935;
        public static final int notification_bg_normal = 2131099936;
        public static final int notification_bg_normal_pressed = 2131099937;
        public static final int notification_icon_background = 2131099938;
        public static final int notification_template_icon_bg = 2131099939;
        public static final int notification_template_icon_low_bg = 2131099940;
        public static final int notification_tile_bg = 2131099941;
        public static final int notify_panel_notification_icon_bg = 2131099942;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131165208;
        public static final int action_container = 2131165210;
        public static final int action_divider = 2131165211;
        public static final int action_image = 2131165212;
        public static final int action_text = 2131165213;
        public static final int actions = 2131165214;
        public static final int async = 2131165232;
        public static final int blocking = 2131165252;
        public static final int cancel_action = 2131165308;
        public static final int checkbox = 2131165317;
        public static final int chronometer = 2131165321;
        public static final int dataBinding = 2131165363;
        public static final int end_padder = 2131165393;
        public static final int forever = 2131165424;
        public static final int icon = 2131165457;
        public static final int icon_group = 2131165458;
        public static final int info = 2131165470;
        public static final int italic = 2131165478;
        public static final int line1 = 2131165724;
        public static final int line3 = 2131165725;
        public static final int media_actions = 2131165853;
        public static final int none = 2131165877;
        public static final int normal = 2131165878;
        public static final int notification_background = 2131165879;
        public static final int notification_main_column = 2131165880;
        public static final int notification_main_column_container = 2131165881;
        public static final int onAttachStateChangeListener = 2131165882;
        public static final int onDateChanged = 2131165883;
        public static final int right_icon = 2131165928;
        public static final int right_side = 2131165929;
        public static final int scrollView = 2131165989;
        public static final int search_bar = 2131165992;
        public static final int status_bar_latest_event_content = 2131166058;
        public static final int text = 2131166073;
        public static final int text2 = 2131166074;
        public static final int textWatcher = 2131166076;
        public static final int time = 2131166082;
        public static final int title = 2131166086;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230720;
        public static final int status_bar_notification_info_maxnum = 2131230727;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131296373;
        public static final int notification_action_tombstone = 2131296374;
        public static final int notification_media_action = 2131296375;
        public static final int notification_media_cancel_action = 2131296376;
        public static final int notification_template_big_media = 2131296377;
        public static final int notification_template_big_media_custom = 2131296378;
        public static final int notification_template_big_media_narrow = 2131296379;
        public static final int notification_template_big_media_narrow_custom = 2131296380;
        public static final int notification_template_custom_big = 2131296381;
        public static final int notification_template_icon_group = 2131296382;
        public static final int notification_template_lines_media = 2131296383;
        public static final int notification_template_media = 2131296384;
        public static final int notification_template_media_custom = 2131296385;
        public static final int notification_template_part_chronometer = 2131296386;
        public static final int notification_template_part_time = 2131296387;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131492869;
        public static final int status_bar_notification_info_overflow = 2131493114;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558415;
        public static final int TextAppearance_Compat_Notification_Info = 2131558416;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558417;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558418;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558419;
        public static final int TextAppearance_Compat_Notification_Media = 2131558420;
        public static final int TextAppearance_Compat_Notification_Time = 2131558421;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558422;
        public static final int TextAppearance_Compat_Notification_Title = 2131558423;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558424;
        public static final int Widget_Compat_NotificationActionContainer = 2131558437;
        public static final int Widget_Compat_NotificationActionText = 2131558438;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130837508};
        public static final int[] FontFamily = {2130837545, 2130837546, 2130837547, 2130837548, 2130837549, 2130837550};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130837544, 2130837551, 2130837552, 2130837553, 2130837664};

        private styleable() {
        }
    }
}
