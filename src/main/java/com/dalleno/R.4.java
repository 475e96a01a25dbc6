package com.dalleno;

public final class R {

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
    }
}
