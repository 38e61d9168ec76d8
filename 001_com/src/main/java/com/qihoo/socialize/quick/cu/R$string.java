/*
 * Holds int constants that name string resources, one field per string, so code can ask for text
 * by id instead of writing it inline. Each value is a compile-time constant, and the Java compiler
 * copies such constants into every class that reads them, so a caller compiled against older
 * values keeps them until it is rebuilt. Every value here shares the high half 0x7f0f and differs
 * only in its low 16 bits. Those low bits rise in the same order as the field names sorted by
 * character code. No field holds mutable state.
 */
package com.qihoo.socialize.quick.cu;

/**
 * Final, and the only constructor is private, so nothing can extend or instantiate the table; all
 * access goes through the static fields. The fields are listed in ascending value order, so a
 * numeric id from a log can be matched to its name by scanning or binary-searching this list.
 */
public final class R$string {
  /**
   * As a worked number, 0x7f0f001a is 2131689498 in decimal, the form ids usually take in logs:
   * 0x7f0f0000 is 2131689472, and the low part 0x001a adds 26.
   */
  public static final int abc_action_bar_home_description = 0x7f0f001a;

  public static final int abc_action_bar_up_description = 0x7f0f001b;

  public static final int abc_action_menu_overflow_description = 0x7f0f001c;

  public static final int abc_action_mode_done = 0x7f0f001d;

  public static final int abc_activity_chooser_view_see_all = 0x7f0f001e;

  public static final int abc_activitychooserview_choose_application = 0x7f0f001f;

  /**
   * This entry and the next take consecutive ids, 0x0020 and 0x0021, because their names differ
   * only in the final letters, "ff" against "n", and sort next to each other.
   */
  public static final int abc_capital_off = 0x7f0f0020;

  public static final int abc_capital_on = 0x7f0f0021;

  /**
   * The ids jump here from 0x0021 to 0x002c. The numbering has holes, so no id may be derived from
   * another by adding an offset. Looping over a numeric range to reach neighbouring strings also
   * fails.
   */
  public static final int abc_search_hint = 0x7f0f002c;

  public static final int abc_searchview_description_clear = 0x7f0f002d;

  public static final int abc_searchview_description_query = 0x7f0f002e;

  public static final int abc_searchview_description_search = 0x7f0f002f;

  public static final int abc_searchview_description_submit = 0x7f0f0030;

  public static final int abc_searchview_description_voice = 0x7f0f0031;

  public static final int abc_shareactionprovider_share_with = 0x7f0f0032;

  public static final int abc_shareactionprovider_share_with_application = 0x7f0f0033;

  public static final int abc_toolbar_collapse_description = 0x7f0f0034;

  /**
   * A name without a shared prefix sorts among the prefixed groups by plain character comparison.
   * That is why this one falls between the abc_ block and language, at 0x0053.
   */
  public static final int app_name = 0x7f0f0053;

  /**
   * This field is separate from quc_lang further down, with its own id, 0x0314 against 0x0539.
   * Reading one never yields the other.
   */
  public static final int language = 0x7f0f0314;

  /**
   * The singular prefix qihoo_account_ sorts before qihoo_accounts_ because at the point where the
   * names part, '_' (0x5f) is compared with 's' (0x73). So these three entries come first, at
   * 0x03ee to 0x03f0.
   */
  public static final int qihoo_account_overseas_title = 0x7f0f03ee;

  public static final int qihoo_account_overseas_title_or = 0x7f0f03ef;

  public static final int qihoo_account_overseas_title_sub = 0x7f0f03f0;

  /**
   * Within this auth_ group the ids skip from 0x03f2 to 0x03f5 between the second and third
   * entries. The group is not one unbroken run.
   */
  public static final int qihoo_accounts_auth_360 = 0x7f0f03f1;

  public static final int qihoo_accounts_auth_alipay = 0x7f0f03f2;

  public static final int qihoo_accounts_auth_loading = 0x7f0f03f5;

  public static final int qihoo_accounts_auth_phone = 0x7f0f03f6;

  public static final int qihoo_accounts_auth_phone_pwd = 0x7f0f03f7;

  public static final int qihoo_accounts_auth_qq = 0x7f0f03f8;

  public static final int qihoo_accounts_auth_sina = 0x7f0f03f9;

  public static final int qihoo_accounts_auth_wechat = 0x7f0f03fa;

  public static final int qihoo_accounts_bind_email_title = 0x7f0f03fb;

  public static final int qihoo_accounts_bind_mobile_btn = 0x7f0f03fc;

  public static final int qihoo_accounts_bind_phone_complete = 0x7f0f03fd;

  public static final int qihoo_accounts_bind_phone_jump = 0x7f0f03fe;

  public static final int qihoo_accounts_bind_phone_sms_code_send = 0x7f0f03ff;

  /**
   * The _v suffix makes this a separate resource name with its own id, 0x0400, next to 0x03ff for
   * the name without it. Resource lookup does not pick between the two on its own, so the caller
   * must choose the field.
   */
  public static final int qihoo_accounts_bind_phone_sms_code_send_v = 0x7f0f0400;

  public static final int qihoo_accounts_bind_phone_title = 0x7f0f0401;

  public static final int qihoo_accounts_chang_pwd = 0x7f0f0402;

  public static final int qihoo_accounts_change_phone_title = 0x7f0f0403;

  public static final int qihoo_accounts_complete_user_info_content = 0x7f0f0404;

  public static final int qihoo_accounts_complete_user_info_email = 0x7f0f0405;

  public static final int qihoo_accounts_complete_user_info_enter = 0x7f0f0406;

  public static final int qihoo_accounts_complete_user_info_phone = 0x7f0f0407;

  public static final int qihoo_accounts_confirm_info_hint = 0x7f0f0408;

  /**
   * This field is a resource id, not a country code. The value 0x7f0f0409 has to go through a
   * string lookup to get the text, and treating the int itself as data gives a meaningless number.
   */
  public static final int qihoo_accounts_default_country_code = 0x7f0f0409;

  public static final int qihoo_accounts_default_country_name = 0x7f0f040a;

  public static final int qihoo_accounts_default_empty = 0x7f0f040b;

  public static final int qihoo_accounts_default_sub_title = 0x7f0f040c;

  public static final int qihoo_accounts_dialog_doing_commit = 0x7f0f040d;

  public static final int qihoo_accounts_dialog_doing_loading = 0x7f0f040e;

  public static final int qihoo_accounts_dialog_doing_login = 0x7f0f040f;

  public static final int qihoo_accounts_dialog_doing_register = 0x7f0f0410;

  public static final int qihoo_accounts_dialog_doing_send = 0x7f0f0411;

  public static final int qihoo_accounts_dialog_doing_send_again = 0x7f0f0412;

  public static final int qihoo_accounts_dialog_doing_verify_bind_mobile = 0x7f0f0413;

  /**
   * The 47 dialog_error_ entries that start here run without a gap from 0x0414 to 0x0442: 0x0442
   * minus 0x0414 is 46, plus one for the first entry.
   */
  public static final int qihoo_accounts_dialog_error_active_title = 0x7f0f0414;

  public static final int qihoo_accounts_dialog_error_bad_data = 0x7f0f0415;

  public static final int qihoo_accounts_dialog_error_bind_auth_title = 0x7f0f0416;

  public static final int qihoo_accounts_dialog_error_btn_cancel = 0x7f0f0417;

  public static final int qihoo_accounts_dialog_error_btn_cancel_active = 0x7f0f0418;

  public static final int qihoo_accounts_dialog_error_btn_cancel_login_active = 0x7f0f0419;

  public static final int qihoo_accounts_dialog_error_btn_cancel_reg = 0x7f0f041a;

  public static final int qihoo_accounts_dialog_error_btn_confirm = 0x7f0f041b;

  public static final int qihoo_accounts_dialog_error_btn_confirm_active = 0x7f0f041c;

  public static final int qihoo_accounts_dialog_error_btn_confirm_continue_bind = 0x7f0f041d;

  public static final int qihoo_accounts_dialog_error_btn_confirm_continue_register = 0x7f0f041e;

  public static final int qihoo_accounts_dialog_error_btn_confirm_login_active = 0x7f0f041f;

  public static final int qihoo_accounts_dialog_error_btn_confirm_reg = 0x7f0f0420;

  public static final int qihoo_accounts_dialog_error_btn_find_pwd = 0x7f0f0421;

  public static final int qihoo_accounts_dialog_error_btn_get_dynamic_pwd = 0x7f0f0422;

  public static final int qihoo_accounts_dialog_error_btn_get_dynamic_repeat = 0x7f0f0423;

  public static final int qihoo_accounts_dialog_error_btn_sms_login = 0x7f0f0424;

  public static final int qihoo_accounts_dialog_error_connect_timeout = 0x7f0f0425;

  public static final int qihoo_accounts_dialog_error_content_bind_mobile = 0x7f0f0426;

  public static final int qihoo_accounts_dialog_error_email_reg_title = 0x7f0f0427;

  public static final int qihoo_accounts_dialog_error_empty_captcha = 0x7f0f0428;

  public static final int qihoo_accounts_dialog_error_give_up = 0x7f0f0429;

  public static final int qihoo_accounts_dialog_error_http_error = 0x7f0f042a;

  public static final int qihoo_accounts_dialog_error_login_title = 0x7f0f042b;

  public static final int qihoo_accounts_dialog_error_message_active = 0x7f0f042c;

  public static final int qihoo_accounts_dialog_error_message_default = 0x7f0f042d;

  public static final int qihoo_accounts_dialog_error_mobile_reg_title = 0x7f0f042e;

  public static final int qihoo_accounts_dialog_error_no_captcha = 0x7f0f042f;

  public static final int qihoo_accounts_dialog_error_no_network = 0x7f0f0430;

  public static final int qihoo_accounts_dialog_error_out_of_valid_time = 0x7f0f0431;

  /**
   * The numbered suffixes _1 to _3 happen to get consecutive ids, 0x0432 to 0x0434, only because
   * they sort together. Select them by name rather than by base id plus index, since a new name
   * sorting between them would shift every later value.
   */
  public static final int qihoo_accounts_dialog_error_rebind_confirm_content_1 = 0x7f0f0432;

  public static final int qihoo_accounts_dialog_error_rebind_confirm_content_2 = 0x7f0f0433;

  public static final int qihoo_accounts_dialog_error_rebind_confirm_content_3 = 0x7f0f0434;

  public static final int qihoo_accounts_dialog_error_rebind_content_1 = 0x7f0f0435;

  public static final int qihoo_accounts_dialog_error_rebind_content_2 = 0x7f0f0436;

  public static final int qihoo_accounts_dialog_error_rebind_content_3 = 0x7f0f0437;

  public static final int qihoo_accounts_dialog_error_reg_email_message_default_first = 0x7f0f0438;

  public static final int qihoo_accounts_dialog_error_reg_message_default_last = 0x7f0f0439;

  public static final int qihoo_accounts_dialog_error_reg_message_prompt_last = 0x7f0f043a;

  public static final int qihoo_accounts_dialog_error_reg_mobile_message_default_first = 0x7f0f043b;

  public static final int qihoo_accounts_dialog_error_remind = 0x7f0f043c;

  public static final int qihoo_accounts_dialog_error_ssl_exception = 0x7f0f043d;

  public static final int qihoo_accounts_dialog_error_title_bind_mobile = 0x7f0f043e;

  public static final int qihoo_accounts_dialog_error_title_forget_pwd = 0x7f0f043f;

  public static final int qihoo_accounts_dialog_error_trans_data = 0x7f0f0440;

  public static final int qihoo_accounts_dialog_error_trans_timeout = 0x7f0f0441;

  public static final int qihoo_accounts_dialog_error_up_reg_cannot_send = 0x7f0f0442;

  /**
   * The dialog_loading_ group continues straight on from the error group, 0x0443 to 0x0448, with
   * no hole.
   */
  public static final int qihoo_accounts_dialog_loading_bind = 0x7f0f0443;

  public static final int qihoo_accounts_dialog_loading_logout = 0x7f0f0444;

  public static final int qihoo_accounts_dialog_loading_refresh = 0x7f0f0445;

  public static final int qihoo_accounts_dialog_loading_switch = 0x7f0f0446;

  public static final int qihoo_accounts_dialog_loading_unbind = 0x7f0f0447;

  public static final int qihoo_accounts_dialog_loading_upload = 0x7f0f0448;

  public static final int qihoo_accounts_dialog_opt_succ = 0x7f0f0449;

  public static final int qihoo_accounts_dialog_sms_code_delay_hint = 0x7f0f044a;

  public static final int qihoo_accounts_dialog_sms_code_not_wait = 0x7f0f044b;

  public static final int qihoo_accounts_dialog_sms_code_wait = 0x7f0f044c;

  public static final int qihoo_accounts_dialog_sms_voice_content = 0x7f0f044d;

  public static final int qihoo_accounts_dialog_sms_voice_left = 0x7f0f044e;

  public static final int qihoo_accounts_dialog_sms_voice_right = 0x7f0f044f;

  public static final int qihoo_accounts_dialog_sms_voice_title = 0x7f0f0450;

  public static final int qihoo_accounts_dialog_voice_content = 0x7f0f0451;

  public static final int qihoo_accounts_dialog_voice_left = 0x7f0f0452;

  public static final int qihoo_accounts_dialog_voice_right = 0x7f0f0453;

  public static final int qihoo_accounts_dialog_voice_title = 0x7f0f0454;

  public static final int qihoo_accounts_email_code_error = 0x7f0f0455;

  public static final int qihoo_accounts_email_code_null = 0x7f0f0456;

  public static final int qihoo_accounts_email_input_hint = 0x7f0f0457;

  public static final int qihoo_accounts_ems_code_input_hint_mobile = 0x7f0f0458;

  public static final int qihoo_accounts_ems_code_send = 0x7f0f0459;

  public static final int qihoo_accounts_ems_sent_to_mobile = 0x7f0f045a;

  public static final int qihoo_accounts_ems_verify_login_item = 0x7f0f045b;

  public static final int qihoo_accounts_ems_verify_login_tips = 0x7f0f045c;

  public static final int qihoo_accounts_findpwd_by_mobile = 0x7f0f045e;

  public static final int qihoo_accounts_findpwd_by_mobile_hint = 0x7f0f045f;

  public static final int qihoo_accounts_findpwd_by_mobile_reset = 0x7f0f0460;

  public static final int qihoo_accounts_findpwd_by_other = 0x7f0f0461;

  public static final int qihoo_accounts_findpwd_sub_mobile = 0x7f0f0462;

  public static final int qihoo_accounts_findpwd_sub_other = 0x7f0f0463;

  public static final int qihoo_accounts_findpwd_valid_phone = 0x7f0f0464;

  /**
   * Another hole sits here: the previous entry is 0x0464 and this one is 0x0466.
   */
  public static final int qihoo_accounts_goto_login = 0x7f0f0466;

  public static final int qihoo_accounts_image_captcha_error = 0x7f0f0467;

  public static final int qihoo_accounts_image_captcha_hint = 0x7f0f0468;

  public static final int qihoo_accounts_image_captcha_null = 0x7f0f0469;

  public static final int qihoo_accounts_label_last_login = 0x7f0f046a;

  public static final int qihoo_accounts_last_login = 0x7f0f046b;

  public static final int qihoo_accounts_later_login = 0x7f0f046c;

  public static final int qihoo_accounts_later_modify = 0x7f0f046d;

  public static final int qihoo_accounts_leak_pwd = 0x7f0f046e;

  public static final int qihoo_accounts_leak_pwd_limit = 0x7f0f046f;

  public static final int qihoo_accounts_login_account_360_hint = 0x7f0f0470;

  public static final int qihoo_accounts_login_account_help = 0x7f0f0471;

  public static final int qihoo_accounts_login_account_hint = 0x7f0f0472;

  public static final int qihoo_accounts_login_account_switch = 0x7f0f0473;

  public static final int qihoo_accounts_login_btn_text = 0x7f0f0474;

  public static final int qihoo_accounts_login_captcha_confirm = 0x7f0f0475;

  public static final int qihoo_accounts_login_comp = 0x7f0f0476;

  public static final int qihoo_accounts_login_ems_code_send = 0x7f0f0477;

  public static final int qihoo_accounts_login_error_active_email = 0x7f0f0478;

  public static final int qihoo_accounts_login_error_captcha = 0x7f0f0479;

  public static final int qihoo_accounts_login_forget_password = 0x7f0f047a;

  public static final int qihoo_accounts_login_link_end = 0x7f0f047b;

  public static final int qihoo_accounts_login_link_end_title = 0x7f0f047c;

  public static final int qihoo_accounts_login_password_hint = 0x7f0f047d;

  public static final int qihoo_accounts_login_phone_title = 0x7f0f047e;

  public static final int qihoo_accounts_login_pwd_error_first = 0x7f0f047f;

  public static final int qihoo_accounts_login_pwd_error_last = 0x7f0f0480;

  public static final int qihoo_accounts_login_sms_code_send = 0x7f0f0481;

  public static final int qihoo_accounts_login_sms_relogin = 0x7f0f0482;

  public static final int qihoo_accounts_login_standard_hint = 0x7f0f0483;

  public static final int qihoo_accounts_login_top_title = 0x7f0f0484;

  public static final int qihoo_accounts_login_welcome_top_title = 0x7f0f0485;

  public static final int qihoo_accounts_modify_email_title = 0x7f0f0486;

  public static final int qihoo_accounts_modify_pwd_btn_email_verify = 0x7f0f0487;

  public static final int qihoo_accounts_modify_pwd_btn_phone_verify = 0x7f0f0488;

  public static final int qihoo_accounts_modify_pwd_btn_text = 0x7f0f0489;

  public static final int qihoo_accounts_modify_pwd_by_other = 0x7f0f048a;

  public static final int qihoo_accounts_modify_pwd_enter_tv_content = 0x7f0f048b;

  public static final int qihoo_accounts_modify_pwd_title = 0x7f0f048c;

  public static final int qihoo_accounts_modify_pwd_tv_content = 0x7f0f048d;

  public static final int qihoo_accounts_multi_bind_continue_btn = 0x7f0f048e;

  public static final int qihoo_accounts_multi_bind_protocol = 0x7f0f048f;

  public static final int qihoo_accounts_multi_bind_protocol_toast = 0x7f0f0490;

  public static final int qihoo_accounts_multi_bind_web_link = 0x7f0f0491;

  public static final int qihoo_accounts_multi_bind_web_title = 0x7f0f0492;

  public static final int qihoo_accounts_not_login = 0x7f0f0493;

  public static final int qihoo_accounts_onpause_hint_app_name = 0x7f0f0494;

  public static final int qihoo_accounts_onpause_hint_text = 0x7f0f0495;

  public static final int qihoo_accounts_other_login_btn = 0x7f0f0496;

  public static final int qihoo_accounts_other_login_ways = 0x7f0f0497;

  public static final int qihoo_accounts_phone_diff_button1 = 0x7f0f0498;

  public static final int qihoo_accounts_phone_diff_button2 = 0x7f0f0499;

  public static final int qihoo_accounts_phone_diff_dialog_content = 0x7f0f049a;

  public static final int qihoo_accounts_phone_password_login_top_title = 0x7f0f049b;

  public static final int qihoo_accounts_plant_auth_cancel = 0x7f0f049c;

  public static final int qihoo_accounts_plant_bind_cancel = 0x7f0f049d;

  public static final int qihoo_accounts_protocol_hint = 0x7f0f049e;

  public static final int qihoo_accounts_protocol_text_agree = 0x7f0f049f;

  public static final int qihoo_accounts_protocol_text_disagree = 0x7f0f04a0;

  public static final int qihoo_accounts_pwd_hint = 0x7f0f04a1;

  public static final int qihoo_accounts_qrcode_expire = 0x7f0f04a2;

  public static final int qihoo_accounts_qrcode_lack_user_info = 0x7f0f04a3;

  public static final int qihoo_accounts_qrcode_re_scan = 0x7f0f04a4;

  public static final int qihoo_accounts_quick_login_360 = 0x7f0f04a5;

  public static final int qihoo_accounts_quick_login_alipay = 0x7f0f04a6;

  public static final int qihoo_accounts_quick_login_default_title = 0x7f0f04a7;

  public static final int qihoo_accounts_quick_login_email_pwd = 0x7f0f04a8;

  public static final int qihoo_accounts_quick_login_ems = 0x7f0f04a9;

  /**
   * The ids jump by three here, from 0x04a9 to 0x04ac. So even alphabetically adjacent fields in
   * one group can be more than one apart.
   */
  public static final int qihoo_accounts_quick_login_more = 0x7f0f04ac;

  public static final int qihoo_accounts_quick_login_phone = 0x7f0f04ad;

  public static final int qihoo_accounts_quick_login_phone_pwd = 0x7f0f04ae;

  public static final int qihoo_accounts_quick_login_qq = 0x7f0f04af;

  public static final int qihoo_accounts_quick_login_sina = 0x7f0f04b0;

  public static final int qihoo_accounts_quick_login_wechat = 0x7f0f04b1;

  public static final int qihoo_accounts_register_btn_text = 0x7f0f04b2;

  /**
   * The _first and _last pair sits at 0x04b3 and 0x04b4. Their order comes from the sort ("f"
   * before "l"), not from any pairing the code enforces.
   */
  public static final int qihoo_accounts_register_down_sms_captcha_send_time_first = 0x7f0f04b3;

  public static final int qihoo_accounts_register_down_sms_captcha_send_time_last = 0x7f0f04b4;

  public static final int qihoo_accounts_register_email = 0x7f0f04b5;

  public static final int qihoo_accounts_register_email_active_tips = 0x7f0f04b6;

  public static final int qihoo_accounts_register_email_commit = 0x7f0f04b7;

  public static final int qihoo_accounts_register_email_input_hint = 0x7f0f04b8;

  public static final int qihoo_accounts_register_email_tips = 0x7f0f04b9;

  public static final int qihoo_accounts_register_error_license = 0x7f0f04ba;

  public static final int qihoo_accounts_register_hint = 0x7f0f04bb;

  public static final int qihoo_accounts_register_license = 0x7f0f04bc;

  public static final int qihoo_accounts_register_license_dialog = 0x7f0f04bd;

  public static final int qihoo_accounts_register_link_end = 0x7f0f04be;

  public static final int qihoo_accounts_register_link_first = 0x7f0f04bf;

  public static final int qihoo_accounts_register_phone = 0x7f0f04c0;

  public static final int qihoo_accounts_register_top_title = 0x7f0f04c1;

  public static final int qihoo_accounts_register_up_sms_tips = 0x7f0f04c2;

  public static final int qihoo_accounts_register_up_sms_tips_first = 0x7f0f04c3;

  public static final int qihoo_accounts_register_up_sms_tips_last = 0x7f0f04c4;

  public static final int qihoo_accounts_reset_pwd = 0x7f0f04c5;

  public static final int qihoo_accounts_revalidate_email = 0x7f0f04c6;

  public static final int qihoo_accounts_revalidate_email_title = 0x7f0f04c7;

  public static final int qihoo_accounts_revalidate_phone = 0x7f0f04c8;

  public static final int qihoo_accounts_revalidate_phone_title = 0x7f0f04c9;

  public static final int qihoo_accounts_revalidate_title = 0x7f0f04ca;

  public static final int qihoo_accounts_revalidate_title_sub = 0x7f0f04cb;

  public static final int qihoo_accounts_scan_confirm_login = 0x7f0f04cc;

  public static final int qihoo_accounts_scan_login = 0x7f0f04cd;

  public static final int qihoo_accounts_sec_way_verify_fail = 0x7f0f04ce;

  public static final int qihoo_accounts_sec_way_verify_title = 0x7f0f04cf;

  public static final int qihoo_accounts_sec_ways_login_email = 0x7f0f04d0;

  public static final int qihoo_accounts_sec_ways_mobile = 0x7f0f04d1;

  public static final int qihoo_accounts_sec_ways_next = 0x7f0f04d2;

  public static final int qihoo_accounts_sec_ways_sec_email = 0x7f0f04d3;

  public static final int qihoo_accounts_sec_ways_title = 0x7f0f04d4;

  public static final int qihoo_accounts_select_country_common = 0x7f0f04d5;

  public static final int qihoo_accounts_select_countrys = 0x7f0f04d6;

  public static final int qihoo_accounts_select_countrys_top_title = 0x7f0f04d7;

  public static final int qihoo_accounts_setting_toast_bind_success = 0x7f0f04d8;

  public static final int qihoo_accounts_setting_toast_modify_success = 0x7f0f04d9;

  public static final int qihoo_accounts_slide_captcha_fail = 0x7f0f04da;

  public static final int qihoo_accounts_slide_captcha_hint = 0x7f0f04db;

  public static final int qihoo_accounts_slide_captcha_load_fail = 0x7f0f04dc;

  public static final int qihoo_accounts_slide_captcha_succ = 0x7f0f04dd;

  public static final int qihoo_accounts_slide_captcha_version_low = 0x7f0f04de;

  public static final int qihoo_accounts_sms_captcha_verify_login_item = 0x7f0f04df;

  public static final int qihoo_accounts_sms_captcha_verify_login_sub_item = 0x7f0f04e0;

  public static final int qihoo_accounts_sms_code_input_hint_mobile = 0x7f0f04e1;

  public static final int qihoo_accounts_sms_code_null = 0x7f0f04e2;

  /**
   * As with the other _v names, this is a distinct id, 0x04e3 against 0x04e2 for the plain name
   * above. The two are never swapped automatically.
   */
  public static final int qihoo_accounts_sms_code_null_v = 0x7f0f04e3;

  public static final int qihoo_accounts_sms_code_send = 0x7f0f04e4;

  public static final int qihoo_accounts_sms_input_captcha_item = 0x7f0f04e5;

  public static final int qihoo_accounts_sms_input_login_item = 0x7f0f04e6;

  public static final int qihoo_accounts_sms_input_login_sub_item = 0x7f0f04e7;

  public static final int qihoo_accounts_sms_login_auto_register_tips = 0x7f0f04e8;

  public static final int qihoo_accounts_sms_login_license = 0x7f0f04e9;

  public static final int qihoo_accounts_sms_login_license_dialog = 0x7f0f04ea;

  public static final int qihoo_accounts_sms_login_to_account_login = 0x7f0f04eb;

  public static final int qihoo_accounts_sms_sent_to_mobile = 0x7f0f04ec;

  public static final int qihoo_accounts_sms_verify_login = 0x7f0f04ed;

  public static final int qihoo_accounts_sms_verify_login_item = 0x7f0f04ee;

  public static final int qihoo_accounts_sms_verify_login_tips = 0x7f0f04ef;

  public static final int qihoo_accounts_sms_verify_phone_hit = 0x7f0f04f0;

  public static final int qihoo_accounts_tips_last_login_360 = 0x7f0f04f1;

  /**
   * The capital P makes this name sort before the lowercase entries that follow, because uppercase
   * letters come before lowercase in character order. The result is 0x04f1 for _360, 0x04f2 here,
   * then 0x04f3 and 0x04f4. Names are case-sensitive, so this field and ..._phone two lines down
   * are different resources.
   */
  public static final int qihoo_accounts_tips_last_login_Phone_Pwd = 0x7f0f04f2;

  public static final int qihoo_accounts_tips_last_login_douyin = 0x7f0f04f3;

  public static final int qihoo_accounts_tips_last_login_phone = 0x7f0f04f4;

  public static final int qihoo_accounts_tips_last_login_qq = 0x7f0f04f5;

  public static final int qihoo_accounts_tips_last_login_sina = 0x7f0f04f6;

  public static final int qihoo_accounts_tips_last_login_wechat = 0x7f0f04f7;

  public static final int qihoo_accounts_tips_sec_ways = 0x7f0f04f8;

  public static final int qihoo_accounts_tips_verify_login_email = 0x7f0f04f9;

  public static final int qihoo_accounts_tips_verify_sec_email = 0x7f0f04fa;

  public static final int qihoo_accounts_title_slide_hint = 0x7f0f04fb;

  public static final int qihoo_accounts_toast_bind_fail_1 = 0x7f0f04fc;

  public static final int qihoo_accounts_toast_bind_fail_2 = 0x7f0f04fd;

  public static final int qihoo_accounts_toast_cannot_unbind = 0x7f0f04fe;

  public static final int qihoo_accounts_toast_captcha_prompt = 0x7f0f04ff;

  public static final int qihoo_accounts_toast_ems_send_success = 0x7f0f0500;

  public static final int qihoo_accounts_toast_mobileemploy = 0x7f0f0501;

  public static final int qihoo_accounts_toast_sms_send_success = 0x7f0f0502;

  public static final int qihoo_accounts_toast_voice_send_success = 0x7f0f0503;

  public static final int qihoo_accounts_umc_change = 0x7f0f0504;

  /**
   * Each of the three _login_license entries is followed by its _dialog twin at the next id:
   * 0x0505/0x0506, 0x0507/0x0508 and 0x0509/0x050a. The pairing holds only because "_dialog"
   * extends the shorter name, which sorts first.
   */
  public static final int qihoo_accounts_umc_cm_login_license = 0x7f0f0505;

  public static final int qihoo_accounts_umc_cm_login_license_dialog = 0x7f0f0506;

  public static final int qihoo_accounts_umc_ct_login_license = 0x7f0f0507;

  public static final int qihoo_accounts_umc_ct_login_license_dialog = 0x7f0f0508;

  public static final int qihoo_accounts_umc_cu_login_license = 0x7f0f0509;

  public static final int qihoo_accounts_umc_cu_login_license_dialog = 0x7f0f050a;

  public static final int qihoo_accounts_umc_login = 0x7f0f050b;

  public static final int qihoo_accounts_umc_login_btn = 0x7f0f050c;

  public static final int qihoo_accounts_umc_login_cm_tips = 0x7f0f050d;

  public static final int qihoo_accounts_umc_login_ct_tips = 0x7f0f050e;

  public static final int qihoo_accounts_umc_login_cu_tips = 0x7f0f050f;

  /**
   * The 17 valid_ entries run contiguously from 0x0510 to 0x0520: 0x0520 minus 0x0510 is 16, plus
   * one.
   */
  public static final int qihoo_accounts_valid_email_error_blankspace = 0x7f0f0510;

  public static final int qihoo_accounts_valid_email_error_no_browser = 0x7f0f0511;

  public static final int qihoo_accounts_valid_email_error_no_email = 0x7f0f0512;

  public static final int qihoo_accounts_valid_email_error_null = 0x7f0f0513;

  public static final int qihoo_accounts_valid_login_error_empty_username = 0x7f0f0514;

  public static final int qihoo_accounts_valid_password_error_blank = 0x7f0f0515;

  public static final int qihoo_accounts_valid_password_error_blankspace = 0x7f0f0516;

  public static final int qihoo_accounts_valid_password_error_chinese = 0x7f0f0517;

  public static final int qihoo_accounts_valid_password_error_continuous = 0x7f0f0518;

  public static final int qihoo_accounts_valid_password_error_length_long = 0x7f0f0519;

  public static final int qihoo_accounts_valid_password_error_length_short = 0x7f0f051a;

  public static final int qihoo_accounts_valid_password_error_null = 0x7f0f051b;

  public static final int qihoo_accounts_valid_password_error_samechars = 0x7f0f051c;

  public static final int qihoo_accounts_valid_password_error_weak = 0x7f0f051d;

  public static final int qihoo_accounts_valid_phone_error_blankspace = 0x7f0f051e;

  public static final int qihoo_accounts_valid_phone_error_no_number = 0x7f0f051f;

  public static final int qihoo_accounts_valid_phone_error_null = 0x7f0f0520;

  public static final int qihoo_accounts_voice_code = 0x7f0f0521;

  public static final int qihoo_accounts_weak_pwd = 0x7f0f0522;

  public static final int qihoo_accounts_webview_accountguard = 0x7f0f0523;

  public static final int qihoo_accounts_webview_bindmobile = 0x7f0f0524;

  public static final int qihoo_accounts_webview_chpwd = 0x7f0f0525;

  public static final int qihoo_accounts_webview_dskin = 0x7f0f0526;

  public static final int qihoo_accounts_webview_findpwd = 0x7f0f0527;

  public static final int qihoo_accounts_webview_loginrecords = 0x7f0f0528;

  public static final int qihoo_accounts_webview_seccheck = 0x7f0f0529;

  public static final int qihoo_accounts_webview_sectools = 0x7f0f052a;

  public static final int qihoo_accounts_wx_login_btn = 0x7f0f052b;

  public static final int qihoo_accounts_wx_not_installed = 0x7f0f052c;

  /**
   * The ids jump from 0x052c to 0x052f as the prefix changes from qihoo_accounts_ to qihoo_quick_.
   */
  public static final int qihoo_quick_login_auth_failed = 0x7f0f052f;

  public static final int qihoo_umc_login_jump_btn = 0x7f0f0530;

  /**
   * Sorting puts these three in the order end, middle, start, at 0x0532, 0x0533 and 0x0534. Code
   * that needs them as start, middle, end must take each by name, because ordering by id gives end
   * first.
   */
  public static final int qihoo_umc_login_license_tips_end = 0x7f0f0532;

  public static final int qihoo_umc_login_license_tips_middle = 0x7f0f0533;

  public static final int qihoo_umc_login_license_tips_start = 0x7f0f0534;

  public static final int qihoo_umc_login_main_btn = 0x7f0f0535;

  public static final int qihoo_umc_login_scrip_default = 0x7f0f0537;

  /**
   * This field has its own id, 0x0539, apart from language at 0x0314. Changing the lookup from one
   * field to the other changes which resource is read.
   */
  public static final int quc_lang = 0x7f0f0539;

  /**
   * Past the qihoo_ names the ids spread widely, 0x05b7 here and 0x0684 next. No arithmetic
   * between ids from different groups means anything.
   */
  public static final int search_menu_title = 0x7f0f05b7;

  public static final int status_bar_notification_info_overflow = 0x7f0f0684;

  /**
   * This entry and the one after it hold the largest ids in the table, 0x072d and 0x072e. The
   * whole table spans 0x7f0f001a to 0x7f0f072e.
   */
  public static final int umcsdk_login = 0x7f0f072d;

  public static final int umcsdk_switch_account = 0x7f0f072e;

  /**
   * Nothing in the class calls this private constructor, so no instance ever exists. Every field
   * is read statically.
   */
  private R$string() {}
}
