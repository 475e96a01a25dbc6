package com.dalleno;

public final class R {
    public static final class anim {
        public static final int activity_down_to_up = 0x7f040000;
        public static final int activity_fade_out = 0x7f040001;
        public static final int activity_left_to_right = 0x7f040002;
        public static final int activity_right_to_left = 0x7f040003;
        public static final int activity_up_to_down = 0x7f040004;
        public static final int alpha_scale_rotate_privateimage = 0x7f040005;
        public static final int anim_play_sound = 0x7f040006;
        public static final int chating_send_proess_rotate = 0x7f040007;
        public static final int enter_anim = 0x7f040008;
        public static final int fade_in = 0x7f040009;
        public static final int fade_out = 0x7f04000a;
        public static final int fall_follows0 = 0x7f04000b;
        public static final int focus_animation = 0x7f04000c;
        public static final int from_buttom_tomiddle = 0x7f04000d;
        public static final int gift_dialog_show = 0x7f04000e;
        public static final int im_sound_record = 0x7f04000f;
        public static final int im_sound_record2 = 0x7f040010;
        public static final int in_from_top = 0x7f040011;
        public static final int indicator_animation = 0x7f040012;
        public static final int load_proess_rotate_proessbar = 0x7f040013;
        public static final int load_proess_rotate_proessbar2 = 0x7f040014;
        public static final int my_scale_action = 0x7f040015;
        public static final int out_anim = 0x7f040016;
        public static final int out_from_buttom = 0x7f040017;
        public static final int rotate_anim2 = 0x7f040018;
        public static final int slide_in_from_bottom = 0x7f040019;
        public static final int slide_in_from_top = 0x7f04001a;
        public static final int slide_out_to_bottom = 0x7f04001b;
        public static final int slide_out_to_top = 0x7f04001c;
        public static final int slide_up_in = 0x7f04001d;
        public static final int slide_up_up = 0x7f04001e;
        public static final int view_up_to_down = 0x7f04001f;
        public static final int wait_animation = 0x7f040020;
        public static final int wavetip_int_no_tdismiss = 0x7f040021;
    }
    public static final class array {
        public static final int constellations = 0x7f0b0003;
        public static final int counry_list = 0x7f0b0001;
        public static final int default_option_gift_number_array = 0x7f0b0000;
        public static final int default_option_gift_word_array = 0x7f0b0002;
        public static final int internal_emoji_strings = 0x7f0b0007;
        public static final int matched_circle_color_array = 0x7f0b000d;
        public static final int radar_circle_color_array = 0x7f0b000b;
        public static final int radar_circle_radius_array = 0x7f0b000c;
        public static final int raise_price = 0x7f0b000a;
        public static final int vip_rights_settings_descs = 0x7f0b0009;
        public static final int vip_rights_settings_titles = 0x7f0b0008;
        public static final int wx_emo_image_array = 0x7f0b0006;
        public static final int wx_emo_index_words_array = 0x7f0b0004;
        public static final int wx_emo_words_array = 0x7f0b0005;
    }
    public static final class attr {
        public static final int activeColor = 0x7f010025;
        public static final int inactiveColor = 0x7f010026;
        public static final int radius = 0x7f010027;
        public static final int centered = 0x7f010028;
        public static final int fadeOut = 0x7f010029;
        public static final int inactiveType = 0x7f01002a;
        public static final int activeType = 0x7f01002b;
        public static final int circleSeparation = 0x7f01002c;
        public static final int activeRadius = 0x7f01002d;

        public static final int cpv_focusDrawable = 0x7f010004;
        public static final int cpv_indicatorDrawable = 0x7f010005;
        public static final int rpb_backgroundColor = 0x7f010000;
        public static final int rpb_runningColor = 0x7f010001;
        public static final int rpb_cancelColor = 0x7f010002;

        public static final int primaryTextColor = 0x7f01001a;
        public static final int keywords = 0x7f01001b;
        public static final int refreshInterval = 0x7f01001d;

        public static final int spots = 0x7f01001c;
        public static final int style = 0x7f010034;
        public static final int textIsDisplayable = 0x7f010033;
        public static final int max = 0x7f010032;
        public static final int roundColor = 0x7f01002e;
        public static final int roundProgressColor = 0x7f01002f;
        public static final int roundWidth = 0x7f010030;
        public static final int textSize = 0x7f010031;
        public static final int src = 0x7f010020;
        public static final int src_sel = 0x7f01001f;
        public static final int textColor = 0x7f010022;
        public static final int textColorSel = 0x7f010021;
        public static final int text = 0x7f01001e;
        public static final int sidebuffer = 0x7f010024;
        public static final int backgroundColor = 0x7f010019;
        public static final int visibleTabCounts = 0x7f010085;
        public static final int blurRadius = 0x7f010052;
        public static final int image = 0x7f010054;
        public static final int mask = 0x7f010055;
        public static final int itemWidth = 0x7f010056;
        public static final int itemHeight = 0x7f010057;
        public static final int expressType = 0x7f010058;
        public static final int stpiTabPageIndicatorStyle = 0x7f010059;
        public static final int topLineVisible = 0x7f01005a;

        public static final int vpiTabPageIndicatorStyle = 0x7f010069;
        public static final int above_wave_color = 0x7f010049;
        public static final int auto_play = 0x7f010053;
        public static final int blow_wave_color = 0x7f01004a;
        public static final int border = 0x7f01005b;
        public static final int border_color = 0x7f01005c;
        public static final int border_width = 0x7f01005d;
        public static final int circle_bg = 0x7f01004c;
        public static final int circularImageViewStyle = 0x7f010063;
        public static final int clipPadding = 0x7f010077;
        public static final int cpiradius = 0x7f010071;
        public static final int downSampling = 0x7f010051;
        public static final int fadeDelay = 0x7f010083;
        public static final int fadeLength = 0x7f010084;
        public static final int fades = 0x7f010082;
        public static final int fillColor = 0x7f01006f;
        public static final int footerColor = 0x7f010078;
        public static final int footerIndicatorHeight = 0x7f01007b;
        public static final int footerIndicatorStyle = 0x7f01007a;
        public static final int footerIndicatorUnderlinePadding = 0x7f01007c;
        public static final int footerLineHeight = 0x7f010079;
        public static final int footerPadding = 0x7f01007d;
        public static final int gapWidth = 0x7f010076;
        public static final int linePosition = 0x7f01007e;
        public static final int lineWidth = 0x7f010075;
        public static final int model = 0x7f010023;
        public static final int pageColor = 0x7f010070;
        public static final int progress = 0x7f01004b;
        public static final int ptrAdapterViewBackground = 0x7f010046;
        public static final int ptrAdapterViewBackground2 = 0x7f010016;
        public static final int ptrAnimationStyle = 0x7f010042;
        public static final int ptrAnimationStyle2 = 0x7f010012;
        public static final int ptrDrawable = 0x7f01003c;
        public static final int ptrDrawable2 = 0x7f01000c;
        public static final int ptrDrawableBottom = 0x7f010048;
        public static final int ptrDrawableBottom2 = 0x7f010018;
        public static final int ptrDrawableEnd = 0x7f01003e;
        public static final int ptrDrawableEnd2 = 0x7f01000e;
        public static final int ptrDrawableStart = 0x7f01003d;
        public static final int ptrDrawableStart2 = 0x7f01000d;
        public static final int ptrDrawableTop = 0x7f010047;
        public static final int ptrDrawableTop2 = 0x7f010017;
        public static final int ptrHeaderBackground = 0x7f010037;
        public static final int ptrHeaderBackground2 = 0x7f010007;
        public static final int ptrHeaderSubTextColor = 0x7f010039;
        public static final int ptrHeaderSubTextColor2 = 0x7f010009;
        public static final int ptrHeaderTextAppearance = 0x7f010040;
        public static final int ptrHeaderTextAppearance2 = 0x7f010010;
        public static final int ptrHeaderTextColor = 0x7f010038;
        public static final int ptrHeaderTextColor2 = 0x7f010008;
        public static final int ptrListViewExtrasEnabled = 0x7f010044;
        public static final int ptrListViewExtrasEnabled2 = 0x7f010014;
        public static final int ptrMode = 0x7f01003a;
        public static final int ptrMode2 = 0x7f01000a;
        public static final int ptrOverScroll = 0x7f01003f;
        public static final int ptrOverScroll2 = 0x7f01000f;
        public static final int ptrRefreshableViewBackground = 0x7f010036;
        public static final int ptrRefreshableViewBackground2 = 0x7f010006;
        public static final int ptrRotateDrawableWhilePulling = 0x7f010045;
        public static final int ptrRotateDrawableWhilePulling2 = 0x7f010015;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010043;
        public static final int ptrScrollingWhileRefreshingEnabled2 = 0x7f010013;
        public static final int ptrShowIndicator = 0x7f01003b;
        public static final int ptrShowIndicator2 = 0x7f01000b;
        public static final int ptrSubHeaderTextAppearance = 0x7f010041;
        public static final int ptrSubHeaderTextAppearance2 = 0x7f010011;
        public static final int rpb_timeLength = 0x7f010003;
        public static final int scalableType = 0x7f010064;
        public static final int selectedBold = 0x7f01007f;
        public static final int selectedColor = 0x7f01006c;
        public static final int selector = 0x7f01005e;
        public static final int selector_color = 0x7f01005f;
        public static final int selector_stroke_color = 0x7f010060;
        public static final int selector_stroke_width = 0x7f010061;
        public static final int shadow = 0x7f010062;
        public static final int snap = 0x7f010072;
        public static final int spacing = 0x7f010074;
        public static final int strokColor = 0x7f010035;
        public static final int strokeColor = 0x7f010073;
        public static final int strokeWidth = 0x7f01006d;
        public static final int tabStyle = 0x7f010086;
        public static final int titlePadding = 0x7f010080;
        public static final int topPadding = 0x7f010081;
        public static final int unselectedColor = 0x7f01006e;
        public static final int vpiCirclePageIndicatorStyle = 0x7f010065;
        public static final int vpiIconPageIndicatorStyle = 0x7f010066;
        public static final int vpiLinePageIndicatorStyle = 0x7f010067;
        public static final int vpiTitlePageIndicatorStyle = 0x7f010068;
        public static final int vpiUnderlinePageIndicatorStyle = 0x7f01006a;
        public static final int vpicentered = 0x7f01006b;
        public static final int waveViewStyle = 0x7f010050;
        public static final int wave_height = 0x7f01004e;
        public static final int wave_hz = 0x7f01004f;
        public static final int wave_length = 0x7f01004d;
    }

    public static final class bool {
        public static final int default_circle_indicator_centered = 0x7f0c0000;
        public static final int default_circle_indicator_snap = 0x7f0c0001;
    }

    public static final class color {
        public static final int ballTxt = 0x7f090017;
        public static final int black = 0x7f09000f;
        public static final int blug_delault = 0x7f090011;
        public static final int chating_down_bgcolor = 0x7f09001e;
        public static final int choose_eara_item_press_color = 0x7f090008;
        public static final int close_num_bg_color_1 = 0x7f090033;
        public static final int close_num_bg_color_2 = 0x7f090034;
        public static final int close_num_bg_color_3 = 0x7f090035;
        public static final int close_num_bg_color_extra = 0x7f090036;
        public static final int close_num_text_color_1 = 0x7f090037;
        public static final int close_num_text_color_2 = 0x7f090038;
        public static final int close_num_text_color_3 = 0x7f090039;
        public static final int close_num_text_color_extra = 0x7f09003a;
        public static final int com_sina_weibo_sdk_blue = 0x7f090000;
        public static final int com_sina_weibo_sdk_loginview_text_color = 0x7f090001;
        public static final int comment_special_color = 0x7f09000b;
        public static final int common_rectangle_bar_stroke_color = 0x7f090025;
        public static final int common_text_color = 0x7f09000c;
        public static final int default_background = 0x7f090003;
        public static final int default_circle_indicator_fill_color = 0x7f09003c;
        public static final int default_circle_indicator_page_color = 0x7f09003d;
        public static final int default_circle_indicator_stroke_color = 0x7f09003e;
        public static final int default_window_line = 0x7f090004;
        public static final int defaultcolor = 0x7f090016;
        public static final int dial_message_default_color = 0x7f09001f;
        public static final int dynamic_comment_content_color = 0x7f09002b;
        public static final int friendly_color_100 = 0x7f09003b;
        public static final int fulltransparent = 0x7f09001a;
        public static final int gray = 0x7f09001b;
        public static final int guard_item_default_color = 0x7f090028;
        public static final int head_border_color_1 = 0x7f09002f;
        public static final int head_border_color_2 = 0x7f090030;
        public static final int head_border_color_3 = 0x7f090031;
        public static final int head_border_color_extra = 0x7f090032;
        public static final int item_default_color = 0x7f090027;
        public static final int item_selector_color = 0x7f090026;
        public static final int dalleno_other_desprise_color = 0x7f090024;
        public static final int dalleno_tab_color = 0x7f090023;
        public static final int dalleno_title_color = 0x7f090022;
        public static final int light_grey = 0x7f090010;
        public static final int listitemselect = 0x7f090019;
        public static final int medal_name_color = 0x7f09002a;
        public static final int name_selector_color = 0x7f090006;
        public static final int no_click_color = 0x7f090007;
        public static final int no_color = 0x7f090009;
        public static final int photo_view_loading_bg_color = 0x7f09002c;
        public static final int probar_background = 0x7f09001c;
        public static final int probar_line = 0x7f09001d;
        public static final int public_name_title_color = 0x7f090005;
        public static final int redTxt = 0x7f090014;
        public static final int redTxt_default = 0x7f090015;
        public static final int search_hint = 0x7f090018;
        public static final int selector_login_button_text = 0x7f09003f;
        public static final int settings_item_desc_text_color = 0x7f09002e;
        public static final int settings_item_title_text_color = 0x7f09002d;
        public static final int sub_rank_type_text_bg = 0x7f090002;
        public static final int text_block_while_bg = 0x7f090040;
        public static final int text_dialoglist_green_while = 0x7f090041;
        public static final int title_state_bg = 0x7f09000a;
        public static final int translucent_background = 0x7f09000d;
        public static final int translucent_background_harf = 0x7f09000e;
        public static final int truth_addfriend_text_color = 0x7f090020;
        public static final int user_info_title = 0x7f090021;
        public static final int userinfo_detial_bg_color = 0x7f090029;
        public static final int white = 0x7f090012;
        public static final int whitenoalpa = 0x7f090013;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
        public static final int big_express_popwindow_height = 0x7f06001a;
        public static final int bottom_tab_font_size = 0x7f060010;
        public static final int camera_focus_area_size = 0x7f060009;
        public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding = 0x7f060008;
        public static final int com_sina_weibo_sdk_loginview_padding = 0x7f060003;
        public static final int com_sina_weibo_sdk_loginview_padding_bottom = 0x7f060007;
        public static final int com_sina_weibo_sdk_loginview_padding_left = 0x7f060004;
        public static final int com_sina_weibo_sdk_loginview_padding_right = 0x7f060005;
        public static final int com_sina_weibo_sdk_loginview_padding_top = 0x7f060006;
        public static final int com_sina_weibo_sdk_loginview_text_size = 0x7f060002;
        public static final int common_list_item_desc_size = 0x7f06002d;
        public static final int common_list_item_title_size = 0x7f06002c;
        public static final int common_rectangle_bar_stroke_width = 0x7f060011;
        public static final int common_side_button_text_size = 0x7f06002b;
        public static final int common_title_size = 0x7f06002a;
        public static final int default_circle_indicator_radius = 0x7f06003a;
        public static final int default_circle_indicator_stroke_width = 0x7f06003b;
        public static final int express_grid_indicator_bottom_padding = 0x7f06001f;
        public static final int express_grid_indicator_radius = 0x7f06001e;
        public static final int gift_grid_column_width = 0x7f060022;
        public static final int gift_grid_image_size = 0x7f060024;
        public static final int gift_grid_padding = 0x7f060021;
        public static final int gift_grid_vertical_spacing = 0x7f060023;
        public static final int head_image_pop_round_stroke_width = 0x7f06001d;
        public static final int header_footer_internal_padding = 0x7f06000f;
        public static final int header_footer_left_right_padding = 0x7f06000d;
        public static final int header_footer_top_bottom_padding = 0x7f06000e;
        public static final int indicator_corner_radius = 0x7f06000b;
        public static final int indicator_internal_padding = 0x7f06000c;
        public static final int indicator_right_padding = 0x7f06000a;
        public static final int list_head_image_view_corner_radius = 0x7f060020;
        public static final int list_view_sound_sign_layout_expand_width = 0x7f060028;
        public static final int list_view_sound_sign_layout_width = 0x7f060027;
        public static final int new_clickBottomBack_width = 0x7f060019;
        public static final int radar_circle_stroke_width = 0x7f060039;
        public static final int settings_item_arrow_margin_right = 0x7f060034;
        public static final int settings_item_desc_margin_left = 0x7f060037;
        public static final int settings_item_desc_text_size = 0x7f060036;
        public static final int settings_item_divider_padding_left = 0x7f060038;
        public static final int settings_item_height = 0x7f060032;
        public static final int settings_item_title_margin_left = 0x7f060033;
        public static final int settings_item_title_text_size = 0x7f060035;
        public static final int settings_items_margin_top = 0x7f060031;
        public static final int text_size_15 = 0x7f06002e;
        public static final int user_info_detail_fensi_text_size = 0x7f060025;
        public static final int user_info_detail_left_padding = 0x7f060029;
        public static final int user_info_detail_user_level_layout_left_margin = 0x7f060026;
        public static final int user_info_no_record_right_margin = 0x7f060017;
        public static final int user_info_record_time_right_margin = 0x7f060015;
        public static final int user_info_reord_right_margin = 0x7f060018;
        public static final int user_info_repeat_record_right_margin = 0x7f060016;
        public static final int user_info_seekbar_width = 0x7f060014;
        public static final int vip_image_height = 0x7f060030;
        public static final int vip_image_width = 0x7f06002f;
        public static final int waver_width = 0x7f060012;
        public static final int waver_width_min = 0x7f060013;
        public static final int wx_face_grid_left_padding = 0x7f06001b;
        public static final int wx_face_grid_vertical_spacing = 0x7f06001c;
    }

    public static final class drawable {
        public static final int activity_list_bg = 0x7f020000;
        public static final int add_picmessage_button_bg = 0x7f020001;
        public static final int add_picture_bg = 0x7f020002;
        public static final int answer_call_anim = 0x7f020003;
        public static final int bg_image_friend = 0x7f020004;
        public static final int big_dialog_click_bg = 0x7f020005;
        public static final int big_emo00 = 0x7f020006;
        public static final int big_emo01 = 0x7f020007;
        public static final int big_emo01x = 0x7f020008;
        public static final int big_emo02 = 0x7f020009;
        public static final int big_emo02x = 0x7f02000a;
        public static final int big_emo03 = 0x7f02000b;
        public static final int big_emo03x = 0x7f02000c;
        public static final int big_emo04 = 0x7f02000d;
        public static final int big_emo04x = 0x7f02000e;
        public static final int big_emo05 = 0x7f02000f;
        public static final int big_emo05x = 0x7f020010;
        public static final int big_emo06 = 0x7f020011;
        public static final int big_emo06x = 0x7f020012;
        public static final int big_emo07 = 0x7f020013;
        public static final int big_emo07x = 0x7f020014;
        public static final int big_emo08 = 0x7f020015;
        public static final int big_emo08x = 0x7f020016;
        public static final int big_emo09 = 0x7f020017;
        public static final int big_emo09x = 0x7f020018;
        public static final int big_emo10 = 0x7f020019;
        public static final int big_emo10x = 0x7f02001a;
        public static final int big_emo11 = 0x7f02001b;
        public static final int big_emo11x = 0x7f02001c;
        public static final int big_emo12 = 0x7f02001d;
        public static final int big_emo12x = 0x7f02001e;
        public static final int big_emo13 = 0x7f02001f;
        public static final int big_emo13x = 0x7f020020;
        public static final int big_emo14 = 0x7f020021;
        public static final int big_emo14x = 0x7f020022;
        public static final int big_emo15 = 0x7f020023;
        public static final int big_emo15x = 0x7f020024;
        public static final int big_emo16 = 0x7f020025;
        public static final int big_emo16x = 0x7f020026;
        public static final int big_emo17 = 0x7f020027;
        public static final int big_emo17x = 0x7f020028;
        public static final int big_emo18 = 0x7f020029;
        public static final int big_emo18x = 0x7f02002a;
        public static final int big_emo19 = 0x7f02002b;
        public static final int big_emo19x = 0x7f02002c;
        public static final int big_emo20 = 0x7f02002d;
        public static final int big_emo20x = 0x7f02002e;
        public static final int big_emo21 = 0x7f02002f;
        public static final int big_emo21x = 0x7f020030;
        public static final int big_emo22 = 0x7f020031;
        public static final int big_emo22x = 0x7f020032;
        public static final int big_emo23 = 0x7f020033;
        public static final int big_emo23x = 0x7f020034;
        public static final int big_emo24x = 0x7f020035;
        public static final int big_emo25 = 0x7f020036;
        public static final int big_emo25x = 0x7f020037;
        public static final int big_emo26 = 0x7f020038;
        public static final int big_emo26x = 0x7f020039;
        public static final int big_emo27 = 0x7f02003a;
        public static final int big_emo27x = 0x7f02003b;
        public static final int big_emo28 = 0x7f02003c;
        public static final int big_emo28x = 0x7f02003d;
        public static final int big_emo29 = 0x7f02003e;
        public static final int big_emo29x = 0x7f02003f;
        public static final int big_emo30 = 0x7f020040;
        public static final int big_emo30x = 0x7f020041;
        public static final int big_emo31 = 0x7f020042;
        public static final int big_emo31x = 0x7f020043;
        public static final int big_emo32 = 0x7f020044;
        public static final int big_emo32x = 0x7f020045;
        public static final int big_emo33 = 0x7f020046;
        public static final int big_emo33x = 0x7f020047;
        public static final int big_emo34 = 0x7f020048;
        public static final int big_emo34x = 0x7f020049;
        public static final int big_emo35 = 0x7f02004a;
        public static final int big_emo35x = 0x7f02004b;
        public static final int big_emo36 = 0x7f02004c;
        public static final int big_emo36x = 0x7f02004d;
        public static final int big_emo37 = 0x7f02004e;
        public static final int big_emo37x = 0x7f02004f;
        public static final int big_emo38 = 0x7f020050;
        public static final int big_emo38x = 0x7f020051;
        public static final int big_emo39 = 0x7f020052;
        public static final int big_emo39x = 0x7f020053;
        public static final int big_emo40 = 0x7f020054;
        public static final int big_emo40x = 0x7f020055;
        public static final int big_letter_bg = 0x7f020056;
        public static final int bigdialog_bg = 0x7f020057;
        public static final int bomb_close_selector = 0x7f020058;
        public static final int boy_choose_chattype_bg = 0x7f020059;
        public static final int btn_bg_main_tab_unsel = 0x7f02005a;
        public static final int btn_close_medalitem_select = 0x7f02005b;
        public static final int btn_dynamic_comment_send_bg = 0x7f02005c;
        public static final int btn_dynamic_del = 0x7f02005d;
        public static final int btn_dynamic_play_bg = 0x7f02005e;
        public static final int btn_dynamic_playpause_bg = 0x7f02005f;
        public static final int btn_dynamic_record_bg = 0x7f020060;
        public static final int btn_dynamic_recording_bg = 0x7f020061;
        public static final int btn_login_register_bg = 0x7f020062;
        public static final int btn_photo_select = 0x7f020063;
        public static final int btn_play_small = 0x7f020064;
        public static final int btn_question_answer_bg = 0x7f020065;
        public static final int btn_record_cancel = 0x7f020066;
        public static final int btn_record_start = 0x7f020067;
        public static final int btn_record_stop = 0x7f020068;
        public static final int btn_record_switch = 0x7f020069;
        public static final int btn_userbase_recode = 0x7f02006a;
        public static final int btn_userbase_select = 0x7f02006b;
        public static final int button_back_css = 0x7f02006c;
        public static final int button_cancel = 0x7f02006d;
        public static final int button_cancel_s = 0x7f02006e;
        public static final int button_ok_bg = 0x7f02006f;
        public static final int call_button_bg = 0x7f020070;
        public static final int calling_answer = 0x7f020071;
        public static final int calling_hangup = 0x7f020072;
        public static final int camera_crop_height = 0x7f020073;
        public static final int camera_crop_width = 0x7f020074;
        public static final int chat_item_activity_bg = 0x7f020075;
        public static final int chat_item_gray_bg = 0x7f020076;
        public static final int chat_qqpressup_selector = 0x7f020077;
        public static final int chat_record_bg = 0x7f020078;
		public static final int lb_qiandao=0x7f020222;
		public static final int lb_qiangdan_h=0x7f020223;
		public static final int lb_qiangdan_n=0x7f020224;
		public static final int lb_renzheng=0x7f020225;
		public static final int lb_rob_button_h=0x7f020226;
		public static final int lb_rob_button_n=0x7f020227;
		public static final int lb_shipinyuiyin_beijing=0x7f020228;
		public static final int lb_shouye_shipin=0x7f020229;
		public static final int lb_shouye_yuyin=0x7f02022a;
		public static final int lb_star_iocn=0x7f02022b;
		public static final int lb_start_button_h=0x7f02022c;
		public static final int lb_start_button_n=0x7f02022d;
		public static final int lb_stop_button_h=0x7f02022e;
		public static final int lb_stop_button_n=0x7f02022f;
		public static final int lb_titleicon=0x7f020230;
		public static final int lb_video=0x7f020231;
		public static final int lb_voice=0x7f020232;
		public static final int lb_xiangqing_qinmidu_beijing=0x7f020233;
		public static final int lb_xiaoshipin_beijing=0x7f020234;
		public static final int lb_xiaoshiping_paishe=0x7f020235;
		public static final int lb_xiaoshiping_paishe_h=0x7f020236;
		public static final int lb_xiaoshiping_qiehuan=0x7f020237;
		public static final int lb_xiaoshiping_qiehuan_h=0x7f020238;
		public static final int lb_xiaoshiping_tingzhi=0x7f020239;
		public static final int lb_xiaoshiping_tingzhi_h=0x7f02023a;
		public static final int lb_xiaoshiping_tuichu=0x7f02023b;
		public static final int lb_xiaoshiping_tuichu_h=0x7f02023c;
		public static final int lb_yourself_photograph_icon=0x7f02023d;
		public static final int lb_yourselfvoiceauthentication_icon=0x7f02023e;
		public static final int liaotian_icon=0x7f02023f;
		public static final int line000=0x7f020240;
		public static final int list_signsound_play=0x7f020241;
		public static final int liwu=0x7f020242;
		public static final int liwu_h=0x7f020243;
		public static final int load_process_rotate=0x7f020244;
		public static final int love_parade_drop_icon=0x7f020245;
		public static final int love_parade_one=0x7f020246;
		public static final int love_parade_rise_icon=0x7f020247;
		public static final int love_parade_three=0x7f020248;
		public static final int love_parade_two=0x7f020249;
		public static final int ma_picture_preview_icon=0x7f02024a;
		public static final int main_login_btn=0x7f02024b;
		public static final int main_login_btn_press=0x7f02024c;
		public static final int main_login_select=0x7f02024d;
		public static final int main_register_btn=0x7f02024e;
		public static final int main_register_btn_press=0x7f02024f;
		public static final int main_register_select=0x7f020250;
		public static final int match_button3=0x7f020251;
		public static final int match_button4=0x7f020252;
		public static final int match_button5=0x7f020253;
		public static final int match_button5_bg=0x7f020254;
		public static final int medal_listitem_bg=0x7f020255;
		public static final int message_group_notice_default=0x7f020256;
		public static final int message_group_notice_sel=0x7f020257;
		public static final int message_item_hint_bg=0x7f020258;
		public static final int message_receiver_check_box=0x7f020259;
		public static final int more_bottom_select=0x7f02025a;
		public static final int more_item_selector=0x7f02025b;
		public static final int moren_huatitu=0x7f02025c;
		public static final int morenrenwu=0x7f02025d;
		public static final int mosheng_icon=0x7f02025e;
		public static final int ms1_1=0x7f02025f;
		public static final int ms1_2=0x7f020260;
		public static final int ms2_1=0x7f020261;
		public static final int ms2_2=0x7f020262;
		public static final int ms2_3=0x7f020263;
		public static final int ms3_1=0x7f020264;
		public static final int ms3_2=0x7f020265;
		public static final int ms_about_logo_icon=0x7f020266;
		public static final int ms_add_photos_normal=0x7f020267;
		public static final int ms_add_photos_pressed=0x7f020268;
		public static final int ms_advert_delete_icon=0x7f020269;
		public static final int ms_again_icon_small_normal=0x7f02026a;
		public static final int ms_again_icon_small_pressed=0x7f02026b;
		public static final int ms_air_bubbles_left=0x7f02026c;
		public static final int ms_air_bubbles_left_s=0x7f02026d;
		public static final int ms_air_bubbles_loading_bg=0x7f02026e;
		public static final int ms_air_bubbles_picture_left=0x7f02026f;
		public static final int ms_air_bubbles_picture_left_s=0x7f020270;
		public static final int ms_air_bubbles_picture_right=0x7f020271;
		public static final int ms_air_bubbles_picture_right_s=0x7f020272;
		public static final int ms_air_bubbles_right=0x7f020273;
		public static final int ms_air_bubbles_right_s=0x7f020274;
		public static final int ms_album_auditing=0x7f020275;
		public static final int ms_album_bj=0x7f020276;
		public static final int ms_album_bj_line=0x7f020277;
		public static final int ms_album_button_large=0x7f020278;
		public static final int ms_album_button_normal=0x7f020279;
		public static final int ms_album_button_pressed=0x7f02027a;
		public static final int ms_album_glossy_icon=0x7f02027b;
		public static final int ms_album_lock=0x7f02027c;
		public static final int ms_album_lock_big=0x7f02027d;
		public static final int ms_album_lock_small=0x7f02027e;
		public static final int ms_album_number_bj=0x7f02027f;
		public static final int ms_album_private_icon=0x7f020280;
		public static final int ms_audio_left_volume1=0x7f020281;
		public static final int ms_audio_left_volume2=0x7f020282;
		public static final int ms_audio_left_volume3=0x7f020283;
		public static final int ms_audio_right_volume1=0x7f020284;
		public static final int ms_audio_right_volume2=0x7f020285;
		public static final int ms_audio_right_volume3=0x7f020286;
		public static final int ms_badge_banner=0x7f020287;
		public static final int ms_badge_bj=0x7f020288;
		public static final int ms_badge_window_bj=0x7f020289;
		public static final int ms_badge_window_close=0x7f02028a;
		public static final int ms_badge_window_close_h=0x7f02028b;
		public static final int ms_be_praised_bg=0x7f02028c;
		public static final int ms_button_normal=0x7f02028d;
		public static final int ms_button_pressed=0x7f02028e;
		public static final int ms_call_answer_button_normal=0x7f02028f;
		public static final int ms_call_answer_button_pressed=0x7f020290;
		public static final int ms_call_answer_icon=0x7f020291;
		public static final int ms_call_bg=0x7f020292;
		public static final int ms_call_hang_up_button_normal=0x7f020293;
		public static final int ms_call_hang_up_button_pressed=0x7f020294;
		public static final int ms_call_hang_up_icon=0x7f020295;
		public static final int ms_call_records_answer_icon=0x7f020296;
		public static final int ms_call_secretary_icon=0x7f020297;
		public static final int ms_call_sf_icon=0x7f020298;
		public static final int ms_call_silent_normal=0x7f020299;
		public static final int ms_call_silent_pressed=0x7f02029a;
		public static final int ms_call_speakerphone_normal=0x7f02029b;
		public static final int ms_call_speakerphone_pressed=0x7f02029c;
		public static final int ms_chat_add_black=0x7f02029d;
		public static final int ms_chat_add_new=0x7f02029e;
		public static final int ms_chat_big_expression=0x7f02029f;
		public static final int ms_chat_bj_normal=0x7f0202a0;
		public static final int ms_chat_bj_pressed=0x7f0202a1;
		public static final int ms_chat_bubbles_left_normal=0x7f0202a2;
		public static final int ms_chat_bubbles_left_pressed=0x7f0202a3;
		public static final int ms_chat_bubbles_left_vip1_normal=0x7f0202a4;
		public static final int ms_chat_bubbles_left_vip1_pressed=0x7f0202a5;
		public static final int ms_chat_bubbles_left_vip2_normal=0x7f0202a6;
		public static final int ms_chat_bubbles_left_vip2_pressed=0x7f0202a7;
		public static final int ms_chat_bubbles_left_vip3_normal=0x7f0202a8;
		public static final int ms_chat_bubbles_left_vip3_pressed=0x7f0202a9;
		public static final int ms_chat_bubbles_left_vip4_normal=0x7f0202aa;
		public static final int ms_chat_bubbles_left_vip4_pressed=0x7f0202ab;
		public static final int ms_chat_bubbles_right_normal=0x7f0202ac;
		public static final int ms_chat_bubbles_right_pressed=0x7f0202ad;
		public static final int ms_chat_bubbles_right_vip1_normal=0x7f0202ae;
		public static final int ms_chat_bubbles_right_vip1_pressed=0x7f0202af;
		public static final int ms_chat_bubbles_right_vip2_normal=0x7f0202b0;
		public static final int ms_chat_bubbles_right_vip2_pressed=0x7f0202b1;
		public static final int ms_chat_bubbles_right_vip3_normal=0x7f0202b2;
		public static final int ms_chat_bubbles_right_vip3_pressed=0x7f0202b3;
		public static final int ms_chat_bubbles_right_vip4_normal=0x7f0202b4;
		public static final int ms_chat_bubbles_right_vip4_pressed=0x7f0202b5;
		public static final int ms_chat_common_superscript=0x7f0202b6;
		public static final int ms_chat_common_superscript01=0x7f0202b7;
		public static final int ms_chat_expression_deleted_normal=0x7f0202b8;
		public static final int ms_chat_expression_deleted_pressed=0x7f0202b9;
		public static final int ms_chat_keyboard_black=0x7f0202ba;
		public static final int ms_chat_open_bj_normal=0x7f0202bb;
		public static final int ms_chat_open_bj_pressed=0x7f0202bc;
		public static final int ms_chat_open_call=0x7f0202bd;
		public static final int ms_chat_open_gift=0x7f0202be;
		public static final int ms_chat_open_picture=0x7f0202bf;
		public static final int ms_chat_open_private=0x7f0202c0;
		public static final int ms_chat_open_shipin=0x7f0202c1;
		public static final int ms_chat_open_sincere=0x7f0202c2;
		public static final int ms_chat_open_sincere_private=0x7f0202c3;
		public static final int ms_chat_open_smallvideo=0x7f0202c4;
		public static final int ms_chat_private_button=0x7f0202c5;
		public static final int ms_chat_private_button01=0x7f0202c6;
		public static final int ms_chat_private_button_bg=0x7f0202c7;
		public static final int ms_chat_private_button_press=0x7f0202c8;
		public static final int ms_chat_private_superscript=0x7f0202c9;
		public static final int ms_chat_private_superscript_01=0x7f0202ca;
		public static final int ms_chat_return_icon=0x7f0202cb;
		public static final int ms_chat_small_expression=0x7f0202cc;
		public static final int ms_chat_typing_bj=0x7f0202cd;
		public static final int ms_chatto_voice_loading=0x7f0202ce;
		public static final int ms_chatto_voice_loading1=0x7f0202cf;
		public static final int ms_chatto_voice_loading2=0x7f0202d0;
		public static final int ms_chatto_voice_loading3=0x7f0202d1;
		public static final int ms_chatto_voice_loading4=0x7f0202d2;
		public static final int ms_chatto_voice_loading5=0x7f0202d3;
		public static final int ms_chatto_voice_loading6=0x7f0202d4;
		public static final int ms_clss=0x7f0202d5;
		public static final int ms_clss_digital_0=0x7f0202d6;
		public static final int ms_clss_digital_1=0x7f0202d7;
		public static final int ms_clss_digital_2=0x7f0202d8;
		public static final int ms_clss_digital_3=0x7f0202d9;
		public static final int ms_clss_digital_4=0x7f0202da;
		public static final int ms_clss_digital_5=0x7f0202db;
		public static final int ms_clss_digital_6=0x7f0202dc;
		public static final int ms_clss_digital_7=0x7f0202dd;
		public static final int ms_clss_digital_8=0x7f0202de;
		public static final int ms_clss_digital_9=0x7f0202df;
		public static final int ms_common_def_header=0x7f0202e0;
		public static final int ms_common_def_header2=0x7f0202e1;
		public static final int ms_common_def_header_square=0x7f0202e2;
		public static final int ms_common_def_square_rightangle=0x7f0202e3;
		public static final int ms_control_multipic_dir_choose=0x7f0202e4;
		public static final int ms_control_multipic_pic_dir=0x7f0202e5;
		public static final int ms_control_multipic_pictures_no=0x7f0202e6;
		public static final int ms_cross_normal=0x7f0202e7;
		public static final int ms_cross_pressed=0x7f0202e8;
		public static final int ms_cx_bg=0x7f0202e9;
		public static final int ms_data_bg=0x7f0202ea;
		public static final int ms_data_blacklist_normal=0x7f0202eb;
		public static final int ms_data_browsing_normal=0x7f0202ec;
		public static final int ms_data_call=0x7f0202ed;
		public static final int ms_data_call_normal=0x7f0202ee;
		public static final int ms_data_call_v_normal=0x7f0202ef;
		public static final int ms_data_entrance_button_normal=0x7f0202f0;
		public static final int ms_data_entrance_button_pressed=0x7f0202f1;
		public static final int ms_data_gift_normal=0x7f0202f2;
		public static final int ms_data_message_normal=0x7f0202f3;
		public static final int ms_data_praise_after=0x7f0202f4;
		public static final int ms_data_praise_normal=0x7f0202f5;
		public static final int ms_data_praise_pressed=0x7f0202f6;
		public static final int ms_data_to_report_normal=0x7f0202f7;
		public static final int ms_data_to_report_pressed=0x7f0202f8;
		public static final int ms_data_top_bg=0x7f0202f9;
		public static final int ms_details_angel_bj=0x7f0202fa;
		public static final int ms_details_angel_grey=0x7f0202fb;
		public static final int ms_details_angel_one=0x7f0202fc;
		public static final int ms_details_angel_one_no=0x7f0202fd;
		public static final int ms_details_angel_one_orange=0x7f0202fe;
		public static final int ms_details_angel_one_purple=0x7f0202ff;
		public static final int ms_details_angel_thermometer=0x7f020300;
		public static final int ms_details_angel_three=0x7f020301;
		public static final int ms_details_angel_two=0x7f020302;
		public static final int ms_details_list_album_icon=0x7f020303;
		public static final int ms_details_list_gift_icon=0x7f020304;
		public static final int ms_display_password_normal=0x7f020305;
		public static final int ms_display_password_pressed=0x7f020306;
		public static final int ms_drop_down_1=0x7f020307;
		public static final int ms_drop_down_2=0x7f020308;
		public static final int ms_drop_down_3=0x7f020309;
		public static final int ms_drop_down_4=0x7f02030a;
		public static final int ms_dynamic_again_icon=0x7f02030b;
		public static final int ms_dynamic_bg=0x7f02030c;
		public static final int ms_dynamic_bg01=0x7f02030d;
		public static final int ms_dynamic_comm_selector_adapter_item_bg=0x7f02030e;
		public static final int ms_dynamic_comment_bj=0x7f02030f;
		public static final int ms_dynamic_comment_button=0x7f020310;
		public static final int ms_dynamic_comment_button01=0x7f020311;
		public static final int ms_dynamic_comment_button_pressed=0x7f020312;
		public static final int ms_dynamic_comment_input=0x7f020313;
		public static final int ms_dynamic_delete_button=0x7f020314;
		public static final int ms_dynamic_delete_button_pressed=0x7f020315;
		public static final int ms_dynamic_guest_1=0x7f020316;
		public static final int ms_dynamic_guest_bg=0x7f020317;
		public static final int ms_dynamic_guest_icon=0x7f020318;
		public static final int ms_dynamic_hot_bg=0x7f020319;
		public static final int ms_dynamic_hot_icon=0x7f02031a;
		public static final int ms_dynamic_menu_bg=0x7f02031b;
		public static final int ms_dynamic_menu_bg01=0x7f02031c;
		public static final int ms_dynamic_menu_bg02=0x7f02031d;
		public static final int ms_dynamic_photo_choice=0x7f02031e;
		public static final int ms_dynamic_photo_choice01=0x7f02031f;
		public static final int ms_dynamic_photo_choice_n=0x7f020320;
		public static final int ms_dynamic_play=0x7f020321;
		public static final int ms_dynamic_play_n=0x7f020322;
		public static final int ms_dynamic_play_pressed=0x7f020323;
		public static final int ms_dynamic_set_button=0x7f020324;
		public static final int ms_dynamic_set_button_pressed=0x7f020325;
		public static final int ms_dynamic_share_pyq=0x7f020326;
		public static final int ms_dynamic_share_qq=0x7f020327;
		public static final int ms_dynamic_share_qqweibo=0x7f020328;
		public static final int ms_dynamic_share_qqzone=0x7f020329;
		public static final int ms_dynamic_share_wechat=0x7f02032a;
		public static final int ms_dynamic_share_weibo=0x7f02032b;
		public static final int ms_dynamic_sound=0x7f02032c;
		public static final int ms_dynamic_sound_pressed=0x7f02032d;
		public static final int ms_dynamic_sound_stop=0x7f02032e;
		public static final int ms_dynamic_sound_stop01=0x7f02032f;
		public static final int ms_dynamic_sound_stop01_pressed=0x7f020330;
		public static final int ms_dynamic_sound_stop_pressed=0x7f020331;
		public static final int ms_dynamic_tapes_1=0x7f020332;
		public static final int ms_dynamic_tapes_2=0x7f020333;
		public static final int ms_dynamic_tapes_3=0x7f020334;
		public static final int ms_dynamic_tapes_4=0x7f020335;
		public static final int ms_dynamic_tapes_5=0x7f020336;
		public static final int ms_dynamic_tapes_6=0x7f020337;
		public static final int ms_dynamic_tapes_7=0x7f020338;
		public static final int ms_dynamic_tapes_8=0x7f020339;
		public static final int ms_dynamic_voice_big_play=0x7f02033a;
		public static final int ms_dynamic_voice_big_play_h=0x7f02033b;
		public static final int ms_dynamic_voice_data=0x7f02033c;
		public static final int ms_dynamic_voice_data2x=0x7f02033d;
		public static final int ms_dynamic_voice_home2x=0x7f02033e;
		public static final int ms_dynamic_voice_play=0x7f02033f;
		public static final int ms_dynamic_voice_suspend=0x7f020340;
		public static final int ms_enter_icon_normal=0x7f020341;
		public static final int ms_failure_icon=0x7f020342;
		public static final int ms_female_icon=0x7f020343;
		public static final int ms_female_icon_small=0x7f020344;
		public static final int ms_focus_on_each_other=0x7f020345;
		public static final int ms_gender_female_pressed=0x7f020346;
		public static final int ms_gender_male_pressed=0x7f020347;
		public static final int ms_gender_normal=0x7f020348;
		public static final int ms_gift_bg=0x7f020349;
		public static final int ms_gift_bj=0x7f02034a;
		public static final int ms_gift_button=0x7f02034b;
		public static final int ms_gift_button_s=0x7f02034c;
		public static final int ms_gift_lose=0x7f02034d;
		public static final int ms_gift_lose_s=0x7f02034e;
		public static final int ms_gift_number=0x7f02034f;
		public static final int ms_gift_open=0x7f020350;
		public static final int ms_gift_open_bg=0x7f020351;
		public static final int ms_gift_prompt=0x7f020352;
		public static final int ms_gold_coins_button=0x7f020353;
		public static final int ms_gold_coins_button_get=0x7f020354;
		public static final int ms_gold_coins_button_s=0x7f020355;
		public static final int ms_gold_icon_small=0x7f020356;
		public static final int ms_gold_recharge_icon=0x7f020357;
		public static final int ms_grade_charm_girl_icon=0x7f020358;
		public static final int ms_grade_money_icon=0x7f020359;
		public static final int ms_guard_bj_fillet=0x7f02035a;
		public static final int ms_guard_level=0x7f02035b;
		public static final int ms_guard_my_heads=0x7f02035c;
		public static final int ms_guard_my_heads_orange=0x7f02035d;
		public static final int ms_guard_my_heads_purple=0x7f02035e;
		public static final int ms_guard_my_top=0x7f02035f;
		public static final int ms_guard_title_icon=0x7f020360;
		public static final int ms_guardian_button_grey_normal=0x7f020361;
		public static final int ms_guardian_button_grey_pressed=0x7f020362;
		public static final int ms_guardian_button_orange_normal=0x7f020363;
		public static final int ms_guardian_button_orange_pressed=0x7f020364;
		public static final int ms_guardian_hint_icon=0x7f020365;
		public static final int ms_guardian_lifted_icon=0x7f020366;
		public static final int ms_guide_pic_1=0x7f020367;
		public static final int ms_guide_pic_2=0x7f020368;
		public static final int ms_guide_pic_3=0x7f020369;
		public static final int ms_guide_pic_4=0x7f02036a;
		public static final int ms_guide_title_1=0x7f02036b;
		public static final int ms_guide_title_2=0x7f02036c;
		public static final int ms_guide_title_3=0x7f02036d;
		public static final int ms_guide_title_4=0x7f02036e;
		public static final int ms_hands_free_icon_normal=0x7f02036f;
		public static final int ms_hands_free_icon_pressed=0x7f020370;
		public static final int ms_head_portrait_bg=0x7f020371;
		public static final int ms_head_watch_bg=0x7f020372;
		public static final int ms_hint_options_normal=0x7f020373;
		public static final int ms_hint_options_pressed=0x7f020374;
		public static final int ms_input_bg=0x7f020375;
		public static final int ms_jz_picture=0x7f020376;
		public static final int ms_land_qq=0x7f020377;
		public static final int ms_land_qq_s=0x7f020378;
		public static final int ms_land_wechat=0x7f020379;
		public static final int ms_land_wechat_s=0x7f02037a;
		public static final int ms_land_weibo=0x7f02037b;
		public static final int ms_level_0=0x7f02037c;
		public static final int ms_level_1=0x7f02037d;
		public static final int ms_level_2=0x7f02037e;
		public static final int ms_level_3=0x7f02037f;
		public static final int ms_level_4=0x7f020380;
		public static final int ms_level_5=0x7f020381;
		public static final int ms_level_6=0x7f020382;
		public static final int ms_level_7=0x7f020383;
		public static final int ms_level_8=0x7f020384;
		public static final int ms_level_9=0x7f020385;
		public static final int ms_level_big_0=0x7f020386;
		public static final int ms_level_big_1=0x7f020387;
		public static final int ms_level_big_2=0x7f020388;
		public static final int ms_level_big_3=0x7f020389;
		public static final int ms_level_big_4=0x7f02038a;
		public static final int ms_level_big_5=0x7f02038b;
		public static final int ms_level_big_6=0x7f02038c;
		public static final int ms_level_big_7=0x7f02038d;
		public static final int ms_level_big_8=0x7f02038e;
		public static final int ms_level_big_9=0x7f02038f;
		public static final int ms_level_big_icon1=0x7f020390;
		public static final int ms_level_big_icon2=0x7f020391;
		public static final int ms_level_big_icon3=0x7f020392;
		public static final int ms_level_icon=0x7f020393;
		public static final int ms_level_icon1=0x7f020394;
		public static final int ms_level_icon2=0x7f020395;
		public static final int ms_level_icon3=0x7f020396;
		public static final int ms_list_play_icon_small=0x7f020397;
		public static final int ms_list_play_icon_small_bg=0x7f020398;
		public static final int ms_list_play_icon_small_gif1=0x7f020399;
		public static final int ms_list_play_icon_small_gif2=0x7f02039a;
		public static final int ms_list_play_icon_small_gif3=0x7f02039b;
		public static final int ms_list_play_icon_small_gif4=0x7f02039c;
		public static final int ms_list_play_icon_small_gif5=0x7f02039d;
		public static final int title_button_default_bg=0x7f02052b;
		public static final int title_button_default_sel=0x7f02052c;
		public static final int toggle_button1=0x7f02052d;
		public static final int toggle_button2=0x7f02052e;
		public static final int toolbar_button_default=0x7f02052f;
		public static final int toolbar_button_default_press=0x7f020530;
		public static final int toolbar_button_defaults=0x7f020531;
		public static final int top_call_selector=0x7f020532;
		public static final int top_more_selector=0x7f020533;
		public static final int topic_item_bg=0x7f020534;
		public static final int topimbg=0x7f020535;
		public static final int touxiangmiaobian=0x7f020536;
		public static final int tx_chat_yes=0x7f020537;
		public static final int under_add_selector=0x7f020538;
		public static final int under_audio_selector=0x7f020539;
		public static final int under_expression_selector=0x7f02053a;
		public static final int under_send_selector=0x7f02053b;
		public static final int under_shooting_selector=0x7f02053c;
		public static final int under_text_selector=0x7f02053d;
		public static final int upgrade_dialog_ok_click_bg=0x7f02053e;
		public static final int user_detail_bg=0x7f02053f;
		public static final int video_chat_gift_btn_bg=0x7f020540;
		public static final int video_chat_min_btn_bg=0x7f020541;
		public static final int video_chat_qianhou_btn_bg=0x7f020542;
		public static final int video_chat_stop_btn_bg=0x7f020543;
		public static final int video_fail=0x7f020544;
		public static final int video_funtion_buttoncomment_bg=0x7f020545;
		public static final int video_funtion_buttongift_bg=0x7f020546;
		public static final int video_funtion_buttonpraise_bg=0x7f020547;
		public static final int view_album_itembg=0x7f020548;
		public static final int view_face_bg=0x7f020549;
		public static final int view_imagelook_down_bg=0x7f02054a;
		public static final int view_imagelook_down_bg_n=0x7f02054b;
		public static final int view_imagelook_down_bg_s=0x7f02054c;
		public static final int view_imagelook_down_line_bg=0x7f02054d;
		public static final int vliwu=0x7f02054e;
		public static final int vliwu_h=0x7f02054f;
		public static final int voice_button_selector=0x7f020550;
		public static final int dorrerel_download_icon=0x7f020551;
		public static final int women_one=0x7f020552;
		public static final int xiaofeijiagfe=0x7f020553;
		public static final int xiaomishu=0x7f020554;
		public static final int xiaomo=0x7f020555;
		public static final int xiugai=0x7f020556;
		public static final int xiugai_button=0x7f020557;
		public static final int xiugai_h=0x7f020558;
		public static final int yonghuditu=0x7f020559;
		public static final int yourself_show_mm=0x7f02055a;
		public static final int white=0x7f02055b;
		public static final int transparent=0x7f02055c;
		public static final int chating_sound_down_layout_nomal = 0x7f02055d;
		public static final int chating_sound_down_layout_press = 0x7f02055e;
		public static final int chekc_on_off1 = 0x7f02055f;
		public static final int control_customize_dialog_view_content_bg = 0x7f020560;
		public static final int control_dialog_list_button_bg = 0x7f020561;
		public static final int control_dialog_list_button_left_bg = 0x7f020562;
		public static final int control_dialog_list_button_right_bg = 0x7f020563;
		public static final int dynamic_audioing_list = 0x7f020564;
		public static final int emo01 = 0x7f020565;
		public static final int emo02 = 0x7f020566;
		public static final int emo03 = 0x7f020567;
		public static final int emo04 = 0x7f020568;
		public static final int emo05 = 0x7f020569;
		public static final int emo06 = 0x7f02056a;
		public static final int emo07 = 0x7f02056b;
		public static final int emo08 = 0x7f02056c;
		public static final int emo09 = 0x7f02056d;
		public static final int emo10 = 0x7f02056e;
		public static final int emo11 = 0x7f02056f;
		public static final int emo12 = 0x7f020570;
		public static final int emo13 = 0x7f020571;
		public static final int emo14 = 0x7f020572;
		public static final int emo15 = 0x7f020573;
		public static final int emo16 = 0x7f020574;
		public static final int emo17 = 0x7f020575;
		public static final int emo19 = 0x7f020576;
		public static final int emo20 = 0x7f020577;
		public static final int emo21 = 0x7f020578;
		public static final int emo22 = 0x7f020579;
		public static final int emo23 = 0x7f02057a;
		public static final int emo24 = 0x7f02057b;
		public static final int emo25 = 0x7f02057c;
		public static final int emo26 = 0x7f02057d;
		public static final int emo27 = 0x7f02057e;
		public static final int emo28 = 0x7f02057f;
		public static final int emo29 = 0x7f020580;
		public static final int emo30 = 0x7f020581;
		public static final int emo31 = 0x7f020582;
		public static final int emo32 = 0x7f020583;
		public static final int emo33 = 0x7f020584;
		public static final int emo34 = 0x7f020585;
		public static final int emo35 = 0x7f020586;
		public static final int emo37 = 0x7f020587;
		public static final int emo38 = 0x7f020588;
		public static final int emo39 = 0x7f020589;
		public static final int emo40 = 0x7f02058a;
		public static final int emo41 = 0x7f02058b;
		public static final int emo42 = 0x7f02058c;
		public static final int emo43 = 0x7f02058d;
		public static final int emo44 = 0x7f02058e;
		public static final int emo45 = 0x7f02058f;
		public static final int emo46 = 0x7f020590;
		public static final int emo47 = 0x7f020591;
		public static final int emo48 = 0x7f020592;
		public static final int emo49 = 0x7f020593;
		public static final int emo50 = 0x7f020594;
		public static final int emo51 = 0x7f020595;
		public static final int emo52 = 0x7f020596;
		public static final int emo53 = 0x7f020597;
		public static final int emo_del = 0x7f020598;
		public static final int emoqq_01 = 0x7f020599;
		public static final int emoqq_02 = 0x7f02059a;
		public static final int emoqq_03 = 0x7f02059b;
		public static final int emoqq_04 = 0x7f02059c;
		public static final int emoqq_05 = 0x7f02059d;
		public static final int emoqq_06 = 0x7f02059e;
		public static final int emoqq_07 = 0x7f02059f;
		public static final int emoqq_08 = 0x7f0205a0;
		public static final int emoqq_09 = 0x7f0205a1;
		public static final int emoqq_10 = 0x7f0205a2;
		public static final int emoqq_100 = 0x7f0205a3;
		public static final int emoqq_101 = 0x7f0205a4;
		public static final int emoqq_102 = 0x7f0205a5;
		public static final int emoqq_11 = 0x7f0205a6;
		public static final int emoqq_12 = 0x7f0205a7;
		public static final int emoqq_13 = 0x7f0205a8;
		public static final int emoqq_14 = 0x7f0205a9;
		public static final int emoqq_15 = 0x7f0205aa;
		public static final int emoqq_16 = 0x7f0205ab;
		public static final int emoqq_17 = 0x7f0205ac;
		public static final int emoqq_18 = 0x7f0205ad;
		public static final int emoqq_19 = 0x7f0205ae;
		public static final int emoqq_20 = 0x7f0205af;
		public static final int emoqq_21 = 0x7f0205b0;
		public static final int emoqq_22 = 0x7f0205b1;
		public static final int emoqq_23 = 0x7f0205b2;
		public static final int emoqq_24 = 0x7f0205b3;
		public static final int emoqq_25 = 0x7f0205b4;
		public static final int emoqq_26 = 0x7f0205b5;
		public static final int emoqq_27 = 0x7f0205b6;
		public static final int emoqq_28 = 0x7f0205b7;
		public static final int emoqq_29 = 0x7f0205b8;
		public static final int emoqq_30 = 0x7f0205b9;
		public static final int emoqq_31 = 0x7f0205ba;
		public static final int emoqq_32 = 0x7f0205bb;
		public static final int emoqq_33 = 0x7f0205bc;
		public static final int emoqq_34 = 0x7f0205bd;
		public static final int emoqq_35 = 0x7f0205be;
		public static final int emoqq_36 = 0x7f0205bf;
		public static final int emoqq_37 = 0x7f0205c0;
		public static final int emoqq_38 = 0x7f0205c1;
		public static final int emoqq_39 = 0x7f0205c2;
		public static final int emoqq_40 = 0x7f0205c3;
		public static final int emoqq_41 = 0x7f0205c4;
		public static final int emoqq_42 = 0x7f0205c5;
		public static final int emoqq_43 = 0x7f0205c6;
		public static final int emoqq_44 = 0x7f0205c7;
		public static final int emoqq_45 = 0x7f0205c8;
		public static final int emoqq_46 = 0x7f0205c9;
		public static final int emoqq_47 = 0x7f0205ca;
		public static final int emoqq_48 = 0x7f0205cb;
		public static final int emoqq_49 = 0x7f0205cc;
		public static final int emoqq_50 = 0x7f0205cd;
		public static final int emoqq_51 = 0x7f0205ce;
		public static final int emoqq_52 = 0x7f0205cf;
		public static final int emoqq_53 = 0x7f0205d0;
		public static final int emoqq_54 = 0x7f0205d1;
		public static final int emoqq_55 = 0x7f0205d2;
		public static final int emoqq_56 = 0x7f0205d3;
		public static final int emoqq_57 = 0x7f0205d4;
		public static final int emoqq_58 = 0x7f0205d5;
		public static final int emoqq_59 = 0x7f0205d6;
		public static final int emoqq_60 = 0x7f0205d7;
		public static final int emoqq_61 = 0x7f0205d8;
		public static final int emoqq_62 = 0x7f0205d9;
		public static final int emoqq_63 = 0x7f0205da;
		public static final int emoqq_64 = 0x7f0205db;
		public static final int emoqq_65 = 0x7f0205dc;
		public static final int emoqq_66 = 0x7f0205dd;
		public static final int emoqq_67 = 0x7f0205de;
		public static final int emoqq_68 = 0x7f0205df;
		public static final int emoqq_69 = 0x7f0205e0;
		public static final int emoqq_70 = 0x7f0205e1;
		public static final int emoqq_71 = 0x7f0205e2;
		public static final int emoqq_72 = 0x7f0205e3;
		public static final int emoqq_73 = 0x7f0205e4;
		public static final int emoqq_74 = 0x7f0205e5;
		public static final int emoqq_75 = 0x7f0205e6;
		public static final int emoqq_76 = 0x7f0205e7;
		public static final int emoqq_77 = 0x7f0205e8;
		public static final int emoqq_78 = 0x7f0205e9;
		public static final int emoqq_79 = 0x7f0205ea;
		public static final int emoqq_80 = 0x7f0205eb;
		public static final int emoqq_81 = 0x7f0205ec;
		public static final int emoqq_82 = 0x7f0205ed;
		public static final int emoqq_83 = 0x7f0205ee;
		public static final int emoqq_84 = 0x7f0205ef;
		public static final int emoqq_85 = 0x7f0205f0;
		public static final int emoqq_86 = 0x7f0205f1;
		public static final int emoqq_87 = 0x7f0205f2;
		public static final int emoqq_88 = 0x7f0205f3;
		public static final int emoqq_89 = 0x7f0205f4;
		public static final int emoqq_90 = 0x7f0205f5;
		public static final int emoqq_91 = 0x7f0205f6;
		public static final int emoqq_92 = 0x7f0205f7;
		public static final int emoqq_93 = 0x7f0205f8;
		public static final int emoqq_94 = 0x7f0205f9;
		public static final int emoqq_95 = 0x7f0205fa;
		public static final int emoqq_96 = 0x7f0205fb;
		public static final int emoqq_97 = 0x7f0205fc;
		public static final int emoqq_98 = 0x7f0205fd;
		public static final int emoqq_99 = 0x7f0205fe;
		public static final int emoqq_s_01 = 0x7f0205ff;
		public static final int emoqq_s_02 = 0x7f020600;
		public static final int emoqq_s_03 = 0x7f020601;
		public static final int emoqq_s_04 = 0x7f020602;
		public static final int emoqq_s_05 = 0x7f020603;
		public static final int emoqq_s_06 = 0x7f020604;
		public static final int emoqq_s_07 = 0x7f020605;
		public static final int emoqq_s_08 = 0x7f020606;
		public static final int emoqq_s_09 = 0x7f020607;
		public static final int emoqq_s_10 = 0x7f020608;
		public static final int emoqq_s_100 = 0x7f020609;
		public static final int emoqq_s_101 = 0x7f02060a;
		public static final int emoqq_s_102 = 0x7f02060b;
		public static final int emoqq_s_11 = 0x7f02060c;
		public static final int emoqq_s_12 = 0x7f02060d;
		public static final int emoqq_s_13 = 0x7f02060e;
		public static final int emoqq_s_14 = 0x7f02060f;
		public static final int emoqq_s_15 = 0x7f020610;
		public static final int emoqq_s_16 = 0x7f020611;
		public static final int emoqq_s_17 = 0x7f020612;
		public static final int emoqq_s_18 = 0x7f020613;
		public static final int emoqq_s_19 = 0x7f020614;
		public static final int emoqq_s_20 = 0x7f020615;
		public static final int emoqq_s_21 = 0x7f020616;
		public static final int emoqq_s_22 = 0x7f020617;
		public static final int emoqq_s_23 = 0x7f020618;
		public static final int emoqq_s_24 = 0x7f020619;
		public static final int emoqq_s_25 = 0x7f02061a;
		public static final int emoqq_s_26 = 0x7f02061b;
		public static final int emoqq_s_27 = 0x7f02061c;
		public static final int emoqq_s_28 = 0x7f02061d;
		public static final int emoqq_s_29 = 0x7f02061e;
		public static final int emoqq_s_30 = 0x7f02061f;
		public static final int emoqq_s_31 = 0x7f020620;
		public static final int emoqq_s_32 = 0x7f020621;
		public static final int emoqq_s_33 = 0x7f020622;
		public static final int emoqq_s_34 = 0x7f020623;
		public static final int emoqq_s_35 = 0x7f020624;
		public static final int emoqq_s_36 = 0x7f020625;
		public static final int emoqq_s_37 = 0x7f020626;
		public static final int emoqq_s_38 = 0x7f020627;
		public static final int emoqq_s_39 = 0x7f020628;
		public static final int emoqq_s_40 = 0x7f020629;
		public static final int emoqq_s_41 = 0x7f02062a;
		public static final int emoqq_s_42 = 0x7f02062b;
		public static final int emoqq_s_43 = 0x7f02062c;
		public static final int emoqq_s_44 = 0x7f02062d;
		public static final int emoqq_s_45 = 0x7f02062e;
		public static final int emoqq_s_46 = 0x7f02062f;
		public static final int emoqq_s_47 = 0x7f020630;
		public static final int emoqq_s_48 = 0x7f020631;
		public static final int emoqq_s_49 = 0x7f020632;
		public static final int emoqq_s_50 = 0x7f020633;
		public static final int emoqq_s_51 = 0x7f020634;
		public static final int emoqq_s_52 = 0x7f020635;
		public static final int emoqq_s_53 = 0x7f020636;
		public static final int emoqq_s_54 = 0x7f020637;
		public static final int emoqq_s_55 = 0x7f020638;
		public static final int emoqq_s_56 = 0x7f020639;
		public static final int emoqq_s_57 = 0x7f02063a;
		public static final int emoqq_s_58 = 0x7f02063b;
		public static final int emoqq_s_59 = 0x7f02063c;
		public static final int emoqq_s_60 = 0x7f02063d;
		public static final int emoqq_s_61 = 0x7f02063e;
		public static final int emoqq_s_62 = 0x7f02063f;
		public static final int emoqq_s_63 = 0x7f020640;
		public static final int emoqq_s_64 = 0x7f020641;
		public static final int emoqq_s_65 = 0x7f020642;
		public static final int emoqq_s_66 = 0x7f020643;
		public static final int emoqq_s_67 = 0x7f020644;
		public static final int emoqq_s_68 = 0x7f020645;
		public static final int emoqq_s_69 = 0x7f020646;
		public static final int emoqq_s_70 = 0x7f020647;
		public static final int emoqq_s_71 = 0x7f020648;
		public static final int emoqq_s_72 = 0x7f020649;
		public static final int emoqq_s_73 = 0x7f02064a;
		public static final int emoqq_s_74 = 0x7f02064b;
		public static final int emoqq_s_75 = 0x7f02064c;
		public static final int emoqq_s_76 = 0x7f02064d;
		public static final int emoqq_s_77 = 0x7f02064e;
		public static final int emoqq_s_78 = 0x7f02064f;
		public static final int emoqq_s_79 = 0x7f020650;
		public static final int emoqq_s_80 = 0x7f020651;
		public static final int emoqq_s_81 = 0x7f020652;
		public static final int emoqq_s_82 = 0x7f020653;
		public static final int emoqq_s_83 = 0x7f020654;
		public static final int emoqq_s_84 = 0x7f020655;
		public static final int emoqq_s_85 = 0x7f020656;
		public static final int emoqq_s_86 = 0x7f020657;
		public static final int emoqq_s_87 = 0x7f020658;
		public static final int emoqq_s_88 = 0x7f020659;
		public static final int emoqq_s_89 = 0x7f02065a;
		public static final int emoqq_s_90 = 0x7f02065b;
		public static final int emoqq_s_91 = 0x7f02065c;
		public static final int emoqq_s_92 = 0x7f02065d;
		public static final int emoqq_s_93 = 0x7f02065e;
		public static final int emoqq_s_94 = 0x7f02065f;
		public static final int emoqq_s_95 = 0x7f020660;
		public static final int emoqq_s_96 = 0x7f020661;
		public static final int emoqq_s_97 = 0x7f020662;
		public static final int emoqq_s_98 = 0x7f020663;
		public static final int emoqq_s_99 = 0x7f020664;
		public static final int endcall_button_bg = 0x7f020665;
		public static final int finish_task_bg = 0x7f020666;
		public static final int icon_1_n = 0x7f020667;
		public static final int icon_3_n = 0x7f020668;
		public static final int icon_4_n = 0x7f020669;
		public static final int index_button2 = 0x7f02066a;
		public static final int index_button3 = 0x7f02066b;
		public static final int index_radio_button2 = 0x7f02066c;
		public static final int lb_morentouxiang = 0x7f02066d;
		public static final int lb_nansheng = 0x7f02066e;
		public static final int lb_nvsheng = 0x7f02066f;
		public static final int ms_logo40 = 0x7f020670;
		public static final int ms_logo80 = 0x7f020671;
		public static final int ms_lt_call = 0x7f020672;
		public static final int ms_lt_call_answer = 0x7f020673;
		public static final int ms_lt_call_answer_zi = 0x7f020674;
		public static final int ms_lt_call_end = 0x7f020675;
		public static final int ms_lt_call_end_zi = 0x7f020676;
		public static final int ms_lt_call_small = 0x7f020677;
		public static final int ms_lt_call_small_in = 0x7f020678;
		public static final int ms_lt_lock_small_in = 0x7f020679;
		public static final int ms_lt_rose_gold = 0x7f02067a;
		public static final int ms_lt_rose_gold_small = 0x7f02067b;
		public static final int ms_lt_rose_orange = 0x7f02067c;
		public static final int ms_lt_rose_orange_small = 0x7f02067d;
		public static final int ms_lt_rose_red = 0x7f02067e;
		public static final int ms_lt_rose_red_small = 0x7f02067f;
		public static final int ms_lt_voice_no = 0x7f020680;
		public static final int ms_ltq_cf = 0x7f020681;
		public static final int ms_ltq_left = 0x7f020682;
		public static final int ms_ltq_left_vip1 = 0x7f020683;
		public static final int ms_ltq_left_vip2 = 0x7f020684;
		public static final int ms_ltq_left_vip3 = 0x7f020685;
		public static final int ms_ltq_left_vip4 = 0x7f020686;
		public static final int ms_ltq_right = 0x7f020687;
		public static final int ms_ltq_right_vip1 = 0x7f020688;
		public static final int ms_ltq_right_vip2 = 0x7f020689;
		public static final int ms_ltq_right_vip3 = 0x7f02068a;
		public static final int ms_ltq_right_vip4 = 0x7f02068b;
		public static final int ms_ltq_sd = 0x7f02068c;
		public static final int ms_male_icon_small = 0x7f02068d;
		public static final int ms_muted_icon_normal = 0x7f0206ed;
		public static final int ms_muted_icon_pressed = 0x7f02068e;
		public static final int ms_my_wallet_icon = 0x7f02068f;
		public static final int ms_my_way = 0x7f020690;
		public static final int ms_myguard_01 = 0x7f020691;
		public static final int ms_myguard_02 = 0x7f020692;
		public static final int ms_notice_logo = 0x7f020693;
		public static final int ms_play_icon_small = 0x7f020694;
		public static final int ms_prices_button_grey = 0x7f020695;
		public static final int ms_private_delete_icon = 0x7f020696;
		public static final int ms_private_img_icon = 0x7f020697;
		public static final int ms_rankings_crown_one = 0x7f020698;
		public static final int ms_rankings_crown_three = 0x7f020699;
		public static final int ms_rankings_crown_two = 0x7f02069a;
		public static final int ms_rankings_order_grey_bj = 0x7f02069b;
		public static final int ms_rankings_order_orange_bj = 0x7f02069c;
		public static final int ms_read_bg = 0x7f02069d;
		public static final int ms_recording_play_icon = 0x7f02069e;
		public static final int ms_recording_suspended_icon = 0x7f02069f;
		public static final int ms_red_bg = 0x7f0206a0;
		public static final int ms_red_bg1 = 0x7f0206a1;
		public static final int ms_round_bkx = 0x7f0206a2;
		public static final int ms_round_xz = 0x7f0206a3;
		public static final int ms_share_default_logo = 0x7f0206a4;
		public static final int ms_share_message_icon = 0x7f0206a5;
		public static final int ms_share_sina_icon = 0x7f0206a6;
		public static final int ms_share_tencent_icon = 0x7f0206a7;
		public static final int ms_share_tencent_space_icon = 0x7f0206a8;
		public static final int ms_share_weixin_friends_icon = 0x7f0206a9;
		public static final int ms_share_weixin_icon = 0x7f0206aa;
		public static final int ms_sign_icon0 = 0x7f0206ab;
		public static final int ms_sign_icon1 = 0x7f0206ac;
		public static final int ms_sign_icon2 = 0x7f0206ad;
		public static final int ms_sign_icon3 = 0x7f0206ae;
		public static final int ms_sign_icon4 = 0x7f0206af;
		public static final int ms_sign_icon5 = 0x7f0206b0;
		public static final int ms_success_icon = 0x7f0206b1;
		public static final int ms_suspended_icon_small = 0x7f0206b2;
		public static final int ms_top_be_praised_icon = 0x7f0206b3;
		public static final int ms_top_location_icon = 0x7f0206b4;
		public static final int ms_upload_photos_fail = 0x7f0206b5;
		public static final int ms_upload_photos_ok = 0x7f0206b6;
		public static final int ms_wallet_bill_icon = 0x7f0206b7;
		public static final int ms_wallet_integral_iocn = 0x7f0206b8;
		public static final int ms_yourself_certificate_no = 0x7f0206b9;
		public static final int ms_yourself_certificate_ok = 0x7f0206ba;
		public static final int ms_zhiye_gong = 0x7f0206bb;
		public static final int ms_zhiye_it = 0x7f0206bc;
		public static final int ms_zhiye_jiao = 0x7f0206bd;
		public static final int ms_zhiye_jin = 0x7f0206be;
		public static final int ms_zhiye_shang = 0x7f0206bf;
		public static final int ms_zhiye_wen = 0x7f0206c0;
		public static final int ms_zhiye_wu = 0x7f0206c1;
		public static final int ms_zhiye_xue = 0x7f0206c2;
		public static final int ms_zhiye_yi = 0x7f0206c3;
		public static final int ms_zhiye_zheng = 0x7f0206c4;
		public static final int mywallet_question_bg = 0x7f0206c5;
		public static final int nearby_button_bg2 = 0x7f0206c6;
		public static final int nearby_button_bg4 = 0x7f0206c7;
		public static final int open_chat_button = 0x7f0206c8;
		public static final int point_focus = 0x7f0206c9;
		public static final int point_normal = 0x7f0206ca;
		public static final int public_toast_progress_icon = 0x7f0206cb;
		public static final int rerecord_right_bottom_nor_bg = 0x7f0206cc;
		public static final int rerecord_right_bottom_pre_bg = 0x7f0206cd;
		public static final int sb1 = 0x7f0206ce;
		public static final int sb10 = 0x7f0206cf;
		public static final int sb11 = 0x7f0206d0;
		public static final int sb12 = 0x7f0206d1;
		public static final int sb2 = 0x7f0206d2;
		public static final int sb3 = 0x7f0206d3;
		public static final int sb4 = 0x7f0206d4;
		public static final int sb5 = 0x7f0206d5;
		public static final int sb6 = 0x7f0206d6;
		public static final int sb7 = 0x7f0206d7;
		public static final int sb8 = 0x7f0206d8;
		public static final int sb9 = 0x7f0206d9;
		public static final int selector_ms_chat_expression_deleted = 0x7f0206da;
		public static final int selector_return_icon = 0x7f0206db;
		public static final int setting_bg_2center_selector = 0x7f0206dc;
		public static final int settings_item_divider = 0x7f0206dd;
		public static final int shape_bottom_right_round_rect = 0x7f0206de;
		public static final int shipin_1 = 0x7f0206df;
		public static final int show_photo_praise_select = 0x7f0206e0;
		public static final int show_photo_report_select = 0x7f0206e1;
		public static final int text_mesage_left_bg = 0x7f0206e2;
		public static final int text_mesage_left_vip1_bg = 0x7f0206e3;
		public static final int text_mesage_left_vip2_bg = 0x7f0206e4;
		public static final int text_mesage_left_vip3_bg = 0x7f0206e5;
		public static final int text_mesage_left_vip4_bg = 0x7f0206e6;
		public static final int text_mesage_right_bg = 0x7f0206e7;
		public static final int text_mesage_right_vip1_bg = 0x7f0206e8;
		public static final int text_mesage_right_vip2_bg = 0x7f0206e9;
		public static final int text_mesage_right_vip3_bg = 0x7f0206ea;
		public static final int text_mesage_right_vip4_bg = 0x7f0206eb;
		public static final int tick = 0x7f0206ec;
    }
	public static final class id {
		public static final int Control_MyTotali_Image = 2131362685;
		public static final int Control_MyTotali_Text = 2131362686;
		public static final int DEFAULT = 2131361814;
		public static final int FILL = 2131361807;
		public static final int ProgressBar = 2131363330;
		public static final int SMALL_GIF = 2131361816;
		public static final int STROKE = 2131361806;
		public static final int WX = 2131361815;
		public static final int about_divider_line_one1 = 2131363100;
		public static final int about_divider_line_one2 = 2131363102;
		public static final int about_divider_line_one3 = 2131363104;
		public static final int account_tv = 2131362034;
		public static final int account_tv1 = 2131362033;
		public static final int ad_box = 2131363457;
		public static final int add_friend_button_user_photot = 2131363431;
		public static final int address_layout = 2131362174;
		public static final int age = 2131362822;
		public static final int ageTextView0 = 2131362060;
		public static final int ageTextView1 = 2131362068;
		public static final int ageTextView2 = 2131362076;
		public static final int ageTextView3 = 2131362084;
		public static final int age_layout = 2131362142;
		public static final int age_t = 2131362938;
		public static final int all_box = 2131363449;
		public static final int answerCall = 2131362293;
		public static final int answerCallText = 2131362294;
		public static final int arrow = 2131362328;
		public static final int audioSignLayout = 2131363346;
		public static final int audioSignTextView = 2131363349;
		public static final int audio_type = 2131362730;
		public static final int audio_type_price = 2131362737;
		public static final int autocomplete_chat_fans = 2131363423;
		public static final int avatar = 2131362935;
		public static final int avatarImageView0 = 2131362057;
		public static final int avatarImageView1 = 2131362065;
		public static final int avatarImageView2 = 2131362073;
		public static final int avatarImageView3 = 2131362081;
		public static final int avator = 2131361939;
		public static final int avator_box = 2131361938;
		public static final int avator_box_top_line = 2131361937;
		public static final int avator_box_under_line = 2131361941;
		public static final int backButton = 2131362275;
		public static final int back_wait = 2131361900;
		public static final int back_wait_and_raise_price = 2131361899;
		public static final int below_list_box = 2131362407;
		public static final int birthday_layout = 2131362483;
		public static final int birthday_title = 2131362484;
		public static final int block_arrow = 2131363230;
		public static final int block_not_person = 2131361872;
		public static final int block_not_text = 2131361873;
		public static final int block_persons = 2131361871;
		public static final int both = 2131361795;
		public static final int bottom = 2131361854;
		public static final int bottomBar = 2131362032;
		public static final int bottomBox = 2131362281;
		public static final int bottomView = 2131362269;
		public static final int bottom_bar = 2131362396;
		public static final int bottom_line = 2131362592;
		public static final int bottom_line1 = 2131362799;
		public static final int bottom_line2 = 2131362805;
		public static final int bottom_tv = 2131361893;
		public static final int box_image = 2131362855;
		public static final int box_info = 2131362858;
		public static final int bt_back = 2131363136;
		public static final int bt_done = 2131363097;
		public static final int bt_line1 = 2131362800;
		public static final int bt_line2 = 2131362806;
		public static final int btn_3333 = 2131362577;
		public static final int btn_Auth_photo = 2131362353;
		public static final int btn_VipList = 2131362424;
		public static final int btn_answer = 2131361931;
		public static final int btn_answer_1 = 2131363312;
		public static final int btn_answer_2 = 2131363313;
		public static final int btn_answer_3 = 2131363314;
		public static final int btn_answer_4 = 2131363315;
		public static final int btn_audio_model = 2131362569;
		public static final int btn_back = 2131363355;
		public static final int btn_call = 2131362284;
		public static final int btn_change = 2131363401;
		public static final int btn_choice_sex = 2131362482;
		public static final int btn_edit_head = 2131362352;
		public static final int btn_function = 2131362282;
		public static final int btn_goldcoin = 2131362436;
		public static final int btn_hangup = 2131361932;
		public static final int btn_imagedel = 2131361985;
		public static final int btn_indicator1 = 2131362581;
		public static final int btn_indicator2 = 2131362582;
		public static final int btn_install_cancel = 2131362831;
		public static final int btn_install_ok = 2131362832;
		public static final int btn_lock_picture = 2131363329;
		public static final int btn_login = 2131362461;
		public static final int btn_money = 2131362444;
		public static final int btn_mute = 2131362274;
		public static final int btn_photo_title = 2131362574;
		public static final int btn_record = 2131362283;
		public static final int btn_record_move = 2131362306;
		public static final int btn_record_voice = 2131362564;
		public static final int btn_record_voice2 = 2131362571;
		public static final int btn_register = 2131362460;
		public static final int btn_right = 2131362038;
		public static final int btn_send = 2131362568;
		public static final int btn_send_contact = 2131362255;
		public static final int btn_speakon = 2131362272;
		public static final int btn_sub = 2131362888;
		public static final int btn_text_model = 2131362570;
		public static final int btn_under_add = 2131362562;
		public static final int btn_under_add2 = 2131362566;
		public static final int btn_under_expression = 2131362563;
		public static final int btn_under_expression2 = 2131362567;
		public static final int btn_under_photo = 2131362573;
		public static final int btn_under_shooting = 2131362575;
		public static final int btn_upload_picture = 2131363439;
		public static final int btn_upload_picture_man = 2131363438;
		public static final int btn_upload_picture_me = 2131363440;
		public static final int buttom_layout = 2131362632;
		public static final int buttonLinearLayout = 2131362622;
		public static final int buttonTextView = 2131362623;
		public static final int button_box = 2131362732;
		public static final int button_layout = 2131362467;
		public static final int button_layout1 = 2131362878;
		public static final int button_left = 2131362036;
		public static final int button_mute = 2131361892;
		public static final int button_right = 2131361935;
		public static final int button_right_save = 2131363072;
		public static final int button_start = 2131362792;
		public static final int buy_vip_button = 2131363450;
		public static final int callImage = 2131362261;
		public static final int callImageView = 2131362946;
		public static final int callTimeLayout = 2131362271;
		public static final int callTimeTextView = 2131362006;
		public static final int callUserHead = 2131362291;
		public static final int callUserHeadBelowAnimation = 2131362297;
		public static final int callUserHeadTypeTip = 2131362298;
		public static final int callUserHeadTypeTip2 = 2131362295;
		public static final int callUserHeadTypeTip3 = 2131362296;
		public static final int call_answerSlidingTab = 2131361930;
		public static final int call_button = 2131362945;
		public static final int call_down_control_carry = 2131361922;
		public static final int call_down_control_overImg = 2131361929;
		public static final int call_down_control_overlayout_left = 2131361928;
		public static final int call_down_control_quiet = 2131361925;
		public static final int call_layout_backgroud = 2131361911;
		public static final int call_name = 2131361914;
		public static final int call_netStrength = 2131361913;
		public static final int call_up_control_header = 2131361917;
		public static final int call_up_control_header_bg = 2131361918;
		public static final int call_up_control_statetext = 2131361920;
		public static final int call_up_layout = 2131361919;
		public static final int call_user_have_back = 2131361915;
		public static final int callback_button = 2131362743;
		public static final int calling_buttom_layout = 2131361921;
		public static final int calling_middle_layout = 2131361916;
		public static final int calling_title_layout = 2131361912;
		public static final int calltime_layout = 2131362131;
		public static final int calltime_layout_line = 2131362371;
		public static final int camera_preview = 2131362391;
		public static final int cancel = 2131362733;
		public static final int cancelLinearLayout = 2131362650;
		public static final int cancelTextView = 2131362651;
		public static final int cancelTipTextView = 2131362789;
		public static final int cancel_camera = 2131362399;
		public static final int cdvc_facelist1 = 2131362579;
		public static final int cdvc_facelist2 = 2131362580;
		public static final int center = 2131361835;
		public static final int centerBottom = 2131361836;
		public static final int centerBottomCrop = 2131361845;
		public static final int centerCrop = 2131361844;
		public static final int centerInside = 2131361850;
		public static final int centerTop = 2131361834;
		public static final int centerTopCrop = 2131361843;
		public static final int center_layout = 2131361970;
		public static final int change_password_comit = 2131362518;
		public static final int change_pwd_text = 2131362514;
		public static final int change_pwd_view_button_return = 2131362510;
		public static final int change_pwd_view_info_button = 2131362512;
		public static final int change_pwd_view_title = 2131362511;
		public static final int change_pwd_view_title_rel = 2131362509;
		public static final int chargeSeting = 2131363041;
		public static final int charge_btn = 2131362035;
		public static final int chat_item_activity_frame = 2131362526;
		public static final int chat_item_activity_image = 2131362527;
		public static final int chat_item_activity_image_layout = 2131362525;
		public static final int chat_item_activity_text_content = 2131362533;
		public static final int chat_item_activity_text_layout = 2131362530;
		public static final int chat_item_activity_text_title = 2131362531;
		public static final int chat_item_activity_title = 2131362529;
		public static final int chat_self_topic = 2131362784;
		public static final int chat_self_topic_box = 2131362783;
		public static final int chat_title = 2131362776;
		public static final int checkBox = 2131363408;
		public static final int check_ailiao = 2131363065;
		public static final int check_openFec = 2131363054;
		public static final int child = 2131361857;
		public static final int chooseNumButton = 2131362026;
		public static final int choose_box = 2131362728;
		public static final int chooseimg2 = 2131362517;
		public static final int city_button = 2131362245;
		public static final int city_button_box = 2131362243;
		public static final int city_button_nolimit = 2131362244;
		public static final int city_title = 2131362241;
		public static final int city_title_below_line = 2131362242;
		public static final int clearNumberImageView = 2131362772;
		public static final int clearPasswordImageView = 2131362965;
		public static final int clickBottomBack = 2131363300;
		public static final int close = 2131363090;
		public static final int closeButton = 2131362506;
		public static final int closeNumTextView = 2131363165;
		public static final int closeTextView = 2131362619;
		public static final int close_order = 2131362934;
		public static final int close_recod = 2131362724;
		public static final int coin = 2131362781;
		public static final int coinsBalanceTextView = 2131362198;
		public static final int commentTv = 2131362614;
		public static final int comments_auth = 2131362904;
		public static final int comments_content = 2131362908;
		public static final int comments_del = 2131362907;
		public static final int comments_gift = 2131362911;
		public static final int comments_giftname = 2131362913;
		public static final int comments_head = 2131362902;
		public static final int comments_head_vip = 2131362910;
		public static final int comments_heat = 2131362914;
		public static final int comments_leave = 2131362912;
		public static final int comments_level = 2131362905;
		public static final int comments_ll = 2131362901;
		public static final int comments_name = 2131362903;
		public static final int comments_time = 2131362906;
		public static final int confirm = 2131362735;
		public static final int confirmButton = 2131362016;
		public static final int confirmLinearLayout = 2131362734;
		public static final int confirm_cb = 2131363380;
		public static final int constellation_layout = 2131362145;
		public static final int constellation_title = 2131362487;
		public static final int consult_tv = 2131362613;
		public static final int container = 2131361823;
		public static final int contentLinearLayout = 2131362620;
		public static final int contentWebView = 2131362621;
		public static final int control_GridView_ItemImage = 2131362660;
		public static final int control_GridView_ItemImage_gif = 2131362661;
		public static final int control_GridView_mediaItemImage = 2131362667;
		public static final int control_GridView_mediaItemText = 2131362668;
		public static final int control_GridView_newImageico = 2131362669;
		public static final int control_chatgiftanimation_image = 2131362626;
		public static final int control_crop_center_img = 2131362630;
		public static final int control_crop_center_layout = 2131362629;
		public static final int control_crop_cropImage = 2131362627;
		public static final int control_crop_discard = 2131362628;
		public static final int control_crop_save = 2131362631;
		public static final int control_customize_dialog_button_cancel = 2131362453;
		public static final int control_customize_dialog_button_cancel_layout = 2131362452;
		public static final int control_customize_dialog_button_cancel_layout_p2p = 2131362639;
		public static final int control_customize_dialog_button_cancel_p2p = 2131362640;
		public static final int control_customize_dialog_button_ok = 2131362457;
		public static final int control_customize_dialog_button_ok_layout = 2131362456;
		public static final int control_customize_dialog_button_ok_layout_p2p = 2131362635;
		public static final int control_customize_dialog_button_ok_p2p = 2131362636;
		public static final int control_customize_dialog_button_reply = 2131362455;
		public static final int control_customize_dialog_button_reply_layout = 2131362454;
		public static final int control_customize_dialog_button_reply_layout_p2p = 2131362637;
		public static final int control_customize_dialog_button_reply_p2p = 2131362638;
		public static final int control_customize_dialog_imgage = 2131362446;
		public static final int control_customize_dialog_layout = 2131362449;
		public static final int control_customize_dialog_special_color_text = 2131362633;
		public static final int control_customize_dialog_title = 2131362447;
		public static final int control_customize_dialog_view_buttom_image = 2131362642;
		public static final int control_customize_dialog_view_button = 2131362451;
		public static final int control_customize_dialog_view_button_line = 2131362641;
		public static final int control_customize_dialog_view_button_p2p = 2131362634;
		public static final int control_customize_dialog_view_switch = 2131362450;
		public static final int control_customize_dialog_view_top = 2131362445;
		public static final int control_customize_mytoast_view_down = 2131362684;
		public static final int control_customize_mytoast_view_top = 2131362683;
		public static final int control_dialog_menu_title = 2131362646;
		public static final int control_dialog_register_cancel = 2131362644;
		public static final int control_dialog_register_ok = 2131362643;
		public static final int control_dialogmenu_list = 2131362649;
		public static final int control_dialogmenu_title = 2131362647;
		public static final int control_dialogsList_button = 2131362706;
		public static final int control_dialogsList_button_left = 2131362707;
		public static final int control_dialogsList_button_left_ico = 2131362708;
		public static final int control_dialogsList_button_left_text = 2131362709;
		public static final int control_dialogsList_button_right = 2131362710;
		public static final int control_dialogsList_button_right_ico = 2131362711;
		public static final int control_dialogsList_button_right_text = 2131362712;
		public static final int control_letter_view_lettertext = 2131362662;
		public static final int control_progress_dialog_Text = 2131362689;
		public static final int control_progress_dialog_icon = 2131362688;
		public static final int control_progress_dialog_layout = 2131362687;
		public static final int control_refreshloadprocess_bar_load = 2131362665;
		public static final int control_refreshloadprocess_bar_main = 2131362663;
		public static final int control_refreshloadprocess_bar_text = 2131362666;
		public static final int control_refreshloadprocess_bar_text_time = 2131362690;
		public static final int control_search_input_layout_fans = 2131363422;
		public static final int control_search_t9_cancel_btn_fans = 2131363425;
		public static final int controlialogRelativeLayout = 2131362645;
		public static final int counry_letter = 2131363427;
		public static final int counry_name = 2131363428;
		public static final int counry_name_num = 2131363429;
		public static final int crownImageView = 2131363342;
		public static final int defaultLinearLayout = 2131362088;
		public static final int descTextView = 2131363409;
		public static final int dialog_menu_item_layout = 2131362652;
		public static final int dialogmenu_help = 2131362703;
		public static final int dialogmenu_ico = 2131362701;
		public static final int dialogmenu_item_ico = 2131362653;
		public static final int dialogmenu_item_line = 2131362648;
		public static final int dialogmenu_item_newtip = 2131362656;
		public static final int dialogmenu_item_one_text = 2131362654;
		public static final int dialogmenu_item_select = 2131362657;
		public static final int dialogmenu_item_two_text = 2131362655;
		public static final int dialogmenu_list = 2131362705;
		public static final int dialogmenu_showinfo = 2131362704;
		public static final int dialogmenu_title = 2131362702;
		public static final int disabled = 2131361792;
		public static final int divider_line_one = 2131362474;
		public static final int divider_line_one0 = 2131362156;
		public static final int divider_line_one1 = 2131363086;
		public static final int divider_line_one2 = 2131363089;
		public static final int divider_line_one3 = 2131362992;
		public static final int divider_line_one4 = 2131363046;
		public static final int divider_line_one6 = 2131362188;
		public static final int drawWaverView = 2131363246;
		public static final int duanxin_divider_line_one = 2131363207;
		public static final int dynamic_commentList = 2131363068;
		public static final int dynamic_multiImagView = 2131363066;
		public static final int ed_send_message = 2131362254;
		public static final int editText = 2131362017;
		public static final int editTextPanel = 2131362015;
		public static final int editText_contact = 2131363112;
		public static final int editText_description = 2131363111;
		public static final int edit_dynamic = 2131362207;
		public static final int edit_friend_button_user_photot = 2131363430;
		public static final int edit_img = 2131362481;
		public static final int edit_img1 = 2131362486;
		public static final int edit_img2 = 2131362489;
		public static final int edit_img3 = 2131362497;
		public static final int edit_img4 = 2131362493;
		public static final int edt_g729pkgNum = 2131363062;
		public static final int edt_pkgNum = 2131363058;
		public static final int endInside = 2131361851;
		public static final int end_video_call_btn = 2131362317;
		public static final int end_video_call_btn_box = 2131362315;
		public static final int et_birthday = 2131363142;
		public static final int et_brithday = 2131362485;
		public static final int et_constellation = 2131362488;
		public static final int et_input = 2131363367;
		public static final int et_input_text = 2131361956;
		public static final int et_interest = 2131362501;
		public static final int et_invitecode = 2131363150;
		public static final int et_location = 2131362496;
		public static final int et_nickname = 2131362480;
		public static final int et_signature = 2131362492;
		public static final int experience_num = 2131362217;
		public static final int experience_progressBar = 2131362216;
		public static final int expressCheckBox = 2131362279;
		public static final int expressImageView = 2131362615;
		public static final int expressPanel = 2131362774;
		public static final int expressView = 2131362507;
		public static final int fall_head = 2131362287;
		public static final int fans_cancel_text = 2131363424;
		public static final int fans_leve_layout = 2131362105;
		public static final int fans_num = 2131362369;
		public static final int fast = 2131361811;
		public static final int fill = 2131361805;
		public static final int fill_userinfo_tv = 2131362986;
		public static final int find_password_button_return = 2131362763;
		public static final int find_password_liaodou_title = 2131362764;
		public static final int find_password_next_button = 2131362773;
		public static final int find_password_view_title_rel = 2131362762;
		public static final int find_pwd_text = 2131362513;
		public static final int find_pwd_view_button_return = 2131362749;
		public static final int find_pwd_view_info_button = 2131362755;
		public static final int find_pwd_view_title = 2131362750;
		public static final int find_pwd_view_title_rel = 2131362748;
		public static final int fitCenter = 2131361829;
		public static final int fitEnd = 2131361830;
		public static final int fitStart = 2131361828;
		public static final int fitXY = 2131361827;
		public static final int fl_inner = 2131363339;
		public static final int fl_listview_frame = 2131362553;
		public static final int fl_signsound = 2131362842;
		public static final int flip = 2131361800;
		public static final int flower0 = 2131362300;
		public static final int flower1 = 2131362301;
		public static final int flower2 = 2131362302;
		public static final int flower3 = 2131362303;
		public static final int flower4 = 2131362304;
		public static final int flower5 = 2131362305;
		public static final int flowerBox = 2131362299;
		public static final int focus_fans_line = 2131362996;
		public static final int foldView = 2131363244;
		public static final int foldView2 = 2131363247;
		public static final int foldView2_innner = 2131363248;
		public static final int follow_num = 2131362103;
		public static final int fous_leve_layout = 2131362102;
		public static final int fragment_container = 2131362345;
		public static final int frame_layout = 2131361984;
		public static final int frame_title = 2131362823;
		public static final int functionButtonLayout = 2131362276;
		public static final int functionGridView = 2131362775;
		public static final int functionListView = 2131362202;
		public static final int functionListViewTopLine = 2131362201;
		public static final int commontab_TabButtonContainer = 0x7f0a0682;
		public static final int commontab_TabViewContainer = 0x7f0a0683;
		public static final int commontab_innerContainer = 0x7f0a0684;
		public static final int genderTextView = 0x7f0a0685;
		public static final int getpwd_text_title = 0x7f0a0686;
		public static final int giftDialogScrollView = 0x7f0a0687;
		public static final int giftDialogView = 0x7f0a0688;
		public static final int giftICO = 0x7f0a0689;
		public static final int giftNumTextView = 0x7f0a068a;
		public static final int giftPointsTextView = 0x7f0a068b;
		public static final int gift_btn = 0x7f0a068c;
		public static final int gift_close = 0x7f0a068d;
		public static final int gift_ico = 0x7f0a068e;
		public static final int gift_ico_new = 0x7f0a068f;
		public static final int gift_name = 0x7f0a0690;
		public static final int gift_pic_iv = 0x7f0a0691;
		public static final int gift_price = 0x7f0a0692;
		public static final int gift_score = 0x7f0a0693;
		public static final int grid = 0x7f0a0694;
		public static final int gv_gift_list = 0x7f0a0695;
		public static final int gview = 0x7f0a0696;
		public static final int hot_topic1 = 0x7f0a0697;
		public static final int hot_topic2 = 0x7f0a0698;
		public static final int hot_topic3 = 0x7f0a0699;
		public static final int id_index_gallery_item_image = 0x7f0a069a;
		public static final int id_total_count = 0x7f0a069b;
		public static final int imIcon = 0x7f0a069c;
		public static final int im_job = 0x7f0a069d;
		public static final int image = 0x7f0a069e;
		public static final int image1 = 0x7f0a069f;
		public static final int image2 = 0x7f0a06a0;
		public static final int imageView = 0x7f0a06a1;
		public static final int imageView1 = 0x7f0a06a2;
		public static final int imageView2 = 0x7f0a06a3;
		public static final int image_gif = 0x7f0a06a4;
		public static final int imagelook_img_love = 0x7f0a06a5;
		public static final int imagelook_text_jubao = 0x7f0a06a6;
		public static final int imagelook_text_jubao_ico = 0x7f0a06a7;
		public static final int imagelook_text_zan = 0x7f0a06a8;
		public static final int imageview_set_about_new = 0x7f0a06a9;
		public static final int img = 0x7f0a06aa;
		public static final int img0 = 0x7f0a06ab;
		public static final int img1 = 0x7f0a06ac;
		public static final int img2 = 0x7f0a06ad;
		public static final int img3 = 0x7f0a06ae;
		public static final int img4 = 0x7f0a06af;
		public static final int img5 = 0x7f0a06b0;
		public static final int img_blog_head = 0x7f0a06b1;
		public static final int img_blog_title = 0x7f0a06b2;
		public static final int img_blog_title_one = 0x7f0a06b3;
		public static final int img_blog_title_two = 0x7f0a06b4;
		public static final int img_blog_try = 0x7f0a06b5;
		public static final int img_check_update_newico = 0x7f0a06b6;
		public static final int img_close_dialog = 0x7f0a06b7;
		public static final int img_guard_head = 0x7f0a06b8;
		public static final int img_head = 0x7f0a06b9;
		public static final int img_loading_fail = 0x7f0a06ba;
		public static final int img_me_visitor = 0x7f0a06bb;
		public static final int img_medal_icon = 0x7f0a06bc;
		public static final int img_my_guard_head = 0x7f0a06bd;
		public static final int img_no_visitor_head = 0x7f0a06be;
		public static final int img_of_my_auth_head = 0x7f0a06bf;
		public static final int img_of_my_head = 0x7f0a06c0;
		public static final int img_photo_record = 0x7f0a06c1;
		public static final int img_play = 0x7f0a06c2;
		public static final int img_private_question_left = 0x7f0a06c3;
		public static final int img_private_question_right = 0x7f0a06c4;
		public static final int img_record = 0x7f0a06c5;
		public static final int img_retaped_record = 0x7f0a06c6;
		public static final int img_retaped_record1 = 0x7f0a06c7;
		public static final int img_send_gift = 0x7f0a06c8;
		public static final int img_vip_user1 = 0x7f0a06c9;
		public static final int img_vip_user2 = 0x7f0a06ca;
		public static final int img_vip_user3 = 0x7f0a06cb;
		public static final int img_visitor_me = 0x7f0a06cc;
		public static final int incomeCallingBox = 0x7f0a06cd;
		public static final int incomeCallingBoxShadow = 0x7f0a06ce;
		public static final int indicator = 0x7f0a06cf;
		public static final int interest_layout = 0x7f0a06d0;
		public static final int item_layout = 0x7f0a06d1;
		public static final int iv_audioing_left = 0x7f0a06d2;
		public static final int iv_audioing_right = 0x7f0a06d3;
		public static final int iv_call = 0x7f0a06d4;
		public static final int iv_call_v = 0x7f0a06d5;
		public static final int iv_close_ad_tip = 0x7f0a06d6;
		public static final int iv_control_carry = 0x7f0a06d7;
		public static final int iv_control_quiet = 0x7f0a06d8;
		public static final int iv_daily_one = 0x7f0a06d9;
		public static final int iv_daily_red = 0x7f0a06da;
		public static final int iv_daily_three = 0x7f0a06db;
		public static final int iv_daily_two = 0x7f0a06dc;
		public static final int iv_finish_get = 0x7f0a06dd;
		public static final int iv_icon_image = 0x7f0a06de;
		public static final int iv_location = 0x7f0a06df;
		public static final int iv_newbie_red = 0x7f0a06e0;
		public static final int iv_recharge = 0x7f0a06e1;
		public static final int iv_recording = 0x7f0a06e2;
		public static final int iv_signsound = 0x7f0a06e3;
		public static final int iv_signsound_anim = 0x7f0a06e4;
		public static final int iv_small_gift = 0x7f0a06e5;
		public static final int iv_star1 = 0x7f0a06e6;
		public static final int iv_star2 = 0x7f0a06e7;
		public static final int iv_star3 = 0x7f0a06e8;
		public static final int iv_star4 = 0x7f0a06e9;
		public static final int iv_star5 = 0x7f0a06ea;
		public static final int iv_user_level1 = 0x7f0a06eb;
		public static final int iv_user_level2 = 0x7f0a06ec;
		public static final int jifenyueLayout = 0x7f0a06ed;
		public static final int job_layout = 0x7f0a06ee;
		public static final int kll_rootlayout = 0x7f0a06ef;
		public static final int laylout_baseview = 0x7f0a06f0;
		public static final int layout0 = 0x7f0a06f1;
		public static final int layout1 = 0x7f0a06f2;
		public static final int layout2 = 0x7f0a06f3;
		public static final int layout3 = 0x7f0a06f4;
		public static final int layout4 = 0x7f0a06f5;
		public static final int layout5 = 0x7f0a06f6;
		public static final int layout6 = 0x7f0a06f7;
		public static final int layout_Angel_BG = 0x7f0a06f8;
		public static final int layout_add_picture = 0x7f0a06f9;
		public static final int layout_answer_view = 0x7f0a06fa;
		public static final int layout_audio_play = 0x7f0a06fb;
		public static final int layout_authenticationInfo_title = 0x7f0a06fc;
		public static final int layout_blog_comment = 0x7f0a06fd;
		public static final int layout_blog_hot = 0x7f0a06fe;
		public static final int layout_blog_send_gift = 0x7f0a06ff;
		public static final int layout_blog_share = 0x7f0a0700;
		public static final int layout_blog_try = 0x7f0a0701;
		public static final int layout_boy_desc = 0x7f0a0702;
		public static final int layout_btn1 = 0x7f0a0703;
		public static final int layout_btn2 = 0x7f0a0704;
		public static final int layout_btn_1_2 = 0x7f0a0705;
		public static final int layout_cancel = 0x7f0a0706;
		public static final int layout_comment_total = 0x7f0a0707;
		public static final int layout_dynamic_edit = 0x7f0a0708;
		public static final int layout_dynamic_guestlist = 0x7f0a0709;
		public static final int layout_friend_buttom = 0x7f0a070a;
		public static final int layout_girl_desc = 0x7f0a070b;
		public static final int layout_header = 0x7f0a070c;
		public static final int layout_hot = 0x7f0a070d;
		public static final int layout_id_bottom = 0x7f0a070e;
		public static final int layout_imagelook_Report = 0x7f0a070f;
		public static final int layout_imagelook_zan = 0x7f0a0710;
		public static final int layout_indicator = 0x7f0a0711;
		public static final int layout_list = 0x7f0a0712;
		public static final int layout_my_visitor = 0x7f0a0713;
		public static final int layout_no_visitor_view = 0x7f0a0714;
		public static final int layout_pic_authenticationInfo = 0x7f0a0715;
		public static final int layout_pic_authenticationInfo_box = 0x7f0a0716;
		public static final int layout_pic_authenticationInfo_content = 0x7f0a0717;
		public static final int layout_pic_authenticationInfo_title = 0x7f0a0718;
		public static final int layout_picture_lock = 0x7f0a0719;
		public static final int layout_public = 0x7f0a071a;
		public static final int layout_reaudio = 0x7f0a071b;
		public static final int layout_rightButton = 0x7f0a071c;
		public static final int layout_save_sound_recording = 0x7f0a071d;
		public static final int layout_showView = 0x7f0a071e;
		public static final int layout_times_sms = 0x7f0a071f;
		public static final int layout_title_multi_lookbigphoto = 0x7f0a0720;
		public static final int layout_total_count = 0x7f0a0721;
		public static final int layout_vip1_bg = 0x7f0a0722;
		public static final int layout_vip2_bg = 0x7f0a0723;
		public static final int layout_vip3_bg = 0x7f0a0724;
		public static final int layout_vip_visitor_null = 0x7f0a0725;
		public static final int layout_visitor_me = 0x7f0a0726;
		public static final int layout_visitor_null = 0x7f0a0727;
		public static final int layout_voic_authenticationInfo_title = 0x7f0a0728;
		public static final int layout_voic_authenticationInfo_title1 = 0x7f0a0729;
		public static final int layout_watch_angel = 0x7f0a072a;
		public static final int layout_watch_angle_bg = 0x7f0a072b;
		public static final int layout_watch_ever = 0x7f0a072c;
		public static final int layout_watch_of_my = 0x7f0a072d;
		public static final int layout_watch_soon = 0x7f0a072e;
		public static final int leftButton = 0x7f0a072f;
		public static final int leftCallIco = 0x7f0a0730;
		public static final int left_iv_private_image = 0x7f0a0731;
		public static final int left_iv_private_image_unread = 0x7f0a0732;
		public static final int left_iv_progress_icon = 0x7f0a0733;
		public static final int left_iv_sound_unread = 0x7f0a0734;
		public static final int left_iv_text = 0x7f0a0735;
		public static final int left_iv_text_headpic = 0x7f0a0736;
		public static final int left_message_pic = 0x7f0a0737;
		public static final int left_playtime_tv = 0x7f0a0738;
		public static final int left_readState_iv = 0x7f0a0739;
		public static final int left_readState_price_iv = 0x7f0a073a;
		public static final int left_sendflower_box = 0x7f0a073b;
		public static final int left_sendflower_button = 0x7f0a073c;
		public static final int left_sendflower_button_top_number = 0x7f0a073d;
		public static final int left_tv = 0x7f0a073e;
		public static final int left_video_fired_text = 0x7f0a073f;
		public static final int left_video_pic = 0x7f0a0740;
		public static final int left_video_play = 0x7f0a0741;
		public static final int left_video_progress_icon = 0x7f0a0742;
		public static final int levelBox = 0x7f0a0743;
		public static final int level_layout = 0x7f0a0744;
		public static final int level_line1 = 0x7f0a0745;
		public static final int line = 0x7f0a0746;
		public static final int line_star = 0x7f0a0747;
		public static final int list = 0x7f0a0748;
		public static final int listView = 0x7f0a0749;
		public static final int listview_setip = 0x7f0a074a;
		public static final int ll_call = 0x7f0a074b;
		public static final int ll_call_v = 0x7f0a074c;
		public static final int ll_chat_footer_expression = 0x7f0a074d;
		public static final int ll_chat_footer_funcation = 0x7f0a074e;
		public static final int ll_fans = 0x7f0a074f;
		public static final int ll_gift_txt = 0x7f0a0750;
		public static final int ll_guard_content = 0x7f0a0751;
		public static final int ll_img_star = 0x7f0a0752;
		public static final int ll_loading = 0x7f0a0753;
		public static final int ll_man = 0x7f0a0754;
		public static final int ll_null_layout = 0x7f0a0755;
		public static final int ll_play = 0x7f0a0756;
		public static final int ll_record = 0x7f0a0757;
		public static final int ll_recording_layout = 0x7f0a0758;
		public static final int ll_remove_black = 0x7f0a0759;
		public static final int ll_say = 0x7f0a075a;
		public static final int ll_say_focus = 0x7f0a075b;
		public static final int ll_send_gift = 0x7f0a075c;
		public static final int ll_show_msg_layout = 0x7f0a075d;
		public static final int ll_signsound = 0x7f0a075e;
		public static final int ll_user_sex = 0x7f0a075f;
		public static final int ll_women = 0x7f0a0760;
		public static final int loading = 0x7f0a0761;
		public static final int localVideo = 0x7f0a0762;
		public static final int location_layout = 0x7f0a0763;
		public static final int login_backgroud = 0x7f0a0764;
		public static final int login_button_default = 0x7f0a0765;
		public static final int login_button_qq = 0x7f0a0766;
		public static final int login_button_wx = 0x7f0a0767;
		public static final int login_password = 0x7f0a0768;
		public static final int login_phone = 0x7f0a0769;
		public static final int login_user_btn = 0x7f0a076a;
		public static final int logoImageView = 0x7f0a076b;
		public static final int look_friend_callback_button_user_photot = 0x7f0a076c;
		public static final int look_friend_show_title_user_photot = 0x7f0a076d;
		public static final int look_img_back_button = 0x7f0a076e;
		public static final int look_img_back_title = 0x7f0a076f;
		public static final int look_img_btn_settoheadimg = 0x7f0a0770;
		public static final int lv_call_charge_set = 0x7f0a0771;
		public static final int lv_comments_list = 0x7f0a0772;
		public static final int lv_daily_task = 0x7f0a0773;
		public static final int lv_goldcoin_recharge = 0x7f0a0774;
		public static final int lv_message_list = 0x7f0a0775;
		public static final int lv_newbie_task = 0x7f0a0776;
		public static final int lv_visitor_list = 0x7f0a0777;
		public static final int lv_watch_ever = 0x7f0a0778;
		public static final int lv_watch_of_my = 0x7f0a0779;
		public static final int lv_watch_soon = 0x7f0a077a;
		public static final int mainView = 0x7f0a077b;
		public static final int main_friend_new = 0x7f0a077c;
		public static final int main_radio = 0x7f0a077d;
		public static final int match_price = 0x7f0a077e;
		public static final int medal_desc = 0x7f0a077f;
		public static final int medal_img = 0x7f0a0780;
		public static final int medal_name = 0x7f0a0781;
		public static final int meili_num = 0x7f0a0782;
		public static final int message_tv = 0x7f0a0783;
		public static final int middle_layout = 0x7f0a0784;
		public static final int model_adViewBottom = 0x7f0a0785;
		public static final int model_adViewTop = 0x7f0a0786;
		public static final int moive_rv = 0x7f0a0787;
		public static final int more_red_new = 0x7f0a0788;
		public static final int move_top_bar = 0x7f0a0789;
		public static final int mute_sound_rel_text = 0x7f0a078a;
		public static final int mute_sound_time_end_text = 0x7f0a078b;
		public static final int mute_sound_time_start_text = 0x7f0a078c;
		public static final int my_auth_photo_img = 0x7f0a078d;
		public static final int my_partner_list = 0x7f0a078e;
		public static final int nameTextView = 0x7f0a078f;
		public static final int nameTextView1 = 0x7f0a0790;
		public static final int nameTextView2 = 0x7f0a0791;
		public static final int navBar = 0x7f0a0792;
		public static final int navbar_leftButton = 0x7f0a0793;
		public static final int newImageView = 0x7f0a0794;
		public static final int newMeaasgeCount = 0x7f0a0795;
		public static final int next_button = 0x7f0a0796;
		public static final int nick_layout = 0x7f0a0797;
		public static final int nickname = 0x7f0a0798;
		public static final int not_disturb_sound_rel_text = 0x7f0a0799;
		public static final int not_disturb_sound_text = 0x7f0a079a;
		public static final int not_disturb_time_end_text = 0x7f0a079b;
		public static final int not_disturb_time_start_text = 0x7f0a079c;
		public static final int openVipButton = 0x7f0a079d;
		public static final int orderImageView = 0x7f0a079e;
		public static final int orderTextView = 0x7f0a079f;
		public static final int pager = 0x7f0a07a0;
		public static final int pause_btn = 0x7f0a07a1;
		public static final int pb_starting_img = 0x7f0a07a2;
		public static final int photo_button = 0x7f0a07a3;
		public static final int photo_button_all = 0x7f0a07a4;
		public static final int picture_image = 0x7f0a07a5;
		public static final int play = 0x7f0a07a6;
		public static final int play1 = 0x7f0a07a7;
		public static final int playImageView = 0x7f0a07a8;
		public static final int play_btn = 0x7f0a07a9;
		public static final int play_surfaceV = 0x7f0a07aa;
		public static final int play_voice_recorder_pbar = 0x7f0a07ab;
		public static final int play_voice_recorder_pbar1 = 0x7f0a07ac;
		public static final int playingImageView = 0x7f0a07ad;
		public static final int plusCheckBox = 0x7f0a07ae;
		public static final int plv_blog_list = 0x7f0a07af;
		public static final int plv_datalist = 0x7f0a07b0;
		public static final int plv_nearby_user_list = 0x7f0a07b1;
		public static final int pointsBalanceTextView = 0x7f0a07b2;
		public static final int popularity_vauthor_layout = 0x7f0a07b3;
		public static final int priceBox_audio = 0x7f0a07b4;
		public static final int priceBox_audio_text = 0x7f0a07b5;
		public static final int priceBox_video = 0x7f0a07b6;
		public static final int priceBox_video_text = 0x7f0a07b7;
		public static final int private_image = 0x7f0a07b8;
		public static final int private_image_black_bg = 0x7f0a07b9;
		public static final int private_image_progress = 0x7f0a07ba;
		public static final int progressBar = 0x7f0a07bb;
		public static final int progressView = 0x7f0a07bc;
		public static final int public_contact_head = 0x7f0a07bd;
		public static final int public_titlebar_layou_title = 0x7f0a07be;
		public static final int public_titlebar_layout = 0x7f0a07bf;
		public static final int public_user_detail_guardlist_box = 0x7f0a07c0;
		public static final int public_user_detail_otherlist_box = 0x7f0a07c1;
		public static final int pull_refresh_list = 0x7f0a07c2;
		public static final int radio_button0 = 0x7f0a07c3;
		public static final int radio_button1 = 0x7f0a07c4;
		public static final int radio_button2 = 0x7f0a07c5;
		public static final int radio_button3 = 0x7f0a07c6;
		public static final int raisePriceTextView = 0x7f0a07c7;
		public static final int raisePrice_button = 0x7f0a07c8;
		public static final int rankStateImageView = 0x7f0a07c9;
		public static final int receive_message_checkbox = 0x7f0a07ca;
		public static final int receive_message_layout = 0x7f0a07cb;
		public static final int receive_message_nomessage_checkbox = 0x7f0a07cc;
		public static final int receive_message_nomessage_layout = 0x7f0a07cd;
		public static final int receive_mute_sound_checkbox = 0x7f0a07ce;
		public static final int receive_mute_sound_layout = 0x7f0a07cf;
		public static final int receive_not_disturb_layout = 0x7f0a07d0;
		public static final int receive_not_disturb_sound_checkbox = 0x7f0a07d1;
		public static final int receive_not_disturb_sound_layout = 0x7f0a07d2;
		public static final int recharge_money = 0x7f0a07d3;
		public static final int recharge_name = 0x7f0a07d4;
		public static final int recommed_persons = 0x7f0a07d5;
		public static final int recommend_head = 0x7f0a07d6;
		public static final int recommend_name = 0x7f0a07d7;
		public static final int recordButton = 0x7f0a07d8;
		public static final int record_shutter = 0x7f0a07d9;
		public static final int record_time = 0x7f0a07da;
		public static final int record_time1 = 0x7f0a07db;
		public static final int recording_view = 0x7f0a07dc;
		public static final int redio_time_text = 0x7f0a07dd;
		public static final int refreshLayout = 0x7f0a07de;
		public static final int refreshTipText = 0x7f0a07df;
		public static final int refuseCall = 0x7f0a07e0;
		public static final int region_list = 0x7f0a07e1;
		public static final int register_login_text_get_verification_code = 0x7f0a07e2;
		public static final int register_login_text_get_verification_code_time = 0x7f0a07e3;
		public static final int relative_my_guard = 0x7f0a07e4;
		public static final int remoteVideo = 0x7f0a07e5;
		public static final int reord = 0x7f0a07e6;
		public static final int reord1 = 0x7f0a07e7;
		public static final int rightButton = 0x7f0a07e8;
		public static final int rightCallIco = 0x7f0a07e9;
		public static final int rightImage = 0x7f0a07ea;
		public static final int right_iv_private_image = 0x7f0a07eb;
		public static final int right_iv_private_image_price_iv = 0x7f0a07ec;
		public static final int right_iv_private_image_progress_icon = 0x7f0a07ed;
		public static final int right_iv_private_image_readState_iv = 0x7f0a07ee;
		public static final int right_iv_progress_icon = 0x7f0a07ef;
		public static final int right_iv_text = 0x7f0a07f0;
		public static final int right_iv_text_headpic = 0x7f0a07f1;
		public static final int right_iv_text_price_iv = 0x7f0a07f2;
		public static final int right_iv_text_progress_icon = 0x7f0a07f3;
		public static final int right_iv_text_readState_iv = 0x7f0a07f4;
		public static final int right_message_pic = 0x7f0a07f5;
		public static final int right_message_pic_price_iv = 0x7f0a07f6;
		public static final int right_message_pic_progress_icon = 0x7f0a07f7;
		public static final int right_message_pic_readState_iv = 0x7f0a07f8;
		public static final int right_message_video_price_iv = 0x7f0a07f9;
		public static final int right_message_video_readState_iv = 0x7f0a07fa;
		public static final int right_playtime_tv = 0x7f0a07fb;
		public static final int right_sendflower_box = 0x7f0a07fc;
		public static final int right_sendflower_button = 0x7f0a07fd;
		public static final int right_sendflower_button_top_number = 0x7f0a07fe;
		public static final int right_tv = 0x7f0a07ff;
		public static final int right_video_fired_text = 0x7f0a0800;
		public static final int right_video_pic = 0x7f0a0801;
		public static final int right_video_pic_progress_icon = 0x7f0a0802;
		public static final int right_video_play = 0x7f0a0803;
		public static final int right_video_upload_progress = 0x7f0a0804;
		public static final int riv_header = 0x7f0a0805;
		public static final int rl = 0x7f0a0806;
		public static final int rl_ad = 0x7f0a0807;
		public static final int rl_alipay = 0x7f0a0808;
		public static final int rl_block_layout = 0x7f0a0809;
		public static final int rl_blog = 0x7f0a080a;
		public static final int rl_bottom_layout = 0x7f0a080b;
		public static final int rl_charms = 0x7f0a080c;
		public static final int rl_chat_tools1 = 0x7f0a080d;
		public static final int rl_chat_tools2 = 0x7f0a080e;
		public static final int rl_daily = 0x7f0a080f;
		public static final int rl_daily_task = 0x7f0a0810;
		public static final int rl_empty_layout = 0x7f0a0811;
		public static final int rl_fans = 0x7f0a0812;
		public static final int rl_follow = 0x7f0a0813;
		public static final int rl_gift = 0x7f0a0814;
		public static final int rl_goods = 0x7f0a0815;
		public static final int rl_head = 0x7f0a0816;
		public static final int rl_headpic = 0x7f0a0817;
		public static final int rl_login_out = 0x7f0a0818;
		public static final int rl_new_im = 0x7f0a0819;
		public static final int rl_newbie = 0x7f0a081a;
		public static final int rl_object_layout = 0x7f0a081b;
		public static final int rl_picture = 0x7f0a081c;
		public static final int rl_set_nodisturb = 0x7f0a081d;
		public static final int rl_system_gift = 0x7f0a081e;
		public static final int rl_uppay = 0x7f0a081f;
		public static final int rl_wechat_pay = 0x7f0a0820;
		public static final int rlp_progress_bar = 0x7f0a0821;
		public static final int rootView = 0x7f0a0822;
		public static final int root_box = 0x7f0a0823;
		public static final int roundProgressBar = 0x7f0a0824;
		public static final int roundProgressBar3 = 0x7f0a0825;
		public static final int search_button = 0x7f0a0826;
		public static final int search_edit = 0x7f0a0827;
		public static final int select_accept_topic_title = 0x7f0a0828;
		public static final int select_box = 0x7f0a0829;
		public static final int select_box_end_text = 0x7f0a082a;
		public static final int select_topic_title = 0x7f0a082b;
		public static final int sendButton = 0x7f0a082c;
		public static final int sendbutton = 0x7f0a082d;
		public static final int setIp = 0x7f0a082e;
		public static final int setIpPort = 0x7f0a082f;
		public static final int set_about_dalleno_text = 0x7f0a0830;
		public static final int set_about_updata_layout = 0x7f0a0831;
		public static final int set_about_userhelp_layout = 0x7f0a0832;
		public static final int set_audio_box = 0x7f0a0833;
		public static final int set_audio_box_price = 0x7f0a0834;
		public static final int set_audio_enable = 0x7f0a0835;
		public static final int set_help_webview = 0x7f0a0836;
		public static final int set_shake_checkbox = 0x7f0a0837;
		public static final int set_shake_layout = 0x7f0a0838;
		public static final int set_video_box = 0x7f0a0839;
		public static final int set_video_box_price = 0x7f0a083a;
		public static final int set_video_enable = 0x7f0a083b;
		public static final int sex = 0x7f0a083c;
		public static final int sex_button_boy = 0x7f0a083d;
		public static final int sex_button_girl = 0x7f0a083e;
		public static final int sex_button_nolimit = 0x7f0a083f;
		public static final int show_down_layout = 0x7f0a0840;
		public static final int show_gift_tips = 0x7f0a0841;
		public static final int show_title_layout = 0x7f0a0842;
		public static final int sign = 0x7f0a0843;
		public static final int signTextView = 0x7f0a0844;
		public static final int sign_edit = 0x7f0a0845;
		public static final int signature_layout = 0x7f0a0846;
		public static final int sl_content = 0x7f0a0847;
		public static final int sound_layout = 0x7f0a0848;
		public static final int sound_layout_line = 0x7f0a0849;
		public static final int split_line = 0x7f0a084a;
		public static final int star_layout = 0x7f0a084b;
		public static final int start_btn = 0x7f0a084c;
		public static final int statusBarTintView = 0x7f0a084d;
		public static final int stop_btn = 0x7f0a084e;
		public static final int stubView = 0x7f0a084f;
		public static final int submit = 0x7f0a0850;
		public static final int switch_camera = 0x7f0a0851;
		public static final int system_gift_desc = 0x7f0a0852;
		public static final int system_info = 0x7f0a0853;
		public static final int tabBox = 0x7f0a0854;
		public static final int tableRow_about = 0x7f0a0855;
		public static final int text = 0x7f0a0856;
		public static final int textLock = 0x7f0a0857;
		public static final int textView1 = 0x7f0a0858;
		public static final int text_disturb_text = 0x7f0a0859;
		public static final int timeShower = 0x7f0a085a;
		public static final int timestamp_minute_prefix = 0x7f0a085b;
		public static final int timestamp_minute_text = 0x7f0a085c;
		public static final int timestamp_second_prefix = 0x7f0a085d;
		public static final int timestamp_second_text = 0x7f0a085e;
		public static final int titleTextView = 0x7f0a085f;
		public static final int title_layout = 0x7f0a0860;
		public static final int toolPanel = 0x7f0a0861;
		public static final int top_list_box = 0x7f0a0862;
		public static final int top_not_vip_box = 0x7f0a0863;
		public static final int top_tv = 0x7f0a0864;
		public static final int top_tv_line1_text2 = 0x7f0a0865;
		public static final int top_tv_line2_text2 = 0x7f0a0866;
		public static final int top_vip_box = 0x7f0a0867;
		public static final int top_vip_iv = 0x7f0a0868;
		public static final int top_vip_tx2 = 0x7f0a0869;
		public static final int topic_detail = 0x7f0a086a;
		public static final int topic_img = 0x7f0a086b;
		public static final int topic_list = 0x7f0a086c;
		public static final int topic_name = 0x7f0a086d;
		public static final int tuhao_num = 0x7f0a086e;
		public static final int tv_add_charm = 0x7f0a086f;
		public static final int tv_add_friendly = 0x7f0a0870;
		public static final int tv_address = 0x7f0a0871;
		public static final int tv_age = 0x7f0a0872;
		public static final int tv_audio_len = 0x7f0a0873;
		public static final int tv_audio_play = 0x7f0a0874;
		public static final int tv_audio_public = 0x7f0a0875;
		public static final int tv_audio_start = 0x7f0a0876;
		public static final int tv_audio_time = 0x7f0a0877;
		public static final int tv_blog_gift = 0x7f0a0878;
		public static final int tv_blog_hot = 0x7f0a0879;
		public static final int tv_blog_num = 0x7f0a087a;
		public static final int tv_call = 0x7f0a087b;
		public static final int tv_call_v = 0x7f0a087c;
		public static final int tv_calltime = 0x7f0a087d;
		public static final int tv_charge_success = 0x7f0a087e;
		public static final int tv_charms_leve = 0x7f0a087f;
		public static final int tv_charms_name = 0x7f0a0880;
		public static final int tv_comments = 0x7f0a0881;
		public static final int tv_constellation = 0x7f0a0882;
		public static final int tv_control_carry = 0x7f0a0883;
		public static final int tv_control_quiet = 0x7f0a0884;
		public static final int tv_count = 0x7f0a0885;
		public static final int tv_currenNum = 0x7f0a0886;
		public static final int tv_daily = 0x7f0a0887;
		public static final int tv_datetext = 0x7f0a0888;
		public static final int tv_delete = 0x7f0a0889;
		public static final int tv_distance = 0x7f0a088a;
		public static final int tv_distance_line = 0x7f0a088b;
		public static final int tv_dynamic = 0x7f0a088c;
		public static final int tv_dynamic_guestlist = 0x7f0a088d;
		public static final int tv_dynamic_hot = 0x7f0a088e;
		public static final int tv_fans = 0x7f0a088f;
		public static final int tv_gift_count = 0x7f0a0890;
		public static final int tv_gift_name = 0x7f0a0891;
		public static final int tv_hobby1 = 0x7f0a0892;
		public static final int tv_isRegister = 0x7f0a0893;
		public static final int tv_job = 0x7f0a0894;
		public static final int tv_last_logintime = 0x7f0a0895;
		public static final int tv_loading_fail = 0x7f0a0896;
		public static final int tv_man = 0x7f0a0897;
		public static final int tv_maxLength = 0x7f0a0898;
		public static final int tv_me_visitor = 0x7f0a0899;
		public static final int tv_mosheng_content = 0x7f0a089a;
		public static final int tv_mosheng_num = 0x7f0a089b;
		public static final int tv_msg = 0x7f0a089c;
		public static final int tv_name = 0x7f0a089d;
		public static final int tv_never_watch = 0x7f0a089e;
		public static final int tv_newbie = 0x7f0a089f;
		public static final int tv_no_star = 0x7f0a08a0;
		public static final int tv_object = 0x7f0a08a1;
		public static final int tv_of_my_title = 0x7f0a08a2;
		public static final int tv_online = 0x7f0a08a3;
		public static final int tv_phone_make = 0x7f0a08a4;
		public static final int tv_photoAuth = 0x7f0a08a5;
		public static final int tv_photo_num = 0x7f0a08a6;
		public static final int tv_pic_intro = 0x7f0a08a7;
		public static final int tv_picture_num = 0x7f0a08a8;
		public static final int tv_qq = 0x7f0a08a9;
		public static final int tv_qq_zone = 0x7f0a08aa;
		public static final int tv_reaudio = 0x7f0a08ab;
		public static final int tv_recommend_desc = 0x7f0a08ac;
		public static final int tv_record_hint = 0x7f0a08ad;
		public static final int tv_record_time = 0x7f0a08ae;
		public static final int tv_recording_time = 0x7f0a08af;
		public static final int tv_repeat_receiver_sms = 0x7f0a08b0;
		public static final int tv_select_country = 0x7f0a08b1;
		public static final int tv_setPic = 0x7f0a08b2;
		public static final int tv_setphotoTips = 0x7f0a08b3;
		public static final int tv_sex = 0x7f0a08b4;
		public static final int tv_share1_title = 0x7f0a08b5;
		public static final int tv_share2_title = 0x7f0a08b6;
		public static final int tv_show_msg = 0x7f0a08b7;
		public static final int tv_sign = 0x7f0a08b8;
		public static final int tv_signsound_seconds = 0x7f0a08b9;
		public static final int tv_sina = 0x7f0a08ba;
		public static final int tv_sound = 0x7f0a08bb;
		public static final int tv_soundTime = 0x7f0a08bc;
		public static final int tv_startLogin = 0x7f0a08bd;
		public static final int tv_title1 = 0x7f0a08be;
		public static final int tv_title2 = 0x7f0a08bf;
		public static final int tv_title_center = 0x7f0a08c0;
		public static final int tv_title_friendly = 0x7f0a08c1;
		public static final int tv_tuhao_leve = 0x7f0a08c2;
		public static final int tv_tuhao_name = 0x7f0a08c3;
		public static final int tv_user_age = 0x7f0a08c4;
		public static final int tv_vip_level_img = 0x7f0a08c5;
		public static final int tv_visitor_desc = 0x7f0a08c6;
		public static final int tv_visitor_desc1 = 0x7f0a08c7;
		public static final int tv_visitor_me = 0x7f0a08c8;
		public static final int tv_visitor_name = 0x7f0a08c9;
		public static final int tv_watch_desc = 0x7f0a08ca;
		public static final int tv_watch_ever_title = 0x7f0a08cb;
		public static final int tv_watch_leve = 0x7f0a08cc;
		public static final int tv_watch_name = 0x7f0a08cd;
		public static final int tv_watch_soon_title = 0x7f0a08ce;
		public static final int tv_weixin = 0x7f0a08cf;
		public static final int tv_weixin_friend = 0x7f0a08d0;
		public static final int tv_woman = 0x7f0a08d1;
		public static final int tx_noreord = 0x7f0a08d2;
		public static final int tx_noreord1 = 0x7f0a08d3;
		public static final int txt0 = 0x7f0a08d4;
		public static final int txt00 = 0x7f0a08d5;
		public static final int txt1 = 0x7f0a08d6;
		public static final int txt11 = 0x7f0a08d7;
		public static final int txt2 = 0x7f0a08d8;
		public static final int txt22 = 0x7f0a08d9;
		public static final int txt3 = 0x7f0a08da;
		public static final int txt33 = 0x7f0a08db;
		public static final int txt4 = 0x7f0a08dc;
		public static final int txt44 = 0x7f0a08dd;
		public static final int txt5 = 0x7f0a08de;
		public static final int txt55 = 0x7f0a092e;
		public static final int txt_gruard_name = 0x7f0a08df;
		public static final int txt_gurad_btn_1_2 = 0x7f0a08e0;
		public static final int txt_gurad_btn_one = 0x7f0a08e1;
		public static final int txt_gurad_btn_two = 0x7f0a08e2;
		public static final int txt_gurad_contact = 0x7f0a08e3;
		public static final int txt_mosheng_itemlist = 0x7f0a08e4;
		public static final int txt_unreceiverCode = 0x7f0a08e5;
		public static final int use_not_disturb_of_layout_time = 0x7f0a08e6;
		public static final int use_not_disturb_sound_layout_time = 0x7f0a08e7;
		public static final int use_sound_of_layout = 0x7f0a08e8;
		public static final int use_system_sound_checkbox = 0x7f0a08e9;
		public static final int use_system_sound_layout = 0x7f0a08ea;
		public static final int user_find_password_countries = 0x7f0a08eb;
		public static final int user_find_password_number = 0x7f0a08ec;
		public static final int user_find_pwd_newpas = 0x7f0a08ed;
		public static final int user_find_pwd_number = 0x7f0a08ee;
		public static final int user_head_leve_layout = 0x7f0a08ef;
		public static final int user_honor_layout = 0x7f0a08f0;
		public static final int user_input_country_layout = 0x7f0a08f1;
		public static final int user_input_username_layout = 0x7f0a08f2;
		public static final int user_level = 0x7f0a08f3;
		public static final int user_name = 0x7f0a08f4;
		public static final int user_photo_gridview = 0x7f0a08f5;
		public static final int user_photo_gridview_item_image_relative = 0x7f0a08f6;
		public static final int user_photo_gridview_upload = 0x7f0a08f7;
		public static final int user_photot_gridviet_item = 0x7f0a08f8;
		public static final int user_photot_gridviet_item_image = 0x7f0a08f9;
		public static final int user_photot_gridviet_item_statue = 0x7f0a08fa;
		public static final int user_photot_gridview_item_image = 0x7f0a08fb;
		public static final int user_photot_gridview_statue_img = 0x7f0a08fc;
		public static final int user_photot_gridview_statue_layout = 0x7f0a08fd;
		public static final int user_register_checkbox_text = 0x7f0a08fe;
		public static final int user_register_countries = 0x7f0a08ff;
		public static final int user_register_number = 0x7f0a0900;
		public static final int user_vip = 0x7f0a0901;
		public static final int userinfo_phone = 0x7f0a0902;
		public static final int verify = 0x7f0a0903;
		public static final int videoChatPanel = 0x7f0a0904;
		public static final int videoRecorderContainer = 0x7f0a0905;
		public static final int video_chat_time = 0x7f0a0906;
		public static final int video_descripe = 0x7f0a0907;
		public static final int video_gift_btn = 0x7f0a0908;
		public static final int video_loalChatPanel = 0x7f0a0909;
		public static final int video_play = 0x7f0a090a;
		public static final int video_play_box = 0x7f0a090b;
		public static final int video_play_button = 0x7f0a090c;
		public static final int video_play_load_progress = 0x7f0a090d;
		public static final int video_qianhou_btn = 0x7f0a090e;
		public static final int video_view = 0x7f0a090f;
		public static final int video_zuixiaohua_btn = 0x7f0a0910;
		public static final int view_about_button_return = 0x7f0a0911;
		public static final int view_blog_album = 0x7f0a0912;
		public static final int view_fangkuei_button_return = 0x7f0a0913;
		public static final int view_fangkuei_button_send = 0x7f0a0914;
		public static final int view_help_button_return = 0x7f0a0915;
		public static final int view_help_title = 0x7f0a0916;
		public static final int view_lookfriend_album = 0x7f0a0917;
		public static final int view_middle = 0x7f0a0918;
		public static final int view_mute_button_return = 0x7f0a0919;
		public static final int view_not_disturb_button_return = 0x7f0a091a;
		public static final int view_pay_liaodou_button_return = 0x7f0a091b;
		public static final int view_pay_liaodou_button_return_info = 0x7f0a091c;
		public static final int view_pay_privilege_info_button = 0x7f0a091d;
		public static final int viewpager_ll = 0x7f0a091e;
		public static final int vipRightsSettingsBar = 0x7f0a091f;
		public static final int vip_level_layout = 0x7f0a0920;
		public static final int vip_level_star = 0x7f0a0921;
		public static final int voice_layout1 = 0x7f0a0922;
		public static final int vp = 0x7f0a0923;
		public static final int watch_angel_head_img = 0x7f0a0924;
		public static final int watch_angel_head_layout = 0x7f0a0925;
		public static final int watch_title = 0x7f0a0926;
		public static final int waveCircleBall_tip0 = 0x7f0a0927;
		public static final int waveViewSquare2 = 0x7f0a0928;
		public static final int webView_ad = 0x7f0a0929;
		public static final int wheel_view = 0x7f0a092a;
		public static final int yourself_photo_point = 0x7f0a092b;
		public static final int order_hint = 0x7f0a092c;
		public static final int video_type = 0x7f0a092d;
	}

    public static final class layout {
        /**
         * activity_anchors.xml
         */
        public static final int activity_anchors=0x7f030000;
        /**
         * activity_black_list.xml
         */
        public static final int activity_black_list=0x7f030001;
        /**
         * activity_blog_layout.xml
         */
        public static final int activity_blog_layout=0x7f030002;
        /**
         * activity_blog_share.xml
         */
        public static final int activity_blog_share=0x7f030003;
        /**
         * activity_boy_chatmatching.xml
         */
        public static final int activity_boy_chatmatching=0x7f030004;
        /**
         * activity_buy_vip_suc.xml
         */
        public static final int activity_buy_vip_suc=0x7f030005;
        /**
         * activity_calling.xml
         */
        public static final int activity_calling=0x7f030006;
        /**
         * activity_chargeset.xml
         */
        public static final int activity_chargeset=0x7f030007;
        /**
         * activity_comments_list.xml
         */
        public static final int activity_comments_list=0x7f030008;
        /**
         * activity_dynamic_detail_new.xml
         */
        public static final int activity_dynamic_detail_new=0x7f030009;
        /**
         * activity_dynamic_details_header.xml
         */
        public static final int activity_dynamic_details_header=0x7f03000a;
        /**
         * activity_dynamicpublic.xml
         */
        public static final int activity_dynamicpublic=0x7f03000b;
        /**
         * activity_evaluate_layout.xml
         */
        public static final int activity_evaluate_layout=0x7f03000c;
        /**
         * activity_fouse_fans.xml
         */
        public static final int activity_fouse_fans=0x7f03000d;
        /**
         * activity_giftdetail.xml
         */
        public static final int activity_giftdetail=0x7f03000e;
        /**
         * activity_giftshop.xml
         */
        public static final int activity_giftshop=0x7f03000f;
        /**
         * activity_guard_list.xml
         */
        public static final int activity_guard_list=0x7f030010;
        /**
         * activity_index_blog_item.xml
         */
        public static final int activity_index_blog_item=0x7f030011;
        /**
         * activity_index_gallery_item.xml
         */
        public static final int activity_index_gallery_item=0x7f030012;
        /**
         * activity_lookbigphoto.xml
         */
        public static final int activity_lookbigphoto=0x7f030013;
        /**
         * activity_medal_item_dialog.xml
         */
        public static final int activity_medal_item_dialog=0x7f030014;
        /**
         * activity_medal_list.xml
         */
        public static final int activity_medal_list=0x7f030015;
        /**
         * activity_multi_select.xml
         */
        public static final int activity_multi_select=0x7f030016;
        /**
         * activity_my_info.xml
         */
        public static final int activity_my_info=0x7f030017;
        /**
         * activity_my_partner.xml
         */
        public static final int activity_my_partner=0x7f030018;
        /**
         * activity_my_wallet.xml
         */
        public static final int activity_my_wallet=0x7f030019;
        /**
         * activity_myblog_layout.xml
         */
        public static final int activity_myblog_layout=0x7f03001a;
        /**
         * activity_mywatch_list.xml
         */
        public static final int activity_mywatch_list=0x7f03001b;
        /**
         * activity_nearby_filter.xml
         */
        public static final int activity_nearby_filter=0x7f03001c;
        /**
         * activity_new_recommendations.xml
         */
        public static final int activity_new_recommendations=0x7f03001d;
        /**
         * activity_newchat.xml
         */
        public static final int activity_newchat=0x7f03001e;
        /**
         * activity_personal_level.xml
         */
        public static final int activity_personal_level=0x7f03001f;
        /**
         * activity_play_video.xml
         */
        public static final int activity_play_video=0x7f030020;
        /**
         * activity_pub_video_blog.xml
         */
        public static final int activity_pub_video_blog=0x7f030021;
        /**
         * activity_ranking.xml
         */
        public static final int activity_ranking=0x7f030022;
        /**
         * activity_recharge_coins.xml
         */
        public static final int activity_recharge_coins=0x7f030023;
        /**
         * activity_select_topic.xml
         */
        public static final int activity_select_topic=0x7f030024;
        /**
         * activity_show_auth_photo.xml
         */
        public static final int activity_show_auth_photo=0x7f030025;
        /**
         * activity_show_yourseft.xml
         */
        public static final int activity_show_yourseft=0x7f030026;
        /**
         * activity_user_photos.xml
         */
        public static final int activity_user_photos=0x7f030027;
        /**
         * activity_userinfo_detail.xml
         */
        public static final int activity_userinfo_detail=0x7f030028;
        /**
         * activity_video_record.xml
         */
        public static final int activity_video_record=0x7f030029;
        /**
         * activity_video_view.xml
         */
        public static final int activity_video_view=0x7f03002a;
        /**
         * activity_vip.xml
         */
        public static final int activity_vip=0x7f03002b;
        /**
         * activity_vip_rights_settings.xml
         */
        public static final int activity_vip_rights_settings=0x7f03002c;
        /**
         * activity_visitor_list.xml
         */
        public static final int activity_visitor_list=0x7f03002d;
        /**
         * activity_vistore_record.xml
         */
        public static final int activity_vistore_record=0x7f03002e;
        /**
         * activity_watch_list.xml
         */
        public static final int activity_watch_list=0x7f03002f;
        /**
         * activity_yourseft.xml
         */
        public static final int activity_yourseft=0x7f030030;
        /**
         * adapter_call_charge_set_item.xml
         */
        public static final int adapter_call_charge_set_item=0x7f030031;
        /**
         * adapter_daily_task_item.xml
         */
        public static final int adapter_daily_task_item=0x7f030032;
        /**
         * adapter_my_gift_item.xml
         */
        public static final int adapter_my_gift_item=0x7f030033;
        /**
         * adapter_recharge_item.xml
         */
        public static final int adapter_recharge_item=0x7f030034;
        /**
         * alert_dialog_layout.xml
         */
        public static final int alert_dialog_layout=0x7f030035;
        /**
         * app_startview_four.xml
         */
        public static final int app_startview_four=0x7f030036;
        /**
         * app_startview_one.xml
         */
        public static final int app_startview_one=0x7f030037;
        /**
         * app_startview_three.xml
         */
        public static final int app_startview_three=0x7f030038;
        /**
         * app_startview_two.xml
         */
        public static final int app_startview_two=0x7f030039;
        /**
         * baseinfo_layout.xml
         */
        public static final int baseinfo_layout=0x7f03003a;
        /**
         * big_express_view.xml
         */
        public static final int big_express_view=0x7f03003b;
        /**
         * call_charge_set_layout.xml
         */
        public static final int call_charge_set_layout=0x7f03003c;
        /**
         * change_password.xml
         */
        public static final int change_password=0x7f03003d;
        /**
         * charge_success_layout.xml
         */
        public static final int charge_success_layout=0x7f03003e;
        /**
         * chat_fragment_image_pager.xml
         */
        public static final int chat_fragment_image_pager=0x7f03003f;
        /**
         * chat_gridview_control.xml
         */
        public static final int chat_gridview_control=0x7f030040;
        /**
         * chat_image_pager_layout.xml
         */
        public static final int chat_image_pager_layout=0x7f030041;
        /**
         * chat_item_pager_image.xml
         */
        public static final int chat_item_pager_image=0x7f030042;
        /**
         * chat_message_item_activity.xml
         */
        public static final int chat_message_item_activity=0x7f030043;
        /**
         * chat_message_item_call_left.xml
         */
        public static final int chat_message_item_call_left=0x7f030044;
        /**
         * chat_message_item_call_right.xml
         */
        public static final int chat_message_item_call_right=0x7f030045;
        /**
         * chat_message_item_hint.xml
         */
        public static final int chat_message_item_hint=0x7f030046;
        /**
         * chat_message_item_image_left.xml
         */
        public static final int chat_message_item_image_left=0x7f030047;
        /**
         * chat_message_item_image_right.xml
         */
        public static final int chat_message_item_image_right=0x7f030048;
        /**
         * chat_message_item_sound_left.xml
         */
        public static final int chat_message_item_sound_left=0x7f030049;
        /**
         * chat_message_item_sound_right.xml
         */
        public static final int chat_message_item_sound_right=0x7f03004a;
        /**
         * chat_message_item_text_left.xml
         */
        public static final int chat_message_item_text_left=0x7f03004b;
        /**
         * chat_message_item_text_right.xml
         */
        public static final int chat_message_item_text_right=0x7f03004c;
        /**
         * chat_message_layout.xml
         */
        public static final int chat_message_layout=0x7f03004d;
        /**
         * chat_message_layout_footer2.xml
         */
        public static final int chat_message_layout_footer2=0x7f03004e;
        /**
         * chat_message_layout_header.xml
         */
        public static final int chat_message_layout_header=0x7f03004f;
        /**
         * chat_recent_message_item.xml
         */
        public static final int chat_recent_message_item=0x7f030050;
        /**
         * chat_recent_message_layout.xml
         */
        public static final int chat_recent_message_layout=0x7f030051;
        /**
         * choose_item.xml
         */
        public static final int choose_item=0x7f030052;
        /**
         * choose_recharge_way_layout.xml
         */
        public static final int choose_recharge_way_layout=0x7f030053;
        /**
         * circle_social_item_comment.xml
         */
        public static final int circle_social_item_comment=0x7f030054;
        /**
         * common_express_item.xml
         */
        public static final int common_express_item=0x7f030055;
        /**
         * common_express_view.xml
         */
        public static final int common_express_view=0x7f030056;
        /**
         * common_gridview.xml
         */
        public static final int common_gridview=0x7f030057;
        /**
         * common_hint_msg_dialog_layout.xml
         */
        public static final int common_hint_msg_dialog_layout=0x7f030058;
        /**
         * common_line.xml
         */
        public static final int common_line=0x7f030059;
        /**
         * common_list.xml
         */
        public static final int common_list=0x7f03005a;
        /**
         * common_nav_bar.xml
         */
        public static final int common_nav_bar=0x7f03005b;
        /**
         * common_nav_bar_edition.xml
         */
        public static final int common_nav_bar_edition=0x7f03005c;
        /**
         * control__big_customize_dialogs.xml
         */
        public static final int control__big_customize_dialogs=0x7f03005d;
        /**
         * control_chatgift_animation.xml
         */
        public static final int control_chatgift_animation=0x7f03005e;
        /**
         * control_crop_cropimage.xml
         */
        public static final int control_crop_cropimage=0x7f03005f;
        /**
         * control_customize_dialogs.xml
         */
        public static final int control_customize_dialogs=0x7f030060;
        /**
         * control_customize_dialogs2.xml
         */
        public static final int control_customize_dialogs2=0x7f030061;
        /**
         * control_customize_single_button_dialogs.xml
         */
        public static final int control_customize_single_button_dialogs=0x7f030062;
        /**
         * control_dialog_register.xml
         */
        public static final int control_dialog_register=0x7f030063;
        /**
         * control_dialogmenu.xml
         */
        public static final int control_dialogmenu=0x7f030064;
        /**
         * control_dialogmenu_item.xml
         */
        public static final int control_dialogmenu_item=0x7f030065;
        /**
         * control_dynamic_com_footview.xml
         */
        public static final int control_dynamic_com_footview=0x7f030066;
        /**
         * control_facelist_gridview_item.xml
         */
        public static final int control_facelist_gridview_item=0x7f030067;
        /**
         * control_letter_view_show.xml
         */
        public static final int control_letter_view_show=0x7f030068;
        /**
         * control_loading_processbar.xml
         */
        public static final int control_loading_processbar=0x7f030069;
        /**
         * control_mediafunctionlist_gridview_item.xml
         */
        public static final int control_mediafunctionlist_gridview_item=0x7f03006a;
        /**
         * control_multiphotopicker_activity_main.xml
         */
        public static final int control_multiphotopicker_activity_main=0x7f03006b;
        /**
         * control_multiphotopicker_griditem.xml
         */
        public static final int control_multiphotopicker_griditem=0x7f03006c;
        /**
         * control_multiphotopicker_list_dir.xml
         */
        public static final int control_multiphotopicker_list_dir=0x7f03006d;
        /**
         * control_multiphotopicker_list_dir_item.xml
         */
        public static final int control_multiphotopicker_list_dir_item=0x7f03006e;
        /**
         * control_myfashgrallery.xml
         */
        public static final int control_myfashgrallery=0x7f03006f;
        /**
         * control_mytoast_default.xml
         */
        public static final int control_mytoast_default=0x7f030070;
        /**
         * control_progress_dialog.xml
         */
        public static final int control_progress_dialog=0x7f030071;
        /**
         * control_refreshloadprocessbar.xml
         */
        public static final int control_refreshloadprocessbar=0x7f030072;
        /**
         * control_scoll_letter_view.xml
         */
        public static final int control_scoll_letter_view=0x7f030073;
        /**
         * control_setting_list_item.xml
         */
        public static final int control_setting_list_item=0x7f030074;
        /**
         * cust_dialogmenu.xml
         */
        public static final int cust_dialogmenu=0x7f030075;
        /**
         * cust_dialogmenu_item.xml
         */
        public static final int cust_dialogmenu_item=0x7f030076;
        /**
         * customize_login_award_bg.xml
         */
        public static final int customize_login_award_bg=0x7f030077;
        /**
         * customize_upgrade_dialog.xml
         */
        public static final int customize_upgrade_dialog=0x7f030078;
        /**
         * custon_record.xml
         */
        public static final int custon_record=0x7f030079;
        /**
         * default_gift_number_list_item.xml
         */
        public static final int default_gift_number_list_item=0x7f03007a;
        /**
         * dialog_boy_choose_chattype.xml
         */
        public static final int dialog_boy_choose_chattype=0x7f03007b;
        /**
         * dialog_girl_choose_chattype.xml
         */
        public static final int dialog_girl_choose_chattype=0x7f03007c;
        /**
         * dialog_video_forbid_help.xml
         */
        public static final int dialog_video_forbid_help=0x7f03007d;
        /**
         * entity_counryposition.xml
         */
        public static final int entity_counryposition=0x7f03007e;
        /**
         * find_paslogin.xml
         */
        public static final int find_paslogin=0x7f03007f;
        /**
         * find_password.xml
         */
        public static final int find_password=0x7f030080;
        /**
         * footer_recharge_item.xml
         */
        public static final int footer_recharge_item=0x7f030081;
        /**
         * fragment_express_panel.xml
         */
        public static final int fragment_express_panel=0x7f030082;
        /**
         * fragment_function_panel.xml
         */
        public static final int fragment_function_panel=0x7f030083;
        /**
         * fragment_select_accept_topic.xml
         */
        public static final int fragment_select_accept_topic=0x7f030084;
        /**
         * fragment_select_topic.xml
         */
        public static final int fragment_select_topic=0x7f030085;
        /**
         * fragment_small_video_recorder.xml
         */
        public static final int fragment_small_video_recorder=0x7f030086;
        /**
         * fragment_sub_rank.xml
         */
        public static final int fragment_sub_rank=0x7f030087;
        /**
         * free_earn_coin_layout.xml
         */
        public static final int free_earn_coin_layout=0x7f030088;
        /**
         * function_grid_item.xml
         */
        public static final int function_grid_item=0x7f030089;
        /**
         * grid_view_item_anchos.xml
         */
        public static final int grid_view_item_anchos=0x7f03008a;
        /**
         * grid_view_item_picture.xml
         */
        public static final int grid_view_item_picture=0x7f03008b;
        /**
         * guard_dialog_layout.xml
         */
        public static final int guard_dialog_layout=0x7f03008c;
        /**
         * install_apk_layout.xml
         */
        public static final int install_apk_layout=0x7f03008d;
        /**
         * item_black_list.xml
         */
        public static final int item_black_list=0x7f03008e;
        /**
         * item_fanslist_userinfo.xml
         */
        public static final int item_fanslist_userinfo=0x7f03008f;
        /**
         * item_job_category.xml
         */
        public static final int item_job_category=0x7f030090;
        /**
         * item_job_category2.xml
         */
        public static final int item_job_category2=0x7f030091;
        /**
         * item_my_partner_list.xml
         */
        public static final int item_my_partner_list=0x7f030092;
        /**
         * item_nearby_userinfo.xml
         */
        public static final int item_nearby_userinfo=0x7f030093;
        /**
         * item_visitor_userinfo.xml
         */
        public static final int item_visitor_userinfo=0x7f030094;
        /**
         * item_watch_list.xml
         */
        public static final int item_watch_list=0x7f030095;
        /**
         * layout_apply_for_anchor.xml
         */
        public static final int layout_apply_for_anchor=0x7f030096;
        /**
         * layout_blog_item.xml
         */
        public static final int layout_blog_item=0x7f030097;
        /**
         * layout_comments_list_item.xml
         */
        public static final int layout_comments_list_item=0x7f030098;
        /**
         * layout_dynamic_detail_guestlist_item.xml
         */
        public static final int layout_dynamic_detail_guestlist_item=0x7f030099;
        /**
         * layout_dynamic_down_picchoosed.xml
         */
        public static final int layout_dynamic_down_picchoosed=0x7f03009a;
        /**
         * layout_dynamic_downbtn.xml
         */
        public static final int layout_dynamic_downbtn=0x7f03009b;
        /**
         * layout_dynamic_pic_look.xml
         */
        public static final int layout_dynamic_pic_look=0x7f03009c;
        /**
         * layout_dynamic_userinfo.xml
         */
        public static final int layout_dynamic_userinfo=0x7f03009d;
        /**
         * layout_dynamic_userinfo_new.xml
         */
        public static final int layout_dynamic_userinfo_new=0x7f03009e;
        /**
         * layout_giftshop_listitem.xml
         */
        public static final int layout_giftshop_listitem=0x7f03009f;
        /**
         * layout_income_girl.xml
         */
        public static final int layout_income_girl=0x7f0300a0;
        /**
         * layout_income_order.xml
         */
        public static final int layout_income_order=0x7f0300a1;
        /**
         * layout_item_user_detail.xml
         */
        public static final int layout_item_user_detail=0x7f0300a2;
        /**
         * layout_item_user_guard.xml
         */
        public static final int layout_item_user_guard=0x7f0300a3;
        /**
         * layout_login.xml
         */
        public static final int layout_login=0x7f0300a4;
        /**
         * layout_medal_list.xml
         */
        public static final int layout_medal_list=0x7f0300a5;
        /**
         * layout_medal_listitem.xml
         */
        public static final int layout_medal_listitem=0x7f0300a6;
        /**
         * layout_more_set.xml
         */
        public static final int layout_more_set=0x7f0300a7;
        /**
         * layout_myblog_item.xml
         */
        public static final int layout_myblog_item=0x7f0300a8;
        /**
         * layout_not_disturb.xml
         */
        public static final int layout_not_disturb=0x7f0300a9;
        /**
         * layout_raise_price.xml
         */
        public static final int layout_raise_price=0x7f0300aa;
        /**
         * layout_recommend_listitem.xml
         */
        public static final int layout_recommend_listitem=0x7f0300ab;
        /**
         * layout_set_about.xml
         */
        public static final int layout_set_about=0x7f0300ac;
        /**
         * layout_set_fangkuei.xml
         */
        public static final int layout_set_fangkuei=0x7f0300ad;
        /**
         * layout_set_help.xml
         */
        public static final int layout_set_help=0x7f0300ae;
        /**
         * layout_system_set.xml
         */
        public static final int layout_system_set=0x7f0300af;
        /**
         * layout_user_detail.xml
         */
        public static final int layout_user_detail=0x7f0300b0;
        /**
         * location_item.xml
         */
        public static final int location_item=0x7f0300b1;
        /**
         * love_ranking_list_item.xml
         */
        public static final int love_ranking_list_item=0x7f0300b2;
        /**
         * maintabs.xml
         */
        public static final int maintabs=0x7f0300b3;
        /**
         * moive_recorder_view.xml
         */
        public static final int moive_recorder_view=0x7f0300b4;
        /**
         * more_promotion_mosheng.xml
         */
        public static final int more_promotion_mosheng=0x7f0300b5;
        /**
         * more_setting_activity.xml
         */
        public static final int more_setting_activity=0x7f0300b6;
        /**
         * my_wallet_function_item.xml
         */
        public static final int my_wallet_function_item=0x7f0300b7;
        /**
         * nearby_set_notdisturb_headview.xml
         */
        public static final int nearby_set_notdisturb_headview=0x7f0300b8;
        /**
         * newchat_bottom_layout.xml
         */
        public static final int newchat_bottom_layout=0x7f0300b9;
        /**
         * newchat_list_item.xml
         */
        public static final int newchat_list_item=0x7f0300ba;
        /**
         * notification_progressbar.xml
         */
        public static final int notification_progressbar=0x7f0300bb;
        /**
         * notification_remote.xml
         */
        public static final int notification_remote=0x7f0300bc;
        /**
         * open_vip_button.xml
         */
        public static final int open_vip_button=0x7f0300bd;
        /**
         * pay_info_layout.xml
         */
        public static final int pay_info_layout=0x7f0300be;
        /**
         * pro_imageshow.xml
         */
        public static final int pro_imageshow=0x7f0300bf;
        /**
         * progressbar.xml
         */
        public static final int progressbar=0x7f0300c0;
        /**
         * ptr_list.xml
         */
        public static final int ptr_list=0x7f0300c1;
        /**
         * public_view_imagelook_load.xml
         */
        public static final int public_view_imagelook_load=0x7f0300c2;
        /**
         * pull_to_refresh_header.xml
         */
        public static final int pull_to_refresh_header=0x7f0300c3;
        /**
         * pull_to_refresh_header_horizontal.xml
         */
        public static final int pull_to_refresh_header_horizontal=0x7f0300c4;
        /**
         * pull_to_refresh_header_vertical.xml
         */
        public static final int pull_to_refresh_header_vertical=0x7f0300c5;
        /**
         * raise_price_fragment.xml
         */
        public static final int raise_price_fragment=0x7f0300c6;
        /**
         * ranking_list_item.xml
         */
        public static final int ranking_list_item=0x7f0300c7;
        /**
         * register_login_view.xml
         */
        public static final int register_login_view=0x7f0300c8;
        /**
         * register_view.xml
         */
        public static final int register_view=0x7f0300c9;
        /**
         * report_photos_layout.xml
         */
        public static final int report_photos_layout=0x7f0300ca;
        /**
         * scores_store_layout.xml
         */
        public static final int scores_store_layout=0x7f0300cb;
        /**
         * select_va_popup.xml
         */
        public static final int select_va_popup=0x7f0300cc;
        /**
         * sendpic_dialog_layout.xml
         */
        public static final int sendpic_dialog_layout=0x7f0300cd;
        /**
         * set_area_layout.xml
         */
        public static final int set_area_layout=0x7f0300ce;
        /**
         * set_interest_layout.xml
         */
        public static final int set_interest_layout=0x7f0300cf;
        /**
         * set_job_layout1.xml
         */
        public static final int set_job_layout1=0x7f0300d0;
        /**
         * set_mute_layout.xml
         */
        public static final int set_mute_layout=0x7f0300d1;
        /**
         * set_nickname_layout.xml
         */
        public static final int set_nickname_layout=0x7f0300d2;
        /**
         * set_signature_layout.xml
         */
        public static final int set_signature_layout=0x7f0300d3;
        /**
         * setip_layout.xml
         */
        public static final int setip_layout=0x7f0300d4;
        /**
         * setiplayout.xml
         */
        public static final int setiplayout=0x7f0300d5;
        /**
         * settings_switch_item.xml
         */
        public static final int settings_switch_item=0x7f0300d6;
        /**
         * simple_progress_tip.xml
         */
        public static final int simple_progress_tip=0x7f0300d7;
        /**
         * surface_view.xml
         */
        public static final int surface_view=0x7f0300d8;
        /**
         * topics_item.xml
         */
        public static final int topics_item=0x7f0300d9;
        /**
         * tos_show.xml
         */
        public static final int tos_show=0x7f0300da;
        /**
         * version_upgrade_layout.xml
         */
        public static final int version_upgrade_layout=0x7f0300db;
        /**
         * view_chat_chating_gridviewcontrol.xml
         */
        public static final int view_chat_chating_gridviewcontrol=0x7f0300dc;
        /**
         * view_chat_search_fans_layout.xml
         */
        public static final int view_chat_search_fans_layout=0x7f0300dd;
        /**
         * view_region.xml
         */
        public static final int view_region=0x7f0300de;
        /**
         * view_select_counry_css.xml
         */
        public static final int view_select_counry_css=0x7f0300df;
        /**
         * view_user_photo_gridview.xml
         */
        public static final int view_user_photo_gridview=0x7f0300e0;
        /**
         * view_user_photo_gridview_item.xml
         */
        public static final int view_user_photo_gridview_item=0x7f0300e1;
        /**
         * view_user_photo_upload_item.xml
         */
        public static final int view_user_photo_upload_item=0x7f0300e2;
        /**
         * view_user_photo_upload_view.xml
         */
        public static final int view_user_photo_upload_view=0x7f0300e3;
        /**
         * view_vip_below_line.xml
         */
        public static final int view_vip_below_line=0x7f0300e4;
        /**
         * view_vip_top_line.xml
         */
        public static final int view_vip_top_line=0x7f0300e5;
        /**
         * viewpager_start.xml
         */
        public static final int viewpager_start=0x7f0300e6;
        /**
         * wait2_dialog.xml
         */
        public static final int wait2_dialog=0x7f0300e7;
        /**
         * wait_dialog.xml
         */
        public static final int wait_dialog=0x7f0300e8;
        /**
         * web_ad_dialog.xml
         */
        public static final int web_ad_dialog=0x7f0300e9;
    }

    public static final class raw {
        /**
         * call_end
         */
        public static final int call_end=0x7f050000;
        /**
         * call_fail
         */
        public static final int call_fail=0x7f050001;
        /**
         * call_notice
         */
        public static final int call_notice=0x7f050002;
        /**
         * call_on
         */
        public static final int call_on=0x7f050003;
        /**
         * countover
         */
        public static final int countover=0x7f050004;
        /**
         * crystal
         */
        public static final int crystal=0x7f050005;
        /**
         * energe_full
         */
        public static final int energe_full=0x7f050006;
        /**
         * findgirl
         */
        public static final int findgirl=0x7f050007;
        /**
         * gift_receive
         */
        public static final int gift_receive=0x7f050008;
        /**
         * gift_send
         */
        public static final int gift_send=0x7f050009;
        /**
         * kiss_the_rain
         */
        public static final int kiss_the_rain=0x7f05000a;
        /**
         * level_upgrade
         */
        public static final int level_upgrade=0x7f05000b;
        /**
         * money
         */
        public static final int money=0x7f05000c;
        /**
         * ms_common_def_header2
         */
        public static final int ms_common_def_header2=0x7f05000d;
        /**
         * msg_send_ok
         */
        public static final int msg_send_ok=0x7f05000e;
        /**
         * new_message
         */
        public static final int new_message=0x7f05000f;
        /**
         * not_enough
         */
        public static final int not_enough=0x7f050010;
        /**
         * push_message
         */
        public static final int push_message=0x7f050011;
        /**
         * ring
         */
        public static final int ring=0x7f050012;
        /**
         * ringback
         */
        public static final int ringback=0x7f050013;
        /**
         * send_five_flower
         */
        public static final int send_five_flower=0x7f050014;
        /**
         * send_flower_btn
         */
        public static final int send_flower_btn=0x7f050015;
        /**
         * send_four_flower
         */
        public static final int send_four_flower=0x7f050016;
        /**
         * send_gift_sound2
         */
        public static final int send_gift_sound2=0x7f050017;
        /**
         * send_one_flower
         */
        public static final int send_one_flower=0x7f050018;
        /**
         * send_three_flower
         */
        public static final int send_three_flower=0x7f050019;
        /**
         * send_two_flower
         */
        public static final int send_two_flower=0x7f05001a;
        /**
         * stepping
         */
        public static final int stepping=0x7f05001b;
    }

    public static final class string {
        /**
         * album_photo
         */
        public static final int album_photo=0x7f070053;
        /**
         * album_photo_upload_cancel_show
         */
        public static final int album_photo_upload_cancel_show=0x7f070054;
        /**
         * app_name
         */
        public static final int app_name=0x7f07000b;
        /**
         * big_express
         */
        public static final int big_express=0x7f07006f;
        /**
         * call_coller_top_left_handfree
         */
        public static final int call_coller_top_left_handfree=0x7f07001f;
        /**
         * call_coller_top_right_mute
         */
        public static final int call_coller_top_right_mute=0x7f070020;
        /**
         * call_coller_top_tip_left_report
         */
        public static final int call_coller_top_tip_left_report=0x7f070021;
        /**
         * call_model_callback_phone
         */
        public static final int call_model_callback_phone=0x7f070043;
        /**
         * call_model_friend
         */
        public static final int call_model_friend=0x7f070041;
        /**
         * call_model_friend_phone
         */
        public static final int call_model_friend_phone=0x7f070042;
        /**
         * call_model_system_phone
         */
        public static final int call_model_system_phone=0x7f070044;
        /**
         * call_status_bareaded
         */
        public static final int call_status_bareaded=0x7f07001d;
        /**
         * call_status_callring
         */
        public static final int call_status_callring=0x7f07001c;
        /**
         * call_status_mainreaded
         */
        public static final int call_status_mainreaded=0x7f07001e;
        /**
         * call_status_net_nosuccess
         */
        public static final int call_status_net_nosuccess=0x7f070016;
        /**
         * call_status_networkerror
         */
        public static final int call_status_networkerror=0x7f070017;
        /**
         * call_status_p2p_main_user_notappcet
         */
        public static final int call_status_p2p_main_user_notappcet=0x7f070019;
        /**
         * call_status_p2p_main_user_notresponse
         */
        public static final int call_status_p2p_main_user_notresponse=0x7f07001a;
        /**
         * call_status_p2p_main_user_offline
         */
        public static final int call_status_p2p_main_user_offline=0x7f070018;
        /**
         * call_status_userbusy
         */
        public static final int call_status_userbusy=0x7f07001b;
        /**
         * camera_zoom_tip
         */
        public static final int camera_zoom_tip=0x7f07008c;
        /**
         * chat_show_msg1
         */
        public static final int chat_show_msg1=0x7f070009;
        /**
         * chat_show_msg2
         */
        public static final int chat_show_msg2=0x7f07000a;
        /**
         * chating_dialog_menu_copy
         */
        public static final int chating_dialog_menu_copy=0x7f07002a;
        /**
         * chating_dialog_menu_del
         */
        public static final int chating_dialog_menu_del=0x7f07002b;
        /**
         * chating_dialog_menu_resend
         */
        public static final int chating_dialog_menu_resend=0x7f070029;
        /**
         * chating_friendly_text
         */
        public static final int chating_friendly_text=0x7f07002c;
        /**
         * chating_media_error_nocard
         */
        public static final int chating_media_error_nocard=0x7f070022;
        /**
         * chating_recording_text0
         */
        public static final int chating_recording_text0=0x7f070023;
        /**
         * chating_recording_text1
         */
        public static final int chating_recording_text1=0x7f070024;
        /**
         * chating_recording_text2
         */
        public static final int chating_recording_text2=0x7f070025;
        /**
         * chating_recording_text4
         */
        public static final int chating_recording_text4=0x7f070026;
        /**
         * chating_recording_text5
         */
        public static final int chating_recording_text5=0x7f070027;
        /**
         * chating_recording_text6
         */
        public static final int chating_recording_text6=0x7f070028;
        /**
         * close_number_label
         */
        public static final int close_number_label=0x7f07007c;
        /**
         * coins_balance
         */
        public static final int coins_balance=0x7f070068;
        /**
         * coins_bill
         */
        public static final int coins_bill=0x7f07006a;
        /**
         * com_sina_weibo_sdk_login
         */
        public static final int com_sina_weibo_sdk_login=0x7f070001;
        /**
         * com_sina_weibo_sdk_login_with_weibo_account
         */
        public static final int com_sina_weibo_sdk_login_with_weibo_account=0x7f070000;
        /**
         * com_sina_weibo_sdk_logout
         */
        public static final int com_sina_weibo_sdk_logout=0x7f070002;
        /**
         * consult_small_secretary
         */
        public static final int consult_small_secretary=0x7f07005c;
        /**
         * daily_task_text
         */
        public static final int daily_task_text=0x7f070077;
        /**
         * dial_menu_list_title
         */
        public static final int dial_menu_list_title=0x7f070046;
        /**
         * dial_switch_call_hb
         */
        public static final int dial_switch_call_hb=0x7f07002e;
        /**
         * dial_switch_call_sj
         */
        public static final int dial_switch_call_sj=0x7f07002f;
        /**
         * dial_switch_call_zb
         */
        public static final int dial_switch_call_zb=0x7f07002d;
        /**
         * dialog_cancel
         */
        public static final int dialog_cancel=0x7f070049;
        /**
         * dialog_done
         */
        public static final int dialog_done=0x7f070048;
        /**
         * dialog_ok
         */
        public static final int dialog_ok=0x7f070047;
        /**
         * dialog_tautology
         */
        public static final int dialog_tautology=0x7f07004a;
        /**
         * diao_title_string
         */
        public static final int diao_title_string=0x7f070045;
        /**
         * dynampic_comments
         */
        public static final int dynampic_comments=0x7f07009f;
        /**
         * dynampic_comments_heat
         */
        public static final int dynampic_comments_heat=0x7f0700a0;
        /**
         * dynampic_comments_null
         */
        public static final int dynampic_comments_null=0x7f0700a1;
        /**
         * dynampic_pic_max
         */
        public static final int dynampic_pic_max=0x7f07009d;
        /**
         * dynampic_pic_max_photo
         */
        public static final int dynampic_pic_max_photo=0x7f07009e;
        /**
         * dynampic_public
         */
        public static final int dynampic_public=0x7f07009a;
        /**
         * dynampic_public_intro
         */
        public static final int dynampic_public_intro=0x7f07009c;
        /**
         * dynampic_rerecord
         */
        public static final int dynampic_rerecord=0x7f07009b;
        /**
         * dynampic_setcover
         */
        public static final int dynampic_setcover=0x7f070099;
        /**
         * fast_seach
         */
        public static final int fast_seach=0x7f070014;
        /**
         * format_audio_sign_text
         */
        public static final int format_audio_sign_text=0x7f07007d;
        /**
         * format_close_number
         */
        public static final int format_close_number=0x7f0700a9;
        /**
         * format_gift_coin_text
         */
        public static final int format_gift_coin_text=0x7f07007e;
        /**
         * format_gift_total_text
         */
        public static final int format_gift_total_text=0x7f070083;
        /**
         * format_receive_gift_name_text
         */
        public static final int format_receive_gift_name_text=0x7f070084;
        /**
         * format_send_number_text
         */
        public static final int format_send_number_text=0x7f070080;
        /**
         * gift
         */
        public static final int gift=0x7f07006e;
        /**
         * gift_unavailable
         */
        public static final int gift_unavailable=0x7f070081;
        /**
         * http_network_error
         */
        public static final int http_network_error=0x7f070013;
        /**
         * http_network_response
         */
        public static final int http_network_response=0x7f070011;
        /**
         * http_network_start_response
         */
        public static final int http_network_start_response=0x7f070012;
        /**
         * image
         */
        public static final int image=0x7f070071;
        /**
         * imagelook_praise
         */
        public static final int imagelook_praise=0x7f070040;
        /**
         * dalleno_intent_net
         */
        public static final int dalleno_intent_net=0x7f07005f;
        /**
         * loading
         */
        public static final int loading=0x7f07007a;
        /**
         * loading_failed
         */
        public static final int loading_failed=0x7f07007b;
        /**
         * main_female
         */
        public static final int main_female=0x7f070057;
        /**
         * main_home
         */
        public static final int main_home=0x7f070058;
        /**
         * main_man
         */
        public static final int main_man=0x7f070055;
        /**
         * main_man2
         */
        public static final int main_man2=0x7f070056;
        /**
         * main_msg
         */
        public static final int main_msg=0x7f07005a;
        /**
         * make_money_strategy
         */
        public static final int make_money_strategy=0x7f07006c;
        /**
         * message_model_phone_sms
         */
        public static final int message_model_phone_sms=0x7f07000e;
        /**
         * message_model_phone_sms_tip
         */
        public static final int message_model_phone_sms_tip=0x7f07000f;
        /**
         * message_model_sms_tip
         */
        public static final int message_model_sms_tip=0x7f070010;
        /**
         * more
         */
        public static final int more=0x7f070059;
        /**
         * more_recharge_description
         */
        public static final int more_recharge_description=0x7f07005b;
        /**
         * mosheng_vip
         */
        public static final int mosheng_vip=0x7f0700a4;
        /**
         * move_up_to_cancel
         */
        public static final int move_up_to_cancel=0x7f070092;
        /**
         * multipic_error
         */
        public static final int multipic_error=0x7f070098;
        /**
         * my_chatpartner
         */
        public static final int my_chatpartner=0x7f070067;
        /**
         * my_wallet
         */
        public static final int my_wallet=0x7f070065;
        /**
         * need_complete_info
         */
        public static final int need_complete_info=0x7f070060;
        /**
         * new_chat_ailiao_sms
         */
        public static final int new_chat_ailiao_sms=0x7f07003c;
        /**
         * no_data
         */
        public static final int no_data=0x7f07000d;
        /**
         * open_camera_failed
         */
        public static final int open_camera_failed=0x7f07008d;
        /**
         * open_vip
         */
        public static final int open_vip=0x7f0700a3;
        /**
         * open_vip_dialog_msg
         */
        public static final int open_vip_dialog_msg=0x7f0700a7;
        /**
         * open_vip_dialog_msg_for_visit
         */
        public static final int open_vip_dialog_msg_for_visit=0x7f0700a8;
        /**
         * other_number
         */
        public static final int other_number=0x7f07007f;
        /**
         * password_setting_setnewpwd
         */
        public static final int password_setting_setnewpwd=0x7f070030;
        /**
         * phone
         */
        public static final int phone=0x7f070070;
        /**
         * phone_contact_name_isempty
         */
        public static final int phone_contact_name_isempty=0x7f07004b;
        /**
         * pingjia_title
         */
        public static final int pingjia_title=0x7f0700ac;
        /**
         * play_video_failed
         */
        public static final int play_video_failed=0x7f070095;
        /**
         * points_balance
         */
        public static final int points_balance=0x7f070069;
        /**
         * points_exchange
         */
        public static final int points_exchange=0x7f07006b;
        /**
         * press_to_record
         */
        public static final int press_to_record=0x7f07008b;
        /**
         * private_truth_text
         */
        public static final int private_truth_text=0x7f070076;
        /**
         * privateimage
         */
        public static final int privateimage=0x7f070072;
        /**
         * public_dataload_default_tip
         */
        public static final int public_dataload_default_tip=0x7f07005e;
        /**
         * public_dialog_title_default
         */
        public static final int public_dialog_title_default=0x7f07005d;
        /**
         * public_text_debug
         */
        public static final int public_text_debug=0x7f07000c;
        /**
         * public_user_head_set_photo
         */
        public static final int public_user_head_set_photo=0x7f07004e;
        /**
         * public_user_set_boy
         */
        public static final int public_user_set_boy=0x7f07004f;
        /**
         * public_user_set_girl
         */
        public static final int public_user_set_girl=0x7f070050;
        /**
         * pull_to_refresh_from_bottom_pull_label
         */
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f070006;
        /**
         * pull_to_refresh_from_bottom_refreshing_label
         */
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f070008;
        /**
         * pull_to_refresh_from_bottom_release_label
         */
        public static final int pull_to_refresh_from_bottom_release_label=0x7f070007;
        /**
         * pull_to_refresh_pull_label
         */
        public static final int pull_to_refresh_pull_label=0x7f070003;
        /**
         * pull_to_refresh_refreshing_label
         */
        public static final int pull_to_refresh_refreshing_label=0x7f070005;
        /**
         * pull_to_refresh_release_label
         */
        public static final int pull_to_refresh_release_label=0x7f070004;
        /**
         * ranking_list
         */
        public static final int ranking_list=0x7f070078;
        /**
         * ranking_list_empty_refresh_tip
         */
        public static final int ranking_list_empty_refresh_tip=0x7f070079;
        /**
         * rebate_tip
         */
        public static final int rebate_tip=0x7f070085;
        /**
         * recharge_coins
         */
        public static final int recharge_coins=0x7f070063;
        /**
         * record_failed
         */
        public static final int record_failed=0x7f07008f;
        /**
         * record_time_too_short
         */
        public static final int record_time_too_short=0x7f070091;
        /**
         * recording_now
         */
        public static final int recording_now=0x7f07008e;
        /**
         * refreshloadrefresh_footer_refreshing_tip
         */
        public static final int refreshloadrefresh_footer_refreshing_tip=0x7f070052;
        /**
         * reg_select_country_default
         */
        public static final int reg_select_country_default=0x7f070036;
        /**
         * reg_sms_nameindex
         */
        public static final int reg_sms_nameindex=0x7f070032;
        /**
         * reg_step_text1
         */
        public static final int reg_step_text1=0x7f070037;
        /**
         * reg_step_text4
         */
        public static final int reg_step_text4=0x7f070039;
        /**
         * release_to_cancel
         */
        public static final int release_to_cancel=0x7f070093;
        /**
         * sdcard_unavailable
         */
        public static final int sdcard_unavailable=0x7f070090;
        /**
         * seach_hint_text
         */
        public static final int seach_hint_text=0x7f070015;
        /**
         * selecttopic_dialog_title
         */
        public static final int selecttopic_dialog_title=0x7f0700ad;
        /**
         * send
         */
        public static final int send=0x7f07006d;
        /**
         * send_gift_button_text_1
         */
        public static final int send_gift_button_text_1=0x7f070086;
        /**
         * send_gift_button_text_2
         */
        public static final int send_gift_button_text_2=0x7f070087;
        /**
         * send_gift_button_text_3
         */
        public static final int send_gift_button_text_3=0x7f070088;
        /**
         * send_gift_button_text_4
         */
        public static final int send_gift_button_text_4=0x7f070089;
        /**
         * send_gift_button_text_5
         */
        public static final int send_gift_button_text_5=0x7f07008a;
        /**
         * send_gift_failed
         */
        public static final int send_gift_failed=0x7f070082;
        /**
         * set_password_fail
         */
        public static final int set_password_fail=0x7f070061;
        /**
         * set_password_success
         */
        public static final int set_password_success=0x7f070062;
        /**
         * settingtop_checkupload_success
         */
        public static final int settingtop_checkupload_success=0x7f07003b;
        /**
         * settingtop_select_game
         */
        public static final int settingtop_select_game=0x7f07003a;
        /**
         * show_title
         */
        public static final int show_title=0x7f07003d;
        /**
         * small_video
         */
        public static final int small_video=0x7f070073;
        /**
         * sns_scene_full_update_finish
         */
        public static final int sns_scene_full_update_finish=0x7f07004c;
        /**
         * sns_scene_full_update_next
         */
        public static final int sns_scene_full_update_next=0x7f07004d;
        /**
         * title_back
         */
        public static final int title_back=0x7f07003f;
        /**
         * title_edit
         */
        public static final int title_edit=0x7f07003e;
        /**
         * truth_text
         */
        public static final int truth_text=0x7f070075;
        /**
         * upgrade_vip
         */
        public static final int upgrade_vip=0x7f070064;
        /**
         * upload_failed
         */
        public static final int upload_failed=0x7f070096;
        /**
         * upload_success
         */
        public static final int upload_success=0x7f070097;
        /**
         * user_login_showtext4
         */
        public static final int user_login_showtext4=0x7f070034;
        /**
         * user_login_text
         */
        public static final int user_login_text=0x7f070033;
        /**
         * user_login_text_reg
         */
        public static final int user_login_text_reg=0x7f070031;
        /**
         * user_logining_forget_pass
         */
        public static final int user_logining_forget_pass=0x7f070035;
        /**
         * user_register_num
         */
        public static final int user_register_num=0x7f070038;
        /**
         * video
         */
        public static final int video=0x7f070074;
        /**
         * video_chat_text
         */
        public static final int video_chat_text=0x7f0700aa;
        /**
         * video_file_not_exists
         */
        public static final int video_file_not_exists=0x7f070094;
        /**
         * vip_recharge
         */
        public static final int vip_recharge=0x7f0700a5;
        /**
         * vip_rights_settings
         */
        public static final int vip_rights_settings=0x7f0700a2;
        /**
         * visitor_record
         */
        public static final int visitor_record=0x7f070066;
        /**
         * voice_chat_text
         */
        public static final int voice_chat_text=0x7f0700ab;
        /**
         * weigxin_message_title
         */
        public static final int weigxin_message_title=0x7f070051;
        /**
         * wenxin_tip
         */
        public static final int wenxin_tip=0x7f0700a6;
        public static final int chating_recording_text3 = 0x7f0700ae;
    }
	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
		public static final int com_sina_weibo_sdk_loginview_default_style = 0x7f080002;
		public static final int com_sina_weibo_sdk_loginview_silver_style = 0x7f080003;
		public static final int MyButton = 0x7f080015;
		public static final int mydialog = 0x7f080017;
		public static final int newtipico_default = 0x7f080016;
		public static final int loading_dialog = 0x7f080018;
		public static final int loading2_dialog = 0x7f080019;
		public static final int MyCheckBox = 0x7f08001c;
		public static final int MyCheckBox1 = 0x7f08001d;
		public static final int MyCheckBoxRegis = 0x7f08001e;
		public static final int Theme_MyDialog = 0x7f08001f;
		public static final int BigExpressPopupWindow = 0x7f080021;
		public static final int CustomCheckboxTheme1 = 0x7f080029;
		public static final int CustomSimpleTabPageIndicator = 0x7f08000e;
		public static final int CustomTabPageIndicator = 0x7f08000d;
		public static final int DefaultGiftNumberListPopWindow = 0x7f080022;
		public static final int MyLoadDialog = 0x7f08002a;
		public static final int Text = 0x7f080023;
		public static final int Text_GiftNumberText = 0x7f080024;
		public static final int Text_Match = 0x7f080025;
		public static final int Text_SettingsItemDesc = 0x7f080027;
		public static final int Text_SettingsItemTitle = 0x7f080026;
		public static final int Theme = 0x7f080004;
		public static final int Theme_AppTheme = 0x7f080008;
		public static final int Theme_ChatMatchingActivity = 0x7f08000b;
		public static final int Theme_IntroductionActivityTheme = 0x7f080009;
		public static final int Theme_PlayVideoActivity = 0x7f08000f;
		public static final int Theme_RankingActivity = 0x7f08000c;
		public static final int Theme_SplashActivityTheme = 0x7f08000a;
		public static final int Theme_TranslucentHarf = 0x7f080007;
		public static final int Theme_TranslucentTheme = 0x7f080006;
		public static final int Theme_activitytitle = 0x7f080010;
		public static final int iPhoneLikeCheckBox = 0x7f080028;
		public static final int main_tab_bottom = 0x7f08001a;
		public static final int myfriend_headchat_Style = 0x7f080012;
		public static final int popUpAnimation = 0x7f080005;
		public static final int roomRatingBar = 0x7f080020;
		public static final int style_audio_in = 0x7f080013;
		public static final int style_audio_out = 0x7f080014;
		public static final int upgradedialog = 0x7f080011;
		public static final int widget_ProgressBar_software_down = 0x7f08001b;
	}
	public static final class styleable {
		public static final int[] CameraPreviewView = {2130771972, 2130771973};
		public static final int CameraPreviewView_cpv_focusDrawable = 0;
		public static final int CameraPreviewView_cpv_indicatorDrawable = 1;
		public static final int[] CircleFlowIndicator = {2130772005, 2130772006, 2130772007, 2130772008, 2130772009,
				2130772010, 2130772011, 2130772012, 2130772013};
		public static final int CircleFlowIndicator_activeColor = 0;
		public static final int CircleFlowIndicator_activeRadius = 8;
		public static final int CircleFlowIndicator_activeType = 6;
		public static final int CircleFlowIndicator_centered = 3;
		public static final int CircleFlowIndicator_circleSeparation = 7;
		public static final int CircleFlowIndicator_fadeOut = 4;
		public static final int CircleFlowIndicator_inactiveColor = 1;
		public static final int CircleFlowIndicator_inactiveType = 5;
		public static final int CircleFlowIndicator_radius = 2;
		public static final int[] CirclePageIndicator = {16842948, 16842964, 2130772008, 2130772077, 2130772079,
				2130772080, 2130772081, 2130772082, 2130772083, 2130772084};
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_cpiradius = 6;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;
		public static final int CirclePageIndicator_strokeWidth = 3;
		public static final int CirclePageIndicator_spacing = 9;
		public static final int[] CircularImageView = {2130772059, 2130772060, 2130772061, 2130772062, 2130772063,
				2130772064, 2130772065, 2130772066};
		public static final int CircularImageView_border = 0;
		public static final int CircularImageView_border_color = 1;
		public static final int CircularImageView_border_width = 2;
		public static final int CircularImageView_selector = 3;
		public static final int CircularImageView_selector_color = 4;
		public static final int CircularImageView_selector_stroke_color = 5;
		public static final int CircularImageView_selector_stroke_width = 6;
		public static final int CircularImageView_shadow = 7;
		public static final int[] CustomCircularImageViewTheme = {2130772067};
		public static final int CustomCircularImageViewTheme_circularImageViewStyle = 0;
		public static final int[] ExpressPanel = {2130772054, 2130772055, 2130772056};
		public static final int ExpressPanel_expressType = 2;
		public static final int ExpressPanel_itemHeight = 1;
		public static final int ExpressPanel_itemWidth = 0;
		public static final int[] GlassView = {2130772049, 2130772050};
		public static final int GlassView_blurRadius = 1;
		public static final int GlassView_downSampling = 0;
		public static final int[] LinePageIndicator = {16842964, 2130772008, 2130772076, 2130772077, 2130772078,
				2130772085, 2130772086};
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;
		public static final int[] MaskImage = {2130772052, 2130772053};
		public static final int MaskImage_image = 0;
		public static final int MaskImage_mask = 1;
		public static final int[] PowerImageView = {2130772051};
		public static final int PowerImageView_auto_play = 0;
		public static final int[] PullToRefresh = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978,
				2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986,
				2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130772022, 2130772023,
				2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031,
				2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039,
				2130772040};
		public static final int PullToRefresh_ptrAdapterViewBackground = 35;
		public static final int PullToRefresh_ptrAdapterViewBackground2 = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 31;
		public static final int PullToRefresh_ptrAnimationStyle2 = 12;
		public static final int PullToRefresh_ptrDrawable = 25;
		public static final int PullToRefresh_ptrDrawable2 = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 37;
		public static final int PullToRefresh_ptrDrawableBottom2 = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 27;
		public static final int PullToRefresh_ptrDrawableEnd2 = 8;
		public static final int PullToRefresh_ptrDrawableStart = 26;
		public static final int PullToRefresh_ptrDrawableStart2 = 7;
		public static final int PullToRefresh_ptrDrawableTop = 36;
		public static final int PullToRefresh_ptrDrawableTop2 = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 20;
		public static final int PullToRefresh_ptrHeaderBackground2 = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 22;
		public static final int PullToRefresh_ptrHeaderSubTextColor2 = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 29;
		public static final int PullToRefresh_ptrHeaderTextAppearance2 = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 21;
		public static final int PullToRefresh_ptrHeaderTextColor2 = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 33;
		public static final int PullToRefresh_ptrListViewExtrasEnabled2 = 14;
		public static final int PullToRefresh_ptrMode = 23;
		public static final int PullToRefresh_ptrMode2 = 4;
		public static final int PullToRefresh_ptrOverScroll = 28;
		public static final int PullToRefresh_ptrOverScroll2 = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 19;
		public static final int PullToRefresh_ptrRefreshableViewBackground2 = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 34;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling2 = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 32;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled2 = 13;
		public static final int PullToRefresh_ptrShowIndicator = 24;
		public static final int PullToRefresh_ptrShowIndicator2 = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 30;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance2 = 11;
		public static final int[] RecordProgressBar = {2130771968, 2130771969, 2130771970, 2130771971};
		public static final int RecordProgressBar_rpb_backgroundColor = 0;
		public static final int RecordProgressBar_rpb_cancelColor = 2;
		public static final int RecordProgressBar_rpb_runningColor = 1;
		public static final int RecordProgressBar_rpb_timeLength = 3;
		public static final int[] RoundProgressBar = {2130772014, 2130772015, 2130772016, 2130772017, 2130772018,
				2130772019, 2130772020};
		public static final int RoundProgressBar_max = 4;
		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_style = 6;
		public static final int RoundProgressBar_textIsDisplayable = 5;
		public static final int RoundProgressBar_textSize = 3;
		public static final int[] SimpleTabPageIndicator = {2130772057};
		public static final int SimpleTabPageIndicator_stpiTabPageIndicatorStyle = 0;
		public static final int[] SettingsListView = {2130772058};
		public static final int SettingsListView_topLineVisible = 0;
		public static final int[] StrokTextView = {2130772021};
		public static final int StrokTextView_strokColor = 0;
		public static final int[] TabPageIndicator = {2130772101, 2130772102};
		public static final int TabPageIndicator_tabStyle = 1;
		public static final int TabPageIndicator_visibleTabCounts = 0;
		public static final int[] Themes = {2130772048};
		public static final int Themes_waveViewStyle = 0;
		public static final int[] TitlePageIndicator = {16842901, 16842904, 16842964, 2130772076, 2130772087,
				2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095,
				2130772096, 2130772097};
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int[] UnderlinePageIndicator = {16842964, 2130772076, 2130772098, 2130772099, 2130772100};
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int[] ViewFlow = {2130772004};
		public static final int ViewFlow_sidebuffer = 0;
		public static final int[] ViewPagerIndicator = {2130772069, 2130772070, 2130772071, 2130772072, 2130772073,
				2130772074};
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
		public static final int[] WaveView = {2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046,
				2130772047};
		public static final int WaveView_above_wave_color = 0;
		public static final int WaveView_blow_wave_color = 1;
		public static final int WaveView_circle_bg = 3;
		public static final int WaveView_progress = 2;
		public static final int WaveView_wave_height = 5;
		public static final int WaveView_wave_hz = 6;
		public static final int WaveView_wave_length = 4;
		public static final int[] DomobAdView = {2130771993, 2130771994, 2130771995, 2130771996, 2130771997};
		public static final int cn_domob_android_ads_DomobAdView_backgroundColor = 0;
		public static final int cn_domob_android_ads_DomobAdView_keywords = 2;
		public static final int cn_domob_android_ads_DomobAdView_primaryTextColor = 1;
		public static final int cn_domob_android_ads_DomobAdView_refreshInterval = 4;
		public static final int cn_domob_android_ads_DomobAdView_spots = 3;
		public static final int[] DialPanelInputModelAttrs = {2130772003};
		public static final int dial_panel_inputModel_model = 0;
		public static final int[] RuondIcoButtomAttrs = {2130771998, 2130771999, 2130772000, 2130772001, 2130772002};
		public static final int ruond_ico_buttom_src = 2;
		public static final int ruond_ico_buttom_src_sel = 1;
		public static final int ruond_ico_buttom_text = 0;
		public static final int ruond_ico_buttom_textColor = 4;
		public static final int ruond_ico_buttom_textColorSel = 3;
		public static final int[] ScaleStyleAttrs = {2130772068};
		public static final int scaleStyle_scalableType = 0;
	};
}
