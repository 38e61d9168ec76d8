/*
 * Holds one int constant for each string resource this module can refer to, inside a single final
 * class that is never instantiated. Each field is a compile-time constant, so the Java compiler
 * copies the number into any class that uses it instead of reading the field at run time. If the
 * resource IDs change, the classes that use them must be recompiled to pick up the new values.
 * Android turns such an ID into localized text through Resources.getString(int), so this class
 * holds no text, state or behavior of its own. The fields are sorted by name and their values rise
 * in the same order, with gaps where no field is declared.
 */
package com.qihoo.socialize.google;

/**
 * It is declared final and holds only static fields, so it has no instance state. Every member is
 * read as R$string.name, and a subclass could add nothing, since static fields are not overridden.
 */
public final class R$string {
        /**
         * The abc_ entries come first because the listing is sorted by name and the values rise
         * with it: abc_action_bar_home_description is 2131689498 and abc_action_bar_up_description
         * is 2131689499, one apart. Use the names, never these literals, since the resource build
         * assigns the numbers and they stay stable only as long as that build does.
         */
        public static final int abc_action_bar_home_description = 2131689498;
        public static final int abc_action_bar_up_description = 2131689499;
        public static final int abc_action_menu_overflow_description = 2131689500;
        public static final int abc_action_mode_done = 2131689501;
        public static final int abc_activity_chooser_view_see_all = 2131689502;
        public static final int abc_activitychooserview_choose_application = 2131689503;
        public static final int abc_capital_off = 2131689504;
        public static final int abc_capital_on = 2131689505;
        /**
         * The values are not contiguous: abc_capital_on is 2131689505, but abc_search_hint jumps
         * to 2131689516, a gap of 11. Code that reached one string by adding an offset to another
         * ID would land on a value no field here declares, so each lookup must use its own field.
         */
        public static final int abc_search_hint = 2131689516;
        public static final int abc_searchview_description_clear = 2131689517;
        public static final int abc_searchview_description_query = 2131689518;
        public static final int abc_searchview_description_search = 2131689519;
        public static final int abc_searchview_description_submit = 2131689520;
        public static final int abc_searchview_description_voice = 2131689521;
        public static final int abc_shareactionprovider_share_with = 2131689522;
        public static final int abc_shareactionprovider_share_with_application = 2131689523;
        public static final int abc_toolbar_collapse_description = 2131689524;
        /**
         * app_name is 2131689555 and the next field, language, is 2131690260, a gap of 705. Only
         * the strings this class names can be reached through it.
         */
        public static final int app_name = 2131689555;
        /**
         * language and quc_lang further down are separate IDs with different values, 2131690260
         * and 2131690809, so reading one never yields the other.
         */
        public static final int language = 2131690260;
        /**
         * From here down to qihoo_accounts_wx_not_installed, the names share the qihoo_account
         * stem and form one run of values starting at 2131690478. The overseas title entries sort
         * ahead of the qihoo_accounts_ ones because the underscore after "account" orders before
         * the letter s.
         */
        public static final int qihoo_account_overseas_title = 2131690478;
        public static final int qihoo_account_overseas_title_or = 2131690479;
        public static final int qihoo_account_overseas_title_sub = 2131690480;
        /**
         * The auth_ entries run from 2131690481 to 2131690490. Each is an independent ID, not a
         * slot in an indexed range, so no auth_ value can be worked out from another.
         */
        public static final int qihoo_accounts_auth_360 = 2131690481;
        public static final int qihoo_accounts_auth_alipay = 2131690482;
        /**
         * This value is 2131690484, not 2131690483: the number after the previous auth_ field
         * (2131690482) is skipped, so even the auth_ IDs are not one unbroken range.
         */
        public static final int qihoo_accounts_auth_google = 2131690484;
        public static final int qihoo_accounts_auth_loading = 2131690485;
        public static final int qihoo_accounts_auth_phone = 2131690486;
        public static final int qihoo_accounts_auth_phone_pwd = 2131690487;
        public static final int qihoo_accounts_auth_qq = 2131690488;
        public static final int qihoo_accounts_auth_sina = 2131690489;
        public static final int qihoo_accounts_auth_wechat = 2131690490;
        /**
         * Some bind_ entries come in pairs that differ only by a _v suffix, such as sms_code_send
         * at 2131690495 and sms_code_send_v at 2131690496. Each is a valid, distinct resource, so
         * picking the wrong one shows different text instead of failing.
         */
        public static final int qihoo_accounts_bind_email_title = 2131690491;
        public static final int qihoo_accounts_bind_mobile_btn = 2131690492;
        public static final int qihoo_accounts_bind_phone_complete = 2131690493;
        public static final int qihoo_accounts_bind_phone_jump = 2131690494;
        public static final int qihoo_accounts_bind_phone_sms_code_send = 2131690495;
        public static final int qihoo_accounts_bind_phone_sms_code_send_v = 2131690496;
        public static final int qihoo_accounts_bind_phone_title = 2131690497;
        public static final int qihoo_accounts_chang_pwd = 2131690498;
        public static final int qihoo_accounts_change_phone_title = 2131690499;
        public static final int qihoo_accounts_complete_user_info_content = 2131690500;
        public static final int qihoo_accounts_complete_user_info_email = 2131690501;
        public static final int qihoo_accounts_complete_user_info_enter = 2131690502;
        public static final int qihoo_accounts_complete_user_info_phone = 2131690503;
        public static final int qihoo_accounts_confirm_info_hint = 2131690504;
        /**
         * default_country_code (2131690505) and default_country_name (2131690506) are two separate
         * IDs. The class keeps no link between them, so code that needs both must read both.
         */
        public static final int qihoo_accounts_default_country_code = 2131690505;
        public static final int qihoo_accounts_default_country_name = 2131690506;
        public static final int qihoo_accounts_default_empty = 2131690507;
        public static final int qihoo_accounts_default_sub_title = 2131690508;
        /**
         * The dialog_doing_ group runs from 2131690509 to 2131690515 with no gaps. That adjacency
         * holds only inside this group and is nothing code may rely on.
         */
        public static final int qihoo_accounts_dialog_doing_commit = 2131690509;
        public static final int qihoo_accounts_dialog_doing_loading = 2131690510;
        public static final int qihoo_accounts_dialog_doing_login = 2131690511;
        public static final int qihoo_accounts_dialog_doing_register = 2131690512;
        public static final int qihoo_accounts_dialog_doing_send = 2131690513;
        public static final int qihoo_accounts_dialog_doing_send_again = 2131690514;
        public static final int qihoo_accounts_dialog_doing_verify_bind_mobile = 2131690515;
        /**
         * The dialog_error_ group is the largest block, running from 2131690516 to 2131690562. Its
         * btn_ entries, such as btn_cancel at 2131690519 and btn_confirm at 2131690523, sit among
         * the others purely by alphabetical order.
         */
        public static final int qihoo_accounts_dialog_error_active_title = 2131690516;
        public static final int qihoo_accounts_dialog_error_bad_data = 2131690517;
        public static final int qihoo_accounts_dialog_error_bind_auth_title = 2131690518;
        public static final int qihoo_accounts_dialog_error_btn_cancel = 2131690519;
        public static final int qihoo_accounts_dialog_error_btn_cancel_active = 2131690520;
        public static final int qihoo_accounts_dialog_error_btn_cancel_login_active = 2131690521;
        public static final int qihoo_accounts_dialog_error_btn_cancel_reg = 2131690522;
        public static final int qihoo_accounts_dialog_error_btn_confirm = 2131690523;
        public static final int qihoo_accounts_dialog_error_btn_confirm_active = 2131690524;
        public static final int qihoo_accounts_dialog_error_btn_confirm_continue_bind = 2131690525;
        public static final int qihoo_accounts_dialog_error_btn_confirm_continue_register = 2131690526;
        public static final int qihoo_accounts_dialog_error_btn_confirm_login_active = 2131690527;
        public static final int qihoo_accounts_dialog_error_btn_confirm_reg = 2131690528;
        public static final int qihoo_accounts_dialog_error_btn_find_pwd = 2131690529;
        public static final int qihoo_accounts_dialog_error_btn_get_dynamic_pwd = 2131690530;
        public static final int qihoo_accounts_dialog_error_btn_get_dynamic_repeat = 2131690531;
        public static final int qihoo_accounts_dialog_error_btn_sms_login = 2131690532;
        public static final int qihoo_accounts_dialog_error_connect_timeout = 2131690533;
        public static final int qihoo_accounts_dialog_error_content_bind_mobile = 2131690534;
        public static final int qihoo_accounts_dialog_error_email_reg_title = 2131690535;
        public static final int qihoo_accounts_dialog_error_empty_captcha = 2131690536;
        public static final int qihoo_accounts_dialog_error_give_up = 2131690537;
        public static final int qihoo_accounts_dialog_error_http_error = 2131690538;
        public static final int qihoo_accounts_dialog_error_login_title = 2131690539;
        public static final int qihoo_accounts_dialog_error_message_active = 2131690540;
        public static final int qihoo_accounts_dialog_error_message_default = 2131690541;
        public static final int qihoo_accounts_dialog_error_mobile_reg_title = 2131690542;
        public static final int qihoo_accounts_dialog_error_no_captcha = 2131690543;
        public static final int qihoo_accounts_dialog_error_no_network = 2131690544;
        public static final int qihoo_accounts_dialog_error_out_of_valid_time = 2131690545;
        /**
         * The rebind_confirm_content_1..3 and rebind_content_1..3 entries are numbered by name,
         * and their values also rise by one, from 2131690546 to 2131690551. Building an ID from
         * content_1 plus an index would still work only while the resource build keeps them
         * adjacent.
         */
        public static final int qihoo_accounts_dialog_error_rebind_confirm_content_1 = 2131690546;
        public static final int qihoo_accounts_dialog_error_rebind_confirm_content_2 = 2131690547;
        public static final int qihoo_accounts_dialog_error_rebind_confirm_content_3 = 2131690548;
        public static final int qihoo_accounts_dialog_error_rebind_content_1 = 2131690549;
        public static final int qihoo_accounts_dialog_error_rebind_content_2 = 2131690550;
        public static final int qihoo_accounts_dialog_error_rebind_content_3 = 2131690551;
        /**
         * Names ending in _first or _last are separate fields, for example
         * reg_email_message_default_first at 2131690552 and reg_message_default_last at
         * 2131690553. This class does not join them, so any text built from both has to read each
         * ID.
         */
        public static final int qihoo_accounts_dialog_error_reg_email_message_default_first = 2131690552;
        public static final int qihoo_accounts_dialog_error_reg_message_default_last = 2131690553;
        public static final int qihoo_accounts_dialog_error_reg_message_prompt_last = 2131690554;
        public static final int qihoo_accounts_dialog_error_reg_mobile_message_default_first = 2131690555;
        public static final int qihoo_accounts_dialog_error_remind = 2131690556;
        public static final int qihoo_accounts_dialog_error_ssl_exception = 2131690557;
        public static final int qihoo_accounts_dialog_error_title_bind_mobile = 2131690558;
        public static final int qihoo_accounts_dialog_error_title_forget_pwd = 2131690559;
        public static final int qihoo_accounts_dialog_error_trans_data = 2131690560;
        public static final int qihoo_accounts_dialog_error_trans_timeout = 2131690561;
        public static final int qihoo_accounts_dialog_error_up_reg_cannot_send = 2131690562;
        /**
         * The dialog_loading_ entries (bind, logout, refresh, switch, unbind, upload) run from
         * 2131690563 to 2131690568 in plain alphabetical order.
         */
        public static final int qihoo_accounts_dialog_loading_bind = 2131690563;
        public static final int qihoo_accounts_dialog_loading_logout = 2131690564;
        public static final int qihoo_accounts_dialog_loading_refresh = 2131690565;
        public static final int qihoo_accounts_dialog_loading_switch = 2131690566;
        public static final int qihoo_accounts_dialog_loading_unbind = 2131690567;
        public static final int qihoo_accounts_dialog_loading_upload = 2131690568;
        public static final int qihoo_accounts_dialog_opt_succ = 2131690569;
        /**
         * sms_code_not_wait (2131690571) and sms_code_wait (2131690572) differ only by not_. They
         * are distinct resources, and neither is derived from the other.
         */
        public static final int qihoo_accounts_dialog_sms_code_delay_hint = 2131690570;
        public static final int qihoo_accounts_dialog_sms_code_not_wait = 2131690571;
        public static final int qihoo_accounts_dialog_sms_code_wait = 2131690572;
        /**
         * Two parallel sets follow, dialog_sms_voice_ and dialog_voice_, each with content, left,
         * right and title. Alphabetical order puts the values in that same sequence, for example
         * 2131690577 to 2131690580 for the dialog_voice_ set.
         */
        public static final int qihoo_accounts_dialog_sms_voice_content = 2131690573;
        public static final int qihoo_accounts_dialog_sms_voice_left = 2131690574;
        public static final int qihoo_accounts_dialog_sms_voice_right = 2131690575;
        public static final int qihoo_accounts_dialog_sms_voice_title = 2131690576;
        public static final int qihoo_accounts_dialog_voice_content = 2131690577;
        public static final int qihoo_accounts_dialog_voice_left = 2131690578;
        public static final int qihoo_accounts_dialog_voice_right = 2131690579;
        public static final int qihoo_accounts_dialog_voice_title = 2131690580;
        /**
         * email_code_error (2131690581) and email_code_null (2131690582) are separate IDs. Which
         * one applies is decided by whatever reads them; nothing here chooses.
         */
        public static final int qihoo_accounts_email_code_error = 2131690581;
        public static final int qihoo_accounts_email_code_null = 2131690582;
        public static final int qihoo_accounts_email_input_hint = 2131690583;
        /**
         * The ems_ entries are their own name family, apart from the sms_ ones further down.
         * ems_code_send (2131690585) and sms_code_send (2131690724) are different IDs, so the two
         * prefixes must not be swapped.
         */
        public static final int qihoo_accounts_ems_code_input_hint_mobile = 2131690584;
        public static final int qihoo_accounts_ems_code_send = 2131690585;
        public static final int qihoo_accounts_ems_sent_to_mobile = 2131690586;
        public static final int qihoo_accounts_ems_verify_login_item = 2131690587;
        public static final int qihoo_accounts_ems_verify_login_tips = 2131690588;
        /**
         * This value is 2131690590, which skips 2131690589 after ems_verify_login_tips at
         * 2131690588. It is another gap that no field fills.
         */
        public static final int qihoo_accounts_findpwd_by_mobile = 2131690590;
        public static final int qihoo_accounts_findpwd_by_mobile_hint = 2131690591;
        public static final int qihoo_accounts_findpwd_by_mobile_reset = 2131690592;
        public static final int qihoo_accounts_findpwd_by_other = 2131690593;
        public static final int qihoo_accounts_findpwd_sub_mobile = 2131690594;
        public static final int qihoo_accounts_findpwd_sub_other = 2131690595;
        public static final int qihoo_accounts_findpwd_valid_phone = 2131690596;
        public static final int qihoo_accounts_google_http_err = 2131690597;
        public static final int qihoo_accounts_goto_login = 2131690598;
        public static final int qihoo_accounts_image_captcha_error = 2131690599;
        public static final int qihoo_accounts_image_captcha_hint = 2131690600;
        public static final int qihoo_accounts_image_captcha_null = 2131690601;
        /**
         * label_last_login (2131690602) and last_login (2131690603) are two distinct IDs despite
         * sharing words.
         */
        public static final int qihoo_accounts_label_last_login = 2131690602;
        public static final int qihoo_accounts_last_login = 2131690603;
        public static final int qihoo_accounts_later_login = 2131690604;
        public static final int qihoo_accounts_later_modify = 2131690605;
        public static final int qihoo_accounts_leak_pwd = 2131690606;
        public static final int qihoo_accounts_leak_pwd_limit = 2131690607;
        public static final int qihoo_accounts_login_account_360_hint = 2131690608;
        public static final int qihoo_accounts_login_account_help = 2131690609;
        public static final int qihoo_accounts_login_account_hint = 2131690610;
        public static final int qihoo_accounts_login_account_switch = 2131690611;
        public static final int qihoo_accounts_login_btn_text = 2131690612;
        public static final int qihoo_accounts_login_captcha_confirm = 2131690613;
        public static final int qihoo_accounts_login_comp = 2131690614;
        public static final int qihoo_accounts_login_ems_code_send = 2131690615;
        public static final int qihoo_accounts_login_error_active_email = 2131690616;
        public static final int qihoo_accounts_login_error_captcha = 2131690617;
        public static final int qihoo_accounts_login_forget_password = 2131690618;
        public static final int qihoo_accounts_login_link_end = 2131690619;
        public static final int qihoo_accounts_login_link_end_title = 2131690620;
        public static final int qihoo_accounts_login_password_hint = 2131690621;
        public static final int qihoo_accounts_login_phone_title = 2131690622;
        /**
         * login_pwd_error_first (2131690623) and login_pwd_error_last (2131690624) are another
         * _first/_last pair kept as two fields.
         */
        public static final int qihoo_accounts_login_pwd_error_first = 2131690623;
        public static final int qihoo_accounts_login_pwd_error_last = 2131690624;
        public static final int qihoo_accounts_login_sms_code_send = 2131690625;
        public static final int qihoo_accounts_login_sms_relogin = 2131690626;
        public static final int qihoo_accounts_login_standard_hint = 2131690627;
        public static final int qihoo_accounts_login_top_title = 2131690628;
        public static final int qihoo_accounts_login_welcome_top_title = 2131690629;
        /**
         * The modify_ entries include both modify_email_title and a run of modify_pwd_ fields.
         * They sort by the word after modify_, so email comes before every pwd entry.
         */
        public static final int qihoo_accounts_modify_email_title = 2131690630;
        public static final int qihoo_accounts_modify_pwd_btn_email_verify = 2131690631;
        public static final int qihoo_accounts_modify_pwd_btn_phone_verify = 2131690632;
        public static final int qihoo_accounts_modify_pwd_btn_text = 2131690633;
        public static final int qihoo_accounts_modify_pwd_by_other = 2131690634;
        public static final int qihoo_accounts_modify_pwd_enter_tv_content = 2131690635;
        public static final int qihoo_accounts_modify_pwd_title = 2131690636;
        public static final int qihoo_accounts_modify_pwd_tv_content = 2131690637;
        /**
         * multi_bind_web_link is a string resource ID like the others, not text or an address. The
         * actual content exists only in the resource that Android looks up by this number.
         */
        public static final int qihoo_accounts_multi_bind_continue_btn = 2131690638;
        public static final int qihoo_accounts_multi_bind_protocol = 2131690639;
        public static final int qihoo_accounts_multi_bind_protocol_toast = 2131690640;
        public static final int qihoo_accounts_multi_bind_web_link = 2131690641;
        public static final int qihoo_accounts_multi_bind_web_title = 2131690642;
        public static final int qihoo_accounts_not_login = 2131690643;
        public static final int qihoo_accounts_onpause_hint_app_name = 2131690644;
        public static final int qihoo_accounts_onpause_hint_text = 2131690645;
        public static final int qihoo_accounts_other_login_btn = 2131690646;
        public static final int qihoo_accounts_other_login_ways = 2131690647;
        public static final int qihoo_accounts_phone_diff_button1 = 2131690648;
        public static final int qihoo_accounts_phone_diff_button2 = 2131690649;
        public static final int qihoo_accounts_phone_diff_dialog_content = 2131690650;
        public static final int qihoo_accounts_phone_password_login_top_title = 2131690651;
        public static final int qihoo_accounts_plant_auth_cancel = 2131690652;
        public static final int qihoo_accounts_plant_bind_cancel = 2131690653;
        /**
         * protocol_hint, protocol_text_agree and protocol_text_disagree are three IDs, 2131690654
         * to 2131690656. agree and disagree are separate resources, not one value with a flag.
         */
        public static final int qihoo_accounts_protocol_hint = 2131690654;
        public static final int qihoo_accounts_protocol_text_agree = 2131690655;
        public static final int qihoo_accounts_protocol_text_disagree = 2131690656;
        public static final int qihoo_accounts_pwd_hint = 2131690657;
        /**
         * The qrcode_ entries (expire, lack_user_info, re_scan) occupy 2131690658 to 2131690660.
         */
        public static final int qihoo_accounts_qrcode_expire = 2131690658;
        public static final int qihoo_accounts_qrcode_lack_user_info = 2131690659;
        public static final int qihoo_accounts_qrcode_re_scan = 2131690660;
        /**
         * The quick_login_ family repeats many auth_ suffixes and adds default_title, email_pwd,
         * ems and more. The value after quick_login_ems (2131690665) is 2131690667, so this family
         * also has a hole at 2131690666.
         */
        public static final int qihoo_accounts_quick_login_360 = 2131690661;
        public static final int qihoo_accounts_quick_login_alipay = 2131690662;
        public static final int qihoo_accounts_quick_login_default_title = 2131690663;
        public static final int qihoo_accounts_quick_login_email_pwd = 2131690664;
        public static final int qihoo_accounts_quick_login_ems = 2131690665;
        public static final int qihoo_accounts_quick_login_google = 2131690667;
        public static final int qihoo_accounts_quick_login_more = 2131690668;
        public static final int qihoo_accounts_quick_login_phone = 2131690669;
        public static final int qihoo_accounts_quick_login_phone_pwd = 2131690670;
        public static final int qihoo_accounts_quick_login_qq = 2131690671;
        public static final int qihoo_accounts_quick_login_sina = 2131690672;
        public static final int qihoo_accounts_quick_login_wechat = 2131690673;
        /**
         * register_btn_text (2131690674) starts the register_ entries. The names inside the group
         * sort by their next word (down, email, error, hint, license, link, phone, top, up), not
         * by any flow order.
         */
        public static final int qihoo_accounts_register_btn_text = 2131690674;
        /**
         * register_down_sms_captcha_send_time_first and _last are another pair of separate IDs,
         * 2131690675 and 2131690676.
         */
        public static final int qihoo_accounts_register_down_sms_captcha_send_time_first = 2131690675;
        public static final int qihoo_accounts_register_down_sms_captcha_send_time_last = 2131690676;
        public static final int qihoo_accounts_register_email = 2131690677;
        public static final int qihoo_accounts_register_email_active_tips = 2131690678;
        public static final int qihoo_accounts_register_email_commit = 2131690679;
        public static final int qihoo_accounts_register_email_input_hint = 2131690680;
        public static final int qihoo_accounts_register_email_tips = 2131690681;
        public static final int qihoo_accounts_register_error_license = 2131690682;
        public static final int qihoo_accounts_register_hint = 2131690683;
        public static final int qihoo_accounts_register_license = 2131690684;
        public static final int qihoo_accounts_register_license_dialog = 2131690685;
        public static final int qihoo_accounts_register_link_end = 2131690686;
        public static final int qihoo_accounts_register_link_first = 2131690687;
        public static final int qihoo_accounts_register_phone = 2131690688;
        public static final int qihoo_accounts_register_top_title = 2131690689;
        /**
         * register_up_sms_tips sorts before register_up_sms_tips_first and _last because a name
         * that is a prefix of another comes first. The three take 2131690690, 2131690691 and
         * 2131690692.
         */
        public static final int qihoo_accounts_register_up_sms_tips = 2131690690;
        public static final int qihoo_accounts_register_up_sms_tips_first = 2131690691;
        public static final int qihoo_accounts_register_up_sms_tips_last = 2131690692;
        /**
         * reset_pwd and the revalidate_ entries follow in name order. Each revalidate_ item
         * (email, phone, title and their _title or _sub variants) has its own value, from
         * 2131690694 to 2131690699.
         */
        public static final int qihoo_accounts_reset_pwd = 2131690693;
        public static final int qihoo_accounts_revalidate_email = 2131690694;
        public static final int qihoo_accounts_revalidate_email_title = 2131690695;
        public static final int qihoo_accounts_revalidate_phone = 2131690696;
        public static final int qihoo_accounts_revalidate_phone_title = 2131690697;
        public static final int qihoo_accounts_revalidate_title = 2131690698;
        public static final int qihoo_accounts_revalidate_title_sub = 2131690699;
        public static final int qihoo_accounts_scan_confirm_login = 2131690700;
        public static final int qihoo_accounts_scan_login = 2131690701;
        /**
         * sec_way_verify_ (singular) sorts before sec_ways_ (plural) because the underscore orders
         * before the letter s. That splits what look like related names into two runs: 2131690702
         * to 2131690703, then 2131690704 to 2131690708.
         */
        public static final int qihoo_accounts_sec_way_verify_fail = 2131690702;
        public static final int qihoo_accounts_sec_way_verify_title = 2131690703;
        public static final int qihoo_accounts_sec_ways_login_email = 2131690704;
        public static final int qihoo_accounts_sec_ways_mobile = 2131690705;
        public static final int qihoo_accounts_sec_ways_next = 2131690706;
        public static final int qihoo_accounts_sec_ways_sec_email = 2131690707;
        public static final int qihoo_accounts_sec_ways_title = 2131690708;
        /**
         * select_country_common and select_countrys are both defined, at 2131690709 and
         * 2131690710. They differ by spelling as well as suffix, so each must be referenced
         * exactly as written.
         */
        public static final int qihoo_accounts_select_country_common = 2131690709;
        public static final int qihoo_accounts_select_countrys = 2131690710;
        public static final int qihoo_accounts_select_countrys_top_title = 2131690711;
        public static final int qihoo_accounts_setting_toast_bind_success = 2131690712;
        public static final int qihoo_accounts_setting_toast_modify_success = 2131690713;
        /**
         * The slide_captcha_ entries (fail, hint, load_fail, succ, version_low) run from
         * 2131690714 to 2131690718. fail and load_fail are separate IDs, not one resource reused.
         */
        public static final int qihoo_accounts_slide_captcha_fail = 2131690714;
        public static final int qihoo_accounts_slide_captcha_hint = 2131690715;
        public static final int qihoo_accounts_slide_captcha_load_fail = 2131690716;
        public static final int qihoo_accounts_slide_captcha_succ = 2131690717;
        public static final int qihoo_accounts_slide_captcha_version_low = 2131690718;
        /**
         * Two sets of sms_ entries appear: sms_captcha_verify_login_ and the plainer sms_input_
         * and sms_verify_ forms further down. Each _sub_item is its own ID next to its _item, for
         * example 2131690719 and 2131690720.
         */
        public static final int qihoo_accounts_sms_captcha_verify_login_item = 2131690719;
        public static final int qihoo_accounts_sms_captcha_verify_login_sub_item = 2131690720;
        public static final int qihoo_accounts_sms_code_input_hint_mobile = 2131690721;
        public static final int qihoo_accounts_sms_code_null = 2131690722;
        public static final int qihoo_accounts_sms_code_null_v = 2131690723;
        public static final int qihoo_accounts_sms_code_send = 2131690724;
        public static final int qihoo_accounts_sms_input_captcha_item = 2131690725;
        public static final int qihoo_accounts_sms_input_login_item = 2131690726;
        public static final int qihoo_accounts_sms_input_login_sub_item = 2131690727;
        /**
         * sms_login_license (2131690729) and sms_login_license_dialog (2131690730) are two
         * resources. The same _license/_license_dialog pattern repeats in the register_ and umc_
         * groups.
         */
        public static final int qihoo_accounts_sms_login_auto_register_tips = 2131690728;
        public static final int qihoo_accounts_sms_login_license = 2131690729;
        public static final int qihoo_accounts_sms_login_license_dialog = 2131690730;
        public static final int qihoo_accounts_sms_login_to_account_login = 2131690731;
        public static final int qihoo_accounts_sms_sent_to_mobile = 2131690732;
        public static final int qihoo_accounts_sms_verify_login = 2131690733;
        public static final int qihoo_accounts_sms_verify_login_item = 2131690734;
        public static final int qihoo_accounts_sms_verify_login_tips = 2131690735;
        public static final int qihoo_accounts_sms_verify_phone_hit = 2131690736;
        /**
         * tips_last_login_Phone_Pwd (2131690738) comes before the lowercase tips_last_login_
         * entries starting at 2131690739 because the name sort is case-sensitive and capitals
         * order first. Java names are case-sensitive too, so it must be written with its capitals;
         * there is no tips_last_login_phone_pwd field.
         */
        public static final int qihoo_accounts_tips_last_login_360 = 2131690737;
        public static final int qihoo_accounts_tips_last_login_Phone_Pwd = 2131690738;
        public static final int qihoo_accounts_tips_last_login_douyin = 2131690739;
        public static final int qihoo_accounts_tips_last_login_phone = 2131690740;
        public static final int qihoo_accounts_tips_last_login_qq = 2131690741;
        public static final int qihoo_accounts_tips_last_login_sina = 2131690742;
        public static final int qihoo_accounts_tips_last_login_wechat = 2131690743;
        public static final int qihoo_accounts_tips_sec_ways = 2131690744;
        public static final int qihoo_accounts_tips_verify_login_email = 2131690745;
        public static final int qihoo_accounts_tips_verify_sec_email = 2131690746;
        public static final int qihoo_accounts_title_slide_hint = 2131690747;
        /**
         * toast_bind_fail_1 and toast_bind_fail_2 are numbered by name and sit at 2131690748 and
         * 2131690749, but they are still two independent IDs.
         */
        public static final int qihoo_accounts_toast_bind_fail_1 = 2131690748;
        public static final int qihoo_accounts_toast_bind_fail_2 = 2131690749;
        public static final int qihoo_accounts_toast_cannot_unbind = 2131690750;
        public static final int qihoo_accounts_toast_captcha_prompt = 2131690751;
        public static final int qihoo_accounts_toast_ems_send_success = 2131690752;
        public static final int qihoo_accounts_toast_mobileemploy = 2131690753;
        public static final int qihoo_accounts_toast_sms_send_success = 2131690754;
        public static final int qihoo_accounts_toast_voice_send_success = 2131690755;
        /**
         * The umc_ entries come in cm, ct and cu variants. Each variant has a _login_license
         * field, a _login_license_dialog field and a login_*_tips field, for example 2131690757
         * and 2131690758 for the cm license pair. Choosing among the variants is left to the code
         * that reads them.
         */
        public static final int qihoo_accounts_umc_change = 2131690756;
        public static final int qihoo_accounts_umc_cm_login_license = 2131690757;
        public static final int qihoo_accounts_umc_cm_login_license_dialog = 2131690758;
        public static final int qihoo_accounts_umc_ct_login_license = 2131690759;
        public static final int qihoo_accounts_umc_ct_login_license_dialog = 2131690760;
        public static final int qihoo_accounts_umc_cu_login_license = 2131690761;
        public static final int qihoo_accounts_umc_cu_login_license_dialog = 2131690762;
        public static final int qihoo_accounts_umc_login = 2131690763;
        public static final int qihoo_accounts_umc_login_btn = 2131690764;
        public static final int qihoo_accounts_umc_login_cm_tips = 2131690765;
        public static final int qihoo_accounts_umc_login_ct_tips = 2131690766;
        public static final int qihoo_accounts_umc_login_cu_tips = 2131690767;
        /**
         * The valid_ entries are grouped first by the input they name (email, login, password,
         * phone), then by the error word. For example, valid_password_error_length_long is
         * 2131690777 and length_short is 2131690778.
         */
        public static final int qihoo_accounts_valid_email_error_blankspace = 2131690768;
        public static final int qihoo_accounts_valid_email_error_no_browser = 2131690769;
        public static final int qihoo_accounts_valid_email_error_no_email = 2131690770;
        public static final int qihoo_accounts_valid_email_error_null = 2131690771;
        public static final int qihoo_accounts_valid_login_error_empty_username = 2131690772;
        public static final int qihoo_accounts_valid_password_error_blank = 2131690773;
        public static final int qihoo_accounts_valid_password_error_blankspace = 2131690774;
        public static final int qihoo_accounts_valid_password_error_chinese = 2131690775;
        public static final int qihoo_accounts_valid_password_error_continuous = 2131690776;
        public static final int qihoo_accounts_valid_password_error_length_long = 2131690777;
        public static final int qihoo_accounts_valid_password_error_length_short = 2131690778;
        public static final int qihoo_accounts_valid_password_error_null = 2131690779;
        public static final int qihoo_accounts_valid_password_error_samechars = 2131690780;
        public static final int qihoo_accounts_valid_password_error_weak = 2131690781;
        public static final int qihoo_accounts_valid_phone_error_blankspace = 2131690782;
        public static final int qihoo_accounts_valid_phone_error_no_number = 2131690783;
        public static final int qihoo_accounts_valid_phone_error_null = 2131690784;
        public static final int qihoo_accounts_voice_code = 2131690785;
        public static final int qihoo_accounts_weak_pwd = 2131690786;
        /**
         * The webview_ entries, accountguard through sectools, run from 2131690787 to 2131690794.
         * Like every field here, each is only the int handle of a string resource.
         */
        public static final int qihoo_accounts_webview_accountguard = 2131690787;
        public static final int qihoo_accounts_webview_bindmobile = 2131690788;
        public static final int qihoo_accounts_webview_chpwd = 2131690789;
        public static final int qihoo_accounts_webview_dskin = 2131690790;
        public static final int qihoo_accounts_webview_findpwd = 2131690791;
        public static final int qihoo_accounts_webview_loginrecords = 2131690792;
        public static final int qihoo_accounts_webview_seccheck = 2131690793;
        public static final int qihoo_accounts_webview_sectools = 2131690794;
        /**
         * The wx_ pair closes the qihoo_account run at 2131690796.
         */
        public static final int qihoo_accounts_wx_login_btn = 2131690795;
        public static final int qihoo_accounts_wx_not_installed = 2131690796;
        /**
         * quc_lang is 2131690809, 13 above the last qihoo_accounts_ value, which shows again that
         * the numbering skips values no field here names.
         */
        public static final int quc_lang = 2131690809;
        /**
         * search_menu_title is 2131690935, a jump of 126 from quc_lang.
         */
        public static final int search_menu_title = 2131690935;
        /**
         * This is the largest value, 2131691140. Because the listing is sorted by name, a new
         * field can fall anywhere in it, so no code should treat the last field as an upper bound
         * on the IDs.
         */
        public static final int status_bar_notification_info_overflow = 2131691140;

        /**
         * The private constructor blocks instances from outside the class. With final and
         * all-static fields, static access of the form R$string.field is the only way to use it.
         */
        private R$string() {
        }
    }
