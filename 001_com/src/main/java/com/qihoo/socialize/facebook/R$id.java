/*
 * Maps view and resource names to fixed int identifiers that layouts and code use to find
 * elements, for example by passing one of these constants to findViewById or by comparing it with
 * a clicked view's id. The class holds no state and has no behaviour beyond its constants, and
 * since it cannot be instantiated they are reached only through the static fields. Each field is a
 * public static final int set from a literal, so the Java compiler copies the value into any class
 * that reads it, and a changed value here takes effect only once every user is recompiled. The
 * names run in character order, and the values rise alongside them.
 */
package com.qihoo.socialize.facebook;

/**
 * Declared final with a private constructor, so the type serves only as a namespace for the
 * constants below and cannot be subclassed or created.
 */
public final class R$id
{

	/**
	 * Private and empty, so nothing outside this class can make an instance and nothing inside
	 * does either.
	 */
	private R$id()
	{
	}

	/**
	 * Fields with related names hold unrelated ids, here 2131296316 for the button and 2131296317
	 * for its title, so matching code must compare against the exact constant for the element it
	 * means.
	 */
	public static final int account_login_btn = 2131296316;
	public static final int account_login_btn_title = 2131296317;
	public static final int action0 = 2131296326;
	public static final int action_bar = 2131296327;
	public static final int action_bar_activity_content = 2131296328;
	public static final int action_bar_container = 2131296329;
	public static final int action_bar_root = 2131296330;
	public static final int action_bar_spinner = 2131296331;
	public static final int action_bar_subtitle = 2131296332;
	public static final int action_bar_title = 2131296333;
	public static final int action_container = 2131296334;
	public static final int action_context_bar = 2131296335;
	public static final int action_divider = 2131296336;
	public static final int action_image = 2131296337;
	public static final int action_menu_divider = 2131296338;
	public static final int action_menu_presenter = 2131296339;
	public static final int action_mode_bar = 2131296340;
	public static final int action_mode_bar_stub = 2131296341;
	public static final int action_mode_close_button = 2131296342;
	public static final int action_text = 2131296343;
	public static final int actions = 2131296344;
	public static final int activity_chooser_view_content = 2131296345;
	/**
	 * The values are not contiguous. This one skips from 2131296345 on the previous field to
	 * 2131296347, so an id must be read by its name and never worked out as an offset from a
	 * neighbour.
	 */
	public static final int add = 2131296347;
	public static final int add_accounts_dialog_btn_layout = 2131296348;
	public static final int add_accounts_dialog_error_message_text = 2131296349;
	public static final int add_accounts_dialog_toast_message_text = 2131296350;
	public static final int alertTitle = 2131296352;
	public static final int async = 2131296368;
	public static final int auth_login_icon = 2131296372;
	public static final int auth_login_input_layout = 2131296373;
	public static final int auth_login_input_layout_bottom = 2131296374;
	public static final int auth_login_input_layout_bottom_root = 2131296375;
	public static final int auth_login_input_layout_root = 2131296376;
	public static final int auth_login_input_title_layout = 2131296377;
	public static final int auth_login_layout = 2131296378;
	public static final int auth_login_line = 2131296379;
	public static final int auth_login_text = 2131296380;
	public static final int auth_login_text_bg = 2131296381;
	public static final int automatic = 2131296387;
	public static final int bind_btn = 2131296402;
	public static final int blank_raw = 2131296404;
	public static final int blocking = 2131296405;
	public static final int bottom = 2131296406;
	public static final int btn = 2131296412;
	public static final int btn_confirm = 2131296423;
	public static final int btn_email = 2131296431;
	public static final int btn_phone = 2131296438;
	public static final int button1 = 2131296470;
	public static final int button1_content = 2131296471;
	public static final int button2 = 2131296472;
	public static final int button2_content = 2131296473;
	/**
	 * Capital letters sort after digits and before the underscore, which is why buttonPanel
	 * follows button2_content here and why scrollView comes before scroll_layout further down.
	 */
	public static final int buttonPanel = 2131296474;
	public static final int cancel_action = 2131296482;
	public static final int center = 2131296488;
	public static final int checkbox = 2131296516;
	public static final int chronometer = 2131296520;
	public static final int close_btn = 2131296525;
	public static final int complete_email_btn = 2131296543;
	public static final int complete_phone_btn = 2131296544;
	public static final int content = 2131296557;
	public static final int contentPanel = 2131296558;
	public static final int continue_btn = 2131296564;
	public static final int country_code_layout = 2131296566;
	public static final int custom = 2131296568;
	public static final int customPanel = 2131296569;
	public static final int decor_content_parent = 2131296581;
	public static final int default_activity_button = 2131296582;
	public static final int dialog_rotate_layout = 2131296592;
	public static final int dialog_rotate_text = 2131296593;
	public static final int edit_query = 2131296623;
	public static final int email_register_btn = 2131296626;
	public static final int end = 2131296628;
	public static final int end_padder = 2131296629;
	public static final int expand_activities_button = 2131296635;
	public static final int expanded_menu = 2131296637;
	public static final int forever = 2131296651;
	public static final int home = 2131296670;
	public static final int icon = 2131296674;
	public static final int icon_group = 2131296676;
	public static final int icon_triangle = 2131296679;
	public static final int image = 2131296686;
	public static final int img_close = 2131296745;
	public static final int img_email = 2131296748;
	public static final int img_email_icon = 2131296749;
	public static final int img_phone = 2131296760;
	public static final int img_phone_icon = 2131296761;
	public static final int info = 2131296778;
	public static final int italic = 2131296782;
	public static final int iv_icon = 2131296803;
	public static final int layout_auth_login_view = 2131296863;
	/**
	 * The value jumps by 266 from the previous field, from 2131296863 to 2131297129. Code must
	 * therefore not treat these ids as a dense range or use them as array indexes.
	 */
	public static final int left = 2131297129;
	public static final int left_label = 2131297130;
	public static final int line1 = 2131297134;
	public static final int line3 = 2131297135;
	public static final int listMode = 2131297138;
	public static final int list_item = 2131297140;
	public static final int login_btn = 2131297158;
	public static final int login_way_layout = 2131297159;
	public static final int mask_email = 2131297166;
	public static final int mask_email_layout = 2131297167;
	public static final int mask_mobile = 2131297168;
	public static final int mask_mobile_layout = 2131297169;
	public static final int media_actions = 2131297170;
	public static final int message = 2131297171;
	public static final int mobile_register_btn = 2131297174;
	public static final int multiply = 2131297177;
	public static final int next_btn = 2131297185;
	public static final int none = 2131297189;
	public static final int normal = 2131297190;
	public static final int notification_background = 2131297193;
	public static final int notification_main_column = 2131297194;
	public static final int notification_main_column_container = 2131297195;
	public static final int other_way_btn = 2131297201;
	public static final int parentPanel = 2131297208;
	public static final int phone_label = 2131297215;
	public static final int portocol_layout = 2131297223;
	public static final int progress = 2131297228;
	public static final int progress_bar = 2131297230;
	public static final int progress_circular = 2131297243;
	public static final int progress_horizontal = 2131297244;
	public static final int prompt_content_view = 2131297245;
	public static final int protocol_checkbox = 2131297246;
	public static final int protocol_content = 2131297247;
	public static final int protocol_layout = 2131297248;
	public static final int pwd_hint = 2131297249;
	/**
	 * From here the qihoo_account and qihoo_accounts fields rise by exactly one per entry, from
	 * 2131297250 up to 2131297356 on qihoo_accounts_zhang_hao_label. That is 107 names holding 107
	 * consecutive values, but references should still go through the names.
	 */
	public static final int qihoo_account_ems_hint = 2131297250;
	public static final int qihoo_account_revalidate_hint = 2131297251;
	public static final int qihoo_account_sms_hint = 2131297252;
	public static final int qihoo_accounts_auto_complete_delete = 2131297253;
	public static final int qihoo_accounts_auto_complete_input = 2131297254;
	public static final int qihoo_accounts_bind_phone_jump = 2131297255;
	public static final int qihoo_accounts_but_icon = 2131297256;
	public static final int qihoo_accounts_but_text = 2131297257;
	public static final int qihoo_accounts_captcha = 2131297258;
	public static final int qihoo_accounts_captcha_del = 2131297259;
	public static final int qihoo_accounts_captcha_img = 2131297260;
	public static final int qihoo_accounts_captcha_label = 2131297261;
	public static final int qihoo_accounts_captcha_verify = 2131297262;
	public static final int qihoo_accounts_change_login = 2131297263;
	public static final int qihoo_accounts_country_code = 2131297264;
	public static final int qihoo_accounts_country_group_name = 2131297265;
	public static final int qihoo_accounts_country_name = 2131297266;
	public static final int qihoo_accounts_dialog_cancel = 2131297267;
	public static final int qihoo_accounts_dialog_close = 2131297268;
	public static final int qihoo_accounts_dialog_ok = 2131297269;
	public static final int qihoo_accounts_dialog_prompt_icon = 2131297270;
	public static final int qihoo_accounts_dialog_prompt_message = 2131297271;
	public static final int qihoo_accounts_dialog_prompt_title = 2131297272;
	public static final int qihoo_accounts_dialog_root_view = 2131297273;
	public static final int qihoo_accounts_dialog_split_line = 2131297274;
	public static final int qihoo_accounts_drop_down_text = 2131297275;
	public static final int qihoo_accounts_email_label = 2131297276;
	public static final int qihoo_accounts_ems_hint_msg = 2131297277;
	public static final int qihoo_accounts_ems_phone = 2131297278;
	public static final int qihoo_accounts_ems_tips = 2131297279;
	public static final int qihoo_accounts_forget_pwd = 2131297280;
	public static final int qihoo_accounts_full_sub_title = 2131297281;
	public static final int qihoo_accounts_full_title = 2131297282;
	public static final int qihoo_accounts_horizonal_progressbar = 2131297283;
	public static final int qihoo_accounts_input_view_layout = 2131297284;
	public static final int qihoo_accounts_layout_captcha = 2131297285;
	public static final int qihoo_accounts_layout_password = 2131297286;
	public static final int qihoo_accounts_line = 2131297287;
	public static final int qihoo_accounts_linear_layout_content = 2131297288;
	public static final int qihoo_accounts_login_but_list = 2131297289;
	public static final int qihoo_accounts_login_way_icon = 2131297290;
	public static final int qihoo_accounts_login_way_text = 2131297291;
	public static final int qihoo_accounts_main_login_btn = 2131297292;
	public static final int qihoo_accounts_main_login_btn_img = 2131297293;
	public static final int qihoo_accounts_main_login_btn_show_name = 2131297294;
	public static final int qihoo_accounts_other_login_icon = 2131297295;
	public static final int qihoo_accounts_other_login_list = 2131297296;
	public static final int qihoo_accounts_other_login_methods_layout = 2131297297;
	public static final int qihoo_accounts_other_login_ways = 2131297298;
	public static final int qihoo_accounts_other_show_name = 2131297299;
	public static final int qihoo_accounts_password = 2131297300;
	public static final int qihoo_accounts_password_del = 2131297301;
	public static final int qihoo_accounts_password_img = 2131297302;
	public static final int qihoo_accounts_password_label = 2131297303;
	public static final int qihoo_accounts_phone_del = 2131297304;
	public static final int qihoo_accounts_phone_et = 2131297305;
	public static final int qihoo_accounts_phone_input_layout = 2131297306;
	public static final int qihoo_accounts_phone_label = 2131297307;
	public static final int qihoo_accounts_phone_right_arrow = 2131297308;
	public static final int qihoo_accounts_protocol = 2131297309;
	public static final int qihoo_accounts_qrcode_avatar = 2131297310;
	public static final int qihoo_accounts_qrcode_avatar_layout = 2131297311;
	public static final int qihoo_accounts_qrcode_avatar_mask = 2131297312;
	public static final int qihoo_accounts_qrcode_content_layout = 2131297313;
	public static final int qihoo_accounts_qrcode_login_btn = 2131297314;
	public static final int qihoo_accounts_qrcode_opt_layout = 2131297315;
	public static final int qihoo_accounts_register_but_list = 2131297316;
	public static final int qihoo_accounts_register_link = 2131297317;
	public static final int qihoo_accounts_remind_txt = 2131297318;
	public static final int qihoo_accounts_sec_way_arrows = 2131297319;
	public static final int qihoo_accounts_sec_way_label = 2131297320;
	public static final int qihoo_accounts_sec_way_layout = 2131297321;
	public static final int qihoo_accounts_sec_way_subtitle = 2131297322;
	public static final int qihoo_accounts_sec_way_title = 2131297323;
	public static final int qihoo_accounts_select_country_list = 2131297324;
	public static final int qihoo_accounts_send_sms_code = 2131297325;
	public static final int qihoo_accounts_sms_code = 2131297326;
	public static final int qihoo_accounts_sms_code_input_layout = 2131297327;
	public static final int qihoo_accounts_sms_del = 2131297328;
	public static final int qihoo_accounts_sms_hint_msg = 2131297329;
	public static final int qihoo_accounts_sms_label = 2131297330;
	public static final int qihoo_accounts_sms_phone = 2131297331;
	public static final int qihoo_accounts_sms_tips = 2131297332;
	public static final int qihoo_accounts_special_full_title_view_stub = 2131297333;
	public static final int qihoo_accounts_special_sub_title = 2131297334;
	public static final int qihoo_accounts_special_title = 2131297335;
	public static final int qihoo_accounts_special_top_title_new = 2131297336;
	public static final int qihoo_accounts_text_layout = 2131297337;
	public static final int qihoo_accounts_title_des = 2131297338;
	public static final int qihoo_accounts_title_exit = 2131297339;
	public static final int qihoo_accounts_title_logo = 2131297340;
	public static final int qihoo_accounts_top_back = 2131297341;
	public static final int qihoo_accounts_top_close = 2131297342;
	public static final int qihoo_accounts_top_loading = 2131297343;
	public static final int qihoo_accounts_top_right = 2131297344;
	public static final int qihoo_accounts_top_right_text = 2131297345;
	public static final int qihoo_accounts_top_title = 2131297346;
	public static final int qihoo_accounts_top_title_layout = 2131297347;
	public static final int qihoo_accounts_top_view = 2131297348;
	public static final int qihoo_accounts_translucent_view = 2131297349;
	public static final int qihoo_accounts_tv_export = 2131297350;
	public static final int qihoo_accounts_umc_login_tips = 2131297351;
	public static final int qihoo_accounts_umc_phone_number = 2131297352;
	public static final int qihoo_accounts_webview_top_title = 2131297353;
	public static final int qihoo_accounts_webview_view = 2131297354;
	public static final int qihoo_accounts_zhang_hao = 2131297355;
	public static final int qihoo_accounts_zhang_hao_label = 2131297356;
	public static final int question_btn = 2131297357;
	public static final int radio = 2131297363;
	public static final int register_btn = 2131297390;
	public static final int register_email_addr = 2131297391;
	public static final int register_email_submit = 2131297392;
	public static final int register_email_tip = 2131297393;
	public static final int reset_email_btn = 2131297397;
	public static final int reset_pwd_btn = 2131297398;
	public static final int reset_pwd_email_btn = 2131297399;
	public static final int reset_pwd_phone_btn = 2131297400;
	public static final int right = 2131297408;
	public static final int right_icon = 2131297411;
	public static final int right_side = 2131297413;
	public static final int rigster_email_active_tip = 2131297416;
	public static final int root_content = 2131297423;
	public static final int root_content_bottom = 2131297424;
	public static final int rv_mobile = 2131297427;
	public static final int screen = 2131297430;
	public static final int scrollIndicatorDown = 2131297431;
	public static final int scrollIndicatorUp = 2131297432;
	public static final int scrollView = 2131297433;
	public static final int scroll_layout = 2131297435;
	public static final int search_badge = 2131297456;
	public static final int search_bar = 2131297457;
	public static final int search_button = 2131297458;
	public static final int search_close_btn = 2131297459;
	public static final int search_edit_frame = 2131297461;
	public static final int search_go_btn = 2131297462;
	public static final int search_mag_icon = 2131297464;
	public static final int search_plate = 2131297466;
	public static final int search_src_text = 2131297468;
	public static final int search_voice_btn = 2131297469;
	public static final int sec_ways_container = 2131297470;
	public static final int sec_ways_tips = 2131297471;
	public static final int select_dialog_listview = 2131297472;
	public static final int selected_sec_way_email = 2131297474;
	public static final int send_sms_btn = 2131297475;
	public static final int shape_triangle = 2131297481;
	public static final int shortcut = 2131297493;
	public static final int side_bar = 2131297497;
	public static final int spacer = 2131297502;
	public static final int special_title_layout = 2131297504;
	public static final int split_action_bar = 2131297507;
	public static final int src_atop = 2131297511;
	public static final int src_in = 2131297512;
	public static final int src_over = 2131297513;
	public static final int standard = 2131297514;
	public static final int start = 2131297515;
	public static final int status_bar_latest_event_content = 2131297523;
	public static final int submenuarrow = 2131297534;
	public static final int submit_area = 2131297535;
	public static final int tabMode = 2131297544;
	public static final int tag_transition_group = 2131297560;
	public static final int text = 2131297567;
	public static final int text2 = 2131297569;
	public static final int textSpacerNoButtons = 2131297570;
	public static final int textSpacerNoTitle = 2131297571;
	public static final int text_content = 2131297587;
	public static final int text_email = 2131297593;
	public static final int text_phone = 2131297647;
	public static final int time = 2131297719;
	public static final int title = 2131297721;
	public static final int titleDividerNoCustom = 2131297722;
	public static final int title_or = 2131297726;
	public static final int title_template = 2131297727;
	public static final int toast_container = 2131297731;
	public static final int top = 2131297735;
	public static final int topPanel = 2131297736;
	public static final int touch_char = 2131297742;
	public static final int tv_last_auth_login = 2131297802;
	public static final int txt_hint = 2131297879;
	public static final int uniform = 2131297894;
	public static final int up = 2131297895;
	public static final int verify_tips = 2131297911;
	public static final int view_main_content = 2131297934;
	public static final int view_space = 2131297943;
	public static final int web_view = 2131297962;
	public static final int webview_rotate_image = 2131297964;
	public static final int webview_top_back = 2131297965;
	public static final int webview_top_close = 2131297966;
	/**
	 * This is the last entry and the largest value, 2131297975. Together with account_login_btn at
	 * 2131296316, the smallest, it bounds the range of ids this class declares.
	 */
	public static final int wrap_content = 2131297975;
}
