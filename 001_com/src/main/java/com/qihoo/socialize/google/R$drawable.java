/*
 * Maps drawable names to the integer IDs that Android resource calls take, as public static int
 * fields that other code reads by name, for example passing R$drawable.icon_qq where a drawable ID
 * is expected. All but two fields hold hexadecimal constant expressions. The fields
 * but_icon_google and icon_google are declared without a value and are set in the static
 * initializer at the bottom. They therefore get their values when the class is initialized at run
 * time, rather than being folded into calling code at compile time. The class holds no mutable
 * state and cannot be instantiated.
 */
package com.qihoo.socialize.google;

/**
 * Final, with only a private constructor, so the type serves purely as a holder of named IDs. It
 * is never used as an object, and it cannot be subclassed to add or shadow entries.
 */
public final class R$drawable {
    /**
     * Each ID follows Android's packed layout 0xPPTTEEEE. The top byte 0x7f is the package, the
     * next byte 0x08 is the resource type shared by every value in this class, and the low 16 bits
     * are the entry index. Here that index is 0x0000, and across the listed fields the indices
     * rise in the same order as the field names.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080000;
    public static final int abc_action_bar_item_background_material = 0x7f080001;
    public static final int abc_btn_borderless_material = 0x7f080002;
    public static final int abc_btn_check_material = 0x7f080003;
    /**
     * The index jumps from 0x0003 to 0x0005 here. The values are not consecutive, so code must
     * never derive one ID from another by adding offsets, such as reaching
     * abc_btn_check_to_on_mtrl_015 by adding 1 to another field. Each field has to be referenced
     * by its own name.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080005;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080006;
    public static final int abc_btn_colored_material = 0x7f080007;
    public static final int abc_btn_default_mtrl_shape = 0x7f080008;
    public static final int abc_btn_radio_material = 0x7f080009;
    /**
     * The index skips 0x000a between abc_btn_radio_material (0x0009) and this entry. This is
     * another point where neighbouring names do not have neighbouring values.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000b;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08000c;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08000d;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08000e;
    public static final int abc_cab_background_internal_bg = 0x7f08000f;
    public static final int abc_cab_background_top_material = 0x7f080010;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080011;
    public static final int abc_control_background_material = 0x7f080012;
    public static final int abc_dialog_material_background = 0x7f080013;
    public static final int abc_edit_text_material = 0x7f080014;
    public static final int abc_ic_ab_back_material = 0x7f080015;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080016;
    public static final int abc_ic_clear_material = 0x7f080017;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080018;
    public static final int abc_ic_go_search_api_material = 0x7f080019;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001a;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001b;
    public static final int abc_ic_menu_overflow_material = 0x7f08001c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08001d;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08001e;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_search_api_material = 0x7f080020;
    public static final int abc_ic_voice_search_api_material = 0x7f080021;
    public static final int abc_item_background_holo_dark = 0x7f080022;
    public static final int abc_item_background_holo_light = 0x7f080023;
    /**
     * The index moves from 0x0023 to 0x0025, so the list shows values that keep rising but not
     * densely.
     */
    public static final int abc_list_divider_mtrl_alpha = 0x7f080025;
    public static final int abc_list_focused_holo = 0x7f080026;
    public static final int abc_list_longpressed_holo = 0x7f080027;
    public static final int abc_list_pressed_holo_dark = 0x7f080028;
    public static final int abc_list_pressed_holo_light = 0x7f080029;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08002a;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08002b;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f08002c;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08002d;
    public static final int abc_list_selector_holo_dark = 0x7f08002e;
    public static final int abc_list_selector_holo_light = 0x7f08002f;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080030;
    public static final int abc_popup_background_mtrl_mult = 0x7f080031;
    public static final int abc_ratingbar_indicator_material = 0x7f080032;
    public static final int abc_ratingbar_material = 0x7f080033;
    public static final int abc_ratingbar_small_material = 0x7f080034;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080035;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080036;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080037;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080038;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080039;
    public static final int abc_seekbar_thumb_material = 0x7f08003a;
    public static final int abc_seekbar_tick_mark_material = 0x7f08003b;
    public static final int abc_seekbar_track_material = 0x7f08003c;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08003d;
    public static final int abc_spinner_textfield_background_material = 0x7f08003e;
    /**
     * The index jumps from 0x003e to 0x0041 here. Any table or array indexed by these IDs must be
     * keyed by the full value rather than assumed to be dense.
     */
    public static final int abc_switch_thumb_material = 0x7f080041;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080042;
    public static final int abc_tab_indicator_material = 0x7f080043;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080044;
    public static final int abc_text_cursor_material = 0x7f080045;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080049;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f08004a;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08004b;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08004c;
    public static final int abc_textfield_search_material = 0x7f08004d;
    public static final int abc_vector_test = 0x7f08004e;
    /**
     * The index goes from 0x0050 straight to 0x0100 at the next field. This shows how sparse the
     * low 16 bits can be between groups of names.
     */
    public static final int background_overseas_login = 0x7f080050;
    public static final int but_icon_account = 0x7f080100;
    public static final int but_icon_alipay = 0x7f080101;
    public static final int but_icon_chinamobile = 0x7f080102;
    public static final int but_icon_chinatelecom = 0x7f080103;
    public static final int but_icon_ems = 0x7f080105;
    /**
     * This is a blank final, assigned once in the static block below instead of here. Because it
     * is not a constant variable, Java cannot use it as a switch case label, and callers read it
     * through a field access at run time. Its assigned value 2131230983 is 0x7f080107. That sits
     * between but_icon_ems (0x7f080105) and but_icon_overseas (0x7f080108), so it fits the same
     * type byte and name ordering as its neighbours.
     */
    public static final int but_icon_google;
    public static final int but_icon_overseas = 0x7f080108;
    public static final int but_icon_overseas_douyin = 0x7f080109;
    public static final int but_icon_overseas_email = 0x7f08010a;
    public static final int but_icon_overseas_fbook = 0x7f08010b;
    /**
     * This value is separate from but_icon_google: 0x7f08010c versus the 0x7f080107 set in the
     * static block. Code that picks a button icon must choose the field by its exact name, because
     * the two do not share a value.
     */
    public static final int but_icon_overseas_google = 0x7f08010c;
    public static final int but_icon_overseas_mobile = 0x7f08010d;
    public static final int but_icon_overseas_qq = 0x7f08010e;
    public static final int but_icon_overseas_sms = 0x7f08010f;
    public static final int but_icon_overseas_top_exit = 0x7f080110;
    public static final int but_icon_overseas_weibo = 0x7f080111;
    public static final int but_icon_overseas_weixin = 0x7f080112;
    public static final int but_icon_phone = 0x7f080113;
    public static final int but_icon_qq = 0x7f080114;
    public static final int but_icon_sms = 0x7f080115;
    public static final int but_icon_umc = 0x7f080116;
    public static final int but_icon_weibo = 0x7f080117;
    public static final int but_icon_weixin = 0x7f080118;
    /**
     * The index here jumps past 0x0118 to 0x01b3, starting the next run of names.
     */
    public static final int empty_divider = 0x7f0801b3;
    public static final int icon_account = 0x7f0801f5;
    public static final int icon_alipay = 0x7f0801f6;
    public static final int icon_change_login = 0x7f08029f;
    public static final int icon_chinamobile = 0x7f0802ac;
    public static final int icon_chinatelecom = 0x7f0802ad;
    /**
     * Like but_icon_google, this is a blank final filled by the static block, with the same limits
     * on switch labels and compile-time inlining. The worked value: 2131231463 minus 0x7f080000
     * (2131230720) leaves 743, which is 0x2e7. That gives 0x7f0802e7, which lies between
     * icon_chinatelecom (0x7f0802ad) and icon_last_auth_login (0x7f0802ee), in name order.
     */
    public static final int icon_google;
    public static final int icon_last_auth_login = 0x7f0802ee;
    public static final int icon_last_auth_login_default = 0x7f0802ef;
    public static final int icon_logo_default = 0x7f08030d;
    public static final int icon_logo_default_dark = 0x7f08030e;
    public static final int icon_logo_top = 0x7f08030f;
    public static final int icon_overseas = 0x7f080345;
    public static final int icon_overseas_default = 0x7f080346;
    public static final int icon_phone = 0x7f08034b;
    public static final int icon_prompt = 0x7f080354;
    public static final int icon_qq = 0x7f080357;
    public static final int icon_quc_phone = 0x7f08035b;
    public static final int icon_quc_sms = 0x7f08035c;
    public static final int icon_revalidate_email = 0x7f080394;
    public static final int icon_revalidate_phone = 0x7f080395;
    public static final int icon_sms = 0x7f0803c4;
    public static final int icon_user_code_failure = 0x7f080429;
    public static final int icon_user_complete_data = 0x7f08042a;
    public static final int icon_user_default_head = 0x7f08042b;
    public static final int icon_user_head_default = 0x7f08042d;
    public static final int icon_warning = 0x7f080432;
    public static final int icon_weibo = 0x7f08043f;
    public static final int icon_weixin = 0x7f080440;
    /**
     * The notification_* entries run contiguously from 0x04a3 to 0x04ae, one index per name. Even
     * so, this holds only within this run, not across the class.
     */
    public static final int notification_action_background = 0x7f0804a3;
    public static final int notification_bg = 0x7f0804a4;
    public static final int notification_bg_low = 0x7f0804a5;
    public static final int notification_bg_low_normal = 0x7f0804a6;
    public static final int notification_bg_low_pressed = 0x7f0804a7;
    public static final int notification_bg_normal = 0x7f0804a8;
    public static final int notification_bg_normal_pressed = 0x7f0804a9;
    public static final int notification_icon_background = 0x7f0804aa;
    public static final int notification_template_icon_bg = 0x7f0804ab;
    public static final int notification_template_icon_low_bg = 0x7f0804ac;
    public static final int notification_tile_bg = 0x7f0804ad;
    public static final int notify_panel_notification_icon_bg = 0x7f0804ae;
    /**
     * Both the qihoo_account_ and qihoo_accounts_ prefixes appear, and each name is its own field.
     * Code that refers to these IDs, or resolves them from a name string, must use the exact
     * spelling shown.
     */
    public static final int qihoo_account_bg_protocol_toast = 0x7f0804ba;
    public static final int qihoo_account_common_prompt_dialog_bg = 0x7f0804bb;
    public static final int qihoo_account_dialog_view_bg = 0x7f0804bc;
    public static final int qihoo_account_dlg_bg = 0x7f0804bd;
    public static final int qihoo_account_overseas_bg = 0x7f0804be;
    public static final int qihoo_account_view_bg = 0x7f0804bf;
    public static final int qihoo_account_view_radius_bg = 0x7f0804c0;
    public static final int qihoo_accounts_bg_last_login_label = 0x7f0804c1;
    public static final int qihoo_accounts_bg_popup_toast = 0x7f0804c2;
    public static final int qihoo_accounts_bg_switch = 0x7f0804c3;
    public static final int qihoo_accounts_bind_bg = 0x7f0804c4;
    public static final int qihoo_accounts_btn_top_back_normal = 0x7f0804c5;
    public static final int qihoo_accounts_btn_top_back_selector = 0x7f0804c6;
    public static final int qihoo_accounts_btn_top_exit_selector = 0x7f0804c7;
    public static final int qihoo_accounts_captcha = 0x7f0804c8;
    public static final int qihoo_accounts_checkbox_checked = 0x7f0804c9;
    public static final int qihoo_accounts_checkbox_selector = 0x7f0804ca;
    public static final int qihoo_accounts_checkbox_unchecked = 0x7f0804cb;
    /**
     * The field name is spelled contry here, while the next entry uses country. Any reference must
     * match each spelling exactly, or it will not compile or will not resolve.
     */
    public static final int qihoo_accounts_contry_list_divider = 0x7f0804cc;
    public static final int qihoo_accounts_country_item_bg = 0x7f0804cd;
    public static final int qihoo_accounts_country_touch_value_bg = 0x7f0804ce;
    public static final int qihoo_accounts_cursor = 0x7f0804cf;
    public static final int qihoo_accounts_dialog_bg = 0x7f0804d0;
    public static final int qihoo_accounts_dialog_cancel_btn_bg = 0x7f0804d1;
    public static final int qihoo_accounts_dialog_ok_btn_bg = 0x7f0804d2;
    public static final int qihoo_accounts_dialog_prompt_bg = 0x7f0804d3;
    public static final int qihoo_accounts_dialog_prompt_btn_off_bg = 0x7f0804d4;
    public static final int qihoo_accounts_dialog_prompt_btn_on_bg = 0x7f0804d5;
    public static final int qihoo_accounts_drawable_error_dialog_split_line = 0x7f0804d6;
    public static final int qihoo_accounts_email = 0x7f0804d7;
    public static final int qihoo_accounts_focused_transparent = 0x7f0804d8;
    public static final int qihoo_accounts_input_bg = 0x7f0804d9;
    public static final int qihoo_accounts_input_bg_new = 0x7f0804da;
    public static final int qihoo_accounts_input_delete = 0x7f0804db;
    public static final int qihoo_accounts_input_popup_bg = 0x7f0804dc;
    public static final int qihoo_accounts_login_input_bg = 0x7f0804dd;
    public static final int qihoo_accounts_main_bottom_btn_bg = 0x7f0804de;
    public static final int qihoo_accounts_main_btn_bg = 0x7f0804df;
    public static final int qihoo_accounts_main_btn_border_bg = 0x7f0804e0;
    public static final int qihoo_accounts_mdf_pwd_btn_border_bg = 0x7f0804e1;
    public static final int qihoo_accounts_more_way = 0x7f0804e2;
    public static final int qihoo_accounts_overseas_btn_bg = 0x7f0804e3;
    public static final int qihoo_accounts_password = 0x7f0804e4;
    public static final int qihoo_accounts_password_hide = 0x7f0804e5;
    public static final int qihoo_accounts_password_show = 0x7f0804e6;
    public static final int qihoo_accounts_phone_right_arrow = 0x7f0804e7;
    public static final int qihoo_accounts_prog_bar_bg = 0x7f0804e8;
    public static final int qihoo_accounts_progress_bar_bg = 0x7f0804e9;
    public static final int qihoo_accounts_qaet_piece = 0x7f0804ea;
    public static final int qihoo_accounts_qcms_download_bg = 0x7f0804eb;
    public static final int qihoo_accounts_revalidate_enter_bg = 0x7f0804ec;
    public static final int qihoo_accounts_right_arrow = 0x7f0804ed;
    public static final int qihoo_accounts_sec_btn_bg = 0x7f0804ee;
    public static final int qihoo_accounts_sec_btn_bg_black = 0x7f0804ef;
    public static final int qihoo_accounts_sidebar_background_pressed = 0x7f0804f0;
    public static final int qihoo_accounts_slide_dlg_bg = 0x7f0804f1;
    public static final int qihoo_accounts_sms = 0x7f0804f2;
    public static final int qihoo_accounts_title_close = 0x7f0804f3;
    public static final int qihoo_accounts_top_title_exit = 0x7f0804f4;
    public static final int qihoo_accounts_zhang_hao = 0x7f0804f5;
    /**
     * This is the last hexadecimal entry before the two tooltip frames. After it the index jumps
     * from 0x04f5 to 0x0534.
     */
    public static final int srk_icon_user = 0x7f080534;
    public static final int tooltip_frame_dark = 0x7f08053d;
    public static final int tooltip_frame_light = 0x7f08053e;

    static {
        // This runs once, when the JVM initializes the class, before any field of it is read. The
        // two assignments run in textual order. Each blank final must be assigned exactly once in
        // this block, or the class will not compile. The decimal values use the same 0x7f08 high
        // half as the hexadecimal fields above.
        but_icon_google = 2131230983;
        icon_google = 2131231463;
    }

    /**
     * Private and empty, so no instance can be created from outside the class. All access goes
     * through the static fields.
     */
    private R$drawable() {
    }
}
