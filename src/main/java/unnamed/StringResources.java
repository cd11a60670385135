/*
 * Gathers named int values in one non-instantiable table of public static fields, each read
 * directly by name. The fields are not final, so they are not compile-time constants: readers see
 * whatever value was last assigned, and none can serve as a switch case label. Values rise down
 * the table in the same order as the names sort by character code, from 2131886080 to 2131886662.
 * The table holds 349 fields, and the range spans 583 values, so runs of consecutive values are
 * broken by gaps. Because the values strictly ascend, no two fields share a value.
 */
package unnamed;

public final class StringResources {
	/**
	 * The private constructor keeps the class from being instantiated; the class holds no instance
	 * state, only the static fields below.
	 */
	private StringResources() {}
	
	/**
	 * First and lowest value in the table. Each field through abc_toolbar_collapse_description
	 * adds one, so the n-th counted from zero holds 2131886080 + n; for example,
	 * abc_action_mode_done is n = 3 and holds 2131886083.
	 */
	public static int abc_action_bar_home_description = 2131886080;
	public static int abc_action_bar_up_description = 2131886081;
	public static int abc_action_menu_overflow_description = 2131886082;
	public static int abc_action_mode_done = 2131886083;
	public static int abc_activity_chooser_view_see_all = 2131886084;
	public static int abc_activitychooserview_choose_application = 2131886085;
	public static int abc_capital_off = 2131886086;
	public static int abc_capital_on = 2131886087;
	public static int abc_menu_alt_shortcut_label = 2131886088;
	public static int abc_menu_ctrl_shortcut_label = 2131886089;
	public static int abc_menu_delete_shortcut_label = 2131886090;
	public static int abc_menu_enter_shortcut_label = 2131886091;
	public static int abc_menu_function_shortcut_label = 2131886092;
	public static int abc_menu_meta_shortcut_label = 2131886093;
	public static int abc_menu_shift_shortcut_label = 2131886094;
	public static int abc_menu_space_shortcut_label = 2131886095;
	public static int abc_menu_sym_shortcut_label = 2131886096;
	public static int abc_prepend_shortcut_label = 2131886097;
	public static int abc_search_hint = 2131886098;
	public static int abc_searchview_description_clear = 2131886099;
	public static int abc_searchview_description_query = 2131886100;
	public static int abc_searchview_description_search = 2131886101;
	public static int abc_searchview_description_submit = 2131886102;
	public static int abc_searchview_description_voice = 2131886103;
	public static int abc_shareactionprovider_share_with = 2131886104;
	public static int abc_shareactionprovider_share_with_application = 2131886105;
	public static int abc_toolbar_collapse_description = 2131886106;
	/**
	 * The run breaks here: no field holds 2131886107, so account_type jumps from 2131886106 to
	 * 2131886108.
	 */
	public static int account_type = 2131886108;
	/**
	 * A wider gap of ten values comes next: 2131886109 through 2131886118 appear in no field.
	 */
	public static int androidPushNotificationClientId = 2131886119;
	public static int androidx_startup = 2131886120;
	public static int api_version = 2131886121;
	public static int app_name = 2131886122;
	/**
	 * app_package holds 2131886124, and 2131886123 is skipped, so its value differs from
	 * app_name's by two, not one.
	 */
	public static int app_package = 2131886124;
	public static int app_version = 2131886125;
	public static int appbar_scrolling_view_behavior = 2131886126;
	public static int auth_password_label = 2131886127;
	public static int auth_server_label = 2131886128;
	public static int auth_user_label = 2131886129;
	public static int bad_certificate_format_error = 2131886130;
	/**
	 * 2131886131 is skipped; the bottom sheet names then run consecutively from 2131886132 to
	 * 2131886137.
	 */
	public static int bottom_sheet_behavior = 2131886132;
	public static int bottomsheet_action_collapse = 2131886133;
	public static int bottomsheet_action_expand = 2131886134;
	public static int bottomsheet_action_expand_halfway = 2131886135;
	public static int bottomsheet_drag_handle_clicked = 2131886136;
	public static int bottomsheet_drag_handle_content_description = 2131886137;
	/**
	 * Four values, 2131886138 through 2131886141, are skipped before build_uuid; the
	 * call_notification_ entries after it run without gaps through 2131886149.
	 */
	public static int build_uuid = 2131886142;
	public static int call_notification_answer_action = 2131886143;
	public static int call_notification_answer_video_action = 2131886144;
	public static int call_notification_decline_action = 2131886145;
	public static int call_notification_hang_up_action = 2131886146;
	public static int call_notification_incoming_text = 2131886147;
	public static int call_notification_ongoing_text = 2131886148;
	public static int call_notification_screening_text = 2131886149;
	/**
	 * capture_photo_title at 2131886154 follows a gap of four values, and
	 * character_counter_content_description at 2131886160 follows a gap of five.
	 */
	public static int capture_photo_title = 2131886154;
	public static int character_counter_content_description = 2131886160;
	public static int character_counter_overflowed_content_description = 2131886161;
	public static int character_counter_pattern = 2131886162;
	public static int clear_text_end_icon_content_description = 2131886163;
	/**
	 * The common_ names form one unbroken run of eighteen values, 2131886164 through 2131886181,
	 * ending at common_signin_button_text_long.
	 */
	public static int common_google_play_services_enable_button = 2131886164;
	public static int common_google_play_services_enable_text = 2131886165;
	public static int common_google_play_services_enable_title = 2131886166;
	public static int common_google_play_services_install_button = 2131886167;
	public static int common_google_play_services_install_text = 2131886168;
	public static int common_google_play_services_install_title = 2131886169;
	public static int common_google_play_services_notification_channel_name = 2131886170;
	public static int common_google_play_services_notification_ticker = 2131886171;
	public static int common_google_play_services_unknown_issue = 2131886172;
	public static int common_google_play_services_unsupported_text = 2131886173;
	public static int common_google_play_services_update_button = 2131886174;
	public static int common_google_play_services_update_text = 2131886175;
	public static int common_google_play_services_update_title = 2131886176;
	public static int common_google_play_services_updating_text = 2131886177;
	public static int common_google_play_services_wear_update_text = 2131886178;
	public static int common_open_on_phone = 2131886179;
	public static int common_signin_button_text = 2131886180;
	public static int common_signin_button_text_long = 2131886181;
	/**
	 * copy, copy_toast_msg and define_zxingandroidembedded each follow a skip: 2131886182, then
	 * 2131886184 and 2131886185, then 2131886187 hold no field.
	 */
	public static int copy = 2131886183;
	public static int copy_toast_msg = 2131886186;
	public static int define_zxingandroidembedded = 2131886188;
	/**
	 * Twelve values, 2131886189 through 2131886200, lie between define_zxingandroidembedded and
	 * edit_profile_title.
	 */
	public static int edit_profile_title = 2131886201;
	public static int empty = 2131886206;
	public static int empty_value_error = 2131886207;
	/**
	 * enter_manually_title at 2131886214 follows six skipped values, 2131886208 through
	 * 2131886213; enter_username at 2131886217 follows one more.
	 */
	public static int enter_manually_title = 2131886214;
	public static int enter_profile_title = 2131886215;
	public static int enter_username = 2131886217;
	public static int enter_username_photo = 2131886218;
	public static int enter_userphoto = 2131886219;
	public static int enter_valid_email = 2131886220;
	/**
	 * Ten values, 2131886221 through 2131886230, are skipped before error_a11y_label; the run that
	 * starts here reaches fingerprint_success at 2131886247.
	 */
	public static int error_a11y_label = 2131886231;
	public static int error_icon_content_description = 2131886232;
	public static int expand_button_title = 2131886233;
	public static int exposed_dropdown_menu_content_description = 2131886234;
	public static int fab_transformation_scrim_behavior = 2131886235;
	public static int fab_transformation_sheet_behavior = 2131886236;
	public static int facebook_app_id = 2131886237;
	public static int facebook_signin_title = 2131886238;
	public static int fallback_menu_item_copy_link = 2131886239;
	public static int fallback_menu_item_open_in_browser = 2131886240;
	public static int fallback_menu_item_share_link = 2131886241;
	public static int fb_login_protocol_scheme = 2131886242;
	public static int fcm_fallback_notification_channel_label = 2131886243;
	public static int fingerprint_description = 2131886244;
	public static int fingerprint_hint = 2131886245;
	public static int fingerprint_not_recognized = 2131886246;
	public static int fingerprint_success = 2131886247;
	/**
	 * form_back takes 2131886249 after one skipped value; the four form_ entries then step by one
	 * to form_save at 2131886252.
	 */
	public static int form_back = 2131886249;
	public static int form_done = 2131886250;
	public static int form_image_desc = 2131886251;
	public static int form_save = 2131886252;
	/**
	 * Twenty-four values, 2131886253 through 2131886276, separate form_save from
	 * gcm_fallback_notification_channel_label.
	 */
	public static int gcm_fallback_notification_channel_label = 2131886277;
	public static int google_signin_title = 2131886281;
	public static int hide_bottom_view_on_scroll_behavior = 2131886283;
	public static int hint_user_email = 2131886286;
	public static int hint_user_name = 2131886287;
	public static int hint_user_phone_number = 2131886288;
	public static int icon_content_description = 2131886289;
	/**
	 * io_error and item_view_role_description each sit one past a skipped value, at 2131886291 and
	 * 2131886293; the library_ and linkedin_ names after them run unbroken to 2131886305.
	 */
	public static int io_error = 2131886291;
	public static int item_view_role_description = 2131886293;
	public static int library_zxingandroidembedded_author = 2131886294;
	public static int library_zxingandroidembedded_authorWebsite = 2131886295;
	public static int library_zxingandroidembedded_isOpenSource = 2131886296;
	public static int library_zxingandroidembedded_libraryDescription = 2131886297;
	public static int library_zxingandroidembedded_libraryName = 2131886298;
	public static int library_zxingandroidembedded_libraryVersion = 2131886299;
	public static int library_zxingandroidembedded_libraryWebsite = 2131886300;
	public static int library_zxingandroidembedded_licenseId = 2131886301;
	public static int library_zxingandroidembedded_repositoryLink = 2131886302;
	public static int linkedin_client_id = 2131886303;
	public static int linkedin_client_secret = 2131886304;
	public static int linkedin_signin_title = 2131886305;
	/**
	 * Apart from one skipped value before this line, the m3_ and material_ names run unbroken from
	 * 2131886307 to 2131886344, covering 38 fields.
	 */
	public static int m3_exceed_max_badge_text_suffix = 2131886307;
	public static int m3_ref_typeface_brand_medium = 2131886308;
	public static int m3_ref_typeface_brand_regular = 2131886309;
	public static int m3_ref_typeface_plain_medium = 2131886310;
	public static int m3_ref_typeface_plain_regular = 2131886311;
	public static int m3_sys_motion_easing_emphasized = 2131886312;
	public static int m3_sys_motion_easing_emphasized_accelerate = 2131886313;
	public static int m3_sys_motion_easing_emphasized_decelerate = 2131886314;
	public static int m3_sys_motion_easing_emphasized_path_data = 2131886315;
	public static int m3_sys_motion_easing_legacy = 2131886316;
	public static int m3_sys_motion_easing_legacy_accelerate = 2131886317;
	public static int m3_sys_motion_easing_legacy_decelerate = 2131886318;
	public static int m3_sys_motion_easing_linear = 2131886319;
	public static int m3_sys_motion_easing_standard = 2131886320;
	public static int m3_sys_motion_easing_standard_accelerate = 2131886321;
	public static int m3_sys_motion_easing_standard_decelerate = 2131886322;
	/**
	 * Inside that run, a value equals 2131886307 plus the field's position after
	 * m3_exceed_max_badge_text_suffix; material_clock_display_divider is 16 places on, which gives
	 * 2131886323.
	 */
	public static int material_clock_display_divider = 2131886323;
	public static int material_clock_toggle_content_description = 2131886324;
	public static int material_hour_24h_suffix = 2131886325;
	public static int material_hour_selection = 2131886326;
	public static int material_hour_suffix = 2131886327;
	public static int material_minute_selection = 2131886328;
	public static int material_minute_suffix = 2131886329;
	public static int material_motion_easing_accelerated = 2131886330;
	public static int material_motion_easing_decelerated = 2131886331;
	public static int material_motion_easing_emphasized = 2131886332;
	public static int material_motion_easing_linear = 2131886333;
	public static int material_motion_easing_standard = 2131886334;
	public static int material_slider_range_end = 2131886335;
	public static int material_slider_range_start = 2131886336;
	public static int material_slider_value = 2131886337;
	public static int material_timepicker_am = 2131886338;
	public static int material_timepicker_clock_mode_description = 2131886339;
	public static int material_timepicker_hour = 2131886340;
	public static int material_timepicker_minute = 2131886341;
	public static int material_timepicker_pm = 2131886342;
	public static int material_timepicker_select_time = 2131886343;
	public static int material_timepicker_text_input_mode_description = 2131886344;
	/**
	 * Thirteen values, 2131886345 through 2131886357, are skipped. The run that begins here is the
	 * longest in the table: 65 values, from 2131886358 to 2131886422.
	 */
	public static int mtrl_badge_numberless_content_description = 2131886358;
	public static int mtrl_checkbox_button_icon_path_checked = 2131886359;
	public static int mtrl_checkbox_button_icon_path_group_name = 2131886360;
	public static int mtrl_checkbox_button_icon_path_indeterminate = 2131886361;
	public static int mtrl_checkbox_button_icon_path_name = 2131886362;
	public static int mtrl_checkbox_button_path_checked = 2131886363;
	public static int mtrl_checkbox_button_path_group_name = 2131886364;
	public static int mtrl_checkbox_button_path_name = 2131886365;
	public static int mtrl_checkbox_button_path_unchecked = 2131886366;
	public static int mtrl_checkbox_state_description_checked = 2131886367;
	public static int mtrl_checkbox_state_description_indeterminate = 2131886368;
	public static int mtrl_checkbox_state_description_unchecked = 2131886369;
	public static int mtrl_chip_close_icon_content_description = 2131886370;
	public static int mtrl_exceed_max_badge_number_content_description = 2131886371;
	public static int mtrl_exceed_max_badge_number_suffix = 2131886372;
	public static int mtrl_picker_a11y_next_month = 2131886373;
	public static int mtrl_picker_a11y_prev_month = 2131886374;
	public static int mtrl_picker_announce_current_range_selection = 2131886375;
	public static int mtrl_picker_announce_current_selection = 2131886376;
	public static int mtrl_picker_announce_current_selection_none = 2131886377;
	public static int mtrl_picker_cancel = 2131886378;
	public static int mtrl_picker_confirm = 2131886379;
	public static int mtrl_picker_date_header_selected = 2131886380;
	public static int mtrl_picker_date_header_title = 2131886381;
	public static int mtrl_picker_date_header_unselected = 2131886382;
	/**
	 * Example within that run: mtrl_picker_day_of_week_column_header is 25 places after
	 * mtrl_badge_numberless_content_description, so it holds 2131886358 + 25 = 2131886383.
	 */
	public static int mtrl_picker_day_of_week_column_header = 2131886383;
	public static int mtrl_picker_end_date_description = 2131886384;
	public static int mtrl_picker_invalid_format = 2131886385;
	public static int mtrl_picker_invalid_format_example = 2131886386;
	public static int mtrl_picker_invalid_format_use = 2131886387;
	public static int mtrl_picker_invalid_range = 2131886388;
	public static int mtrl_picker_navigate_to_current_year_description = 2131886389;
	public static int mtrl_picker_navigate_to_year_description = 2131886390;
	public static int mtrl_picker_out_of_range = 2131886391;
	public static int mtrl_picker_range_header_only_end_selected = 2131886392;
	public static int mtrl_picker_range_header_only_start_selected = 2131886393;
	public static int mtrl_picker_range_header_selected = 2131886394;
	public static int mtrl_picker_range_header_title = 2131886395;
	public static int mtrl_picker_range_header_unselected = 2131886396;
	public static int mtrl_picker_save = 2131886397;
	public static int mtrl_picker_start_date_description = 2131886398;
	public static int mtrl_picker_text_input_date_hint = 2131886399;
	public static int mtrl_picker_text_input_date_range_end_hint = 2131886400;
	public static int mtrl_picker_text_input_date_range_start_hint = 2131886401;
	public static int mtrl_picker_text_input_day_abbr = 2131886402;
	public static int mtrl_picker_text_input_month_abbr = 2131886403;
	public static int mtrl_picker_text_input_year_abbr = 2131886404;
	public static int mtrl_picker_today_description = 2131886405;
	public static int mtrl_picker_toggle_to_calendar_input_mode = 2131886406;
	public static int mtrl_picker_toggle_to_day_selection = 2131886407;
	public static int mtrl_picker_toggle_to_text_input_mode = 2131886408;
	public static int mtrl_picker_toggle_to_year_selection = 2131886409;
	public static int mtrl_switch_thumb_group_name = 2131886410;
	public static int mtrl_switch_thumb_path_checked = 2131886411;
	public static int mtrl_switch_thumb_path_morphing = 2131886412;
	public static int mtrl_switch_thumb_path_name = 2131886413;
	public static int mtrl_switch_thumb_path_pressed = 2131886414;
	public static int mtrl_switch_thumb_path_unchecked = 2131886415;
	public static int mtrl_switch_track_decoration_path = 2131886416;
	public static int mtrl_switch_track_path = 2131886417;
	public static int mtrl_timepicker_cancel = 2131886418;
	public static int mtrl_timepicker_confirm = 2131886419;
	/**
	 * name_title, new_fingerprint_enrolled_description and next_title continue the same run
	 * without a break, ending it at 2131886422.
	 */
	public static int name_title = 2131886420;
	public static int new_fingerprint_enrolled_description = 2131886421;
	public static int next_title = 2131886422;
	/**
	 * 2131886423 and 2131886424 are skipped; not_set and the three notification_ names then run
	 * from 2131886425 to 2131886428.
	 */
	public static int not_set = 2131886425;
	public static int notification_could_not_pick_file_msg = 2131886426;
	public static int notification_please_pick_a_file = 2131886427;
	public static int notification_please_wait_message = 2131886428;
	/**
	 * oauthRedirectURI at 2131886430 and password at 2131886434 each follow a gap, of one value
	 * and two values.
	 */
	public static int oauthRedirectURI = 2131886430;
	public static int oauth_display_type = 2131886431;
	public static int password = 2131886434;
	/**
	 * From password_description the values run unbroken for sixteen fields, up to pick_photo_msg
	 * at 2131886450.
	 */
	public static int password_description = 2131886435;
	public static int password_toggle_content_description = 2131886436;
	public static int path_password_eye = 2131886437;
	public static int path_password_eye_mask_strike_through = 2131886438;
	public static int path_password_eye_mask_visible = 2131886439;
	public static int path_password_strike_through = 2131886440;
	public static int permission_camera = 2131886441;
	public static int permission_denied = 2131886442;
	public static int permission_files_access_storage = 2131886443;
	public static int permission_files_access_title = 2131886444;
	public static int permission_please_grant = 2131886445;
	public static int permission_post_notifications = 2131886446;
	public static int permission_send_email_title = 2131886447;
	public static int permission_user_profile_read = 2131886448;
	public static int permission_user_profile_title = 2131886449;
	public static int pick_photo_msg = 2131886450;
	/**
	 * The second-largest gap in the table: 37 values, 2131886451 through 2131886487, lie between
	 * pick_photo_msg and preference_copied.
	 */
	public static int preference_copied = 2131886488;
	public static int remoteAccessConsumerKey = 2131886492;
	/**
	 * Eleven values, 2131886493 through 2131886503, are skipped before the rta_string_ group; its
	 * five fields plus salesforce_signin_title step by one to 2131886509.
	 */
	public static int rta_string_later = 2131886504;
	public static int rta_string_message = 2131886505;
	public static int rta_string_reject = 2131886506;
	public static int rta_string_title = 2131886507;
	public static int rta_string_yes_rate = 2131886508;
	public static int salesforce_signin_title = 2131886509;
	/**
	 * search_menu_title sits at 2131886512 after two skipped values; the next four search and
	 * select names follow without a gap.
	 */
	public static int search_menu_title = 2131886512;
	public static int searchbar_scrolling_view_behavior = 2131886513;
	public static int searchview_clear_text_content_description = 2131886514;
	public static int searchview_navigation_content_description = 2131886515;
	public static int select_photo_title = 2131886516;
	/**
	 * After three skipped values, the sf__ names begin a 64-value run, 2131886520 through
	 * 2131886583, that also takes in both side_sheet_ fields.
	 */
	public static int sf__access_token_revoked = 2131886520;
	public static int sf__add_new_account = 2131886521;
	public static int sf__app_service_host_labels_description = 2131886522;
	public static int sf__app_service_hosts_description = 2131886523;
	public static int sf__auth_login_production = 2131886524;
	public static int sf__auth_login_sandbox = 2131886525;
	public static int sf__clear_cookies = 2131886526;
	public static int sf__custom_url_button = 2131886527;
	public static int sf__dev_support_title = 2131886528;
	public static int sf__fingerprint_cancel = 2131886529;
	public static int sf__fingerprint_description = 2131886530;
	public static int sf__fingerprint_failed = 2131886531;
	public static int sf__fingerprint_hint = 2131886532;
	public static int sf__fingerprint_success = 2131886533;
	public static int sf__generic_authentication_error = 2131886534;
	public static int sf__generic_authentication_error_title = 2131886535;
	public static int sf__generic_error = 2131886536;
	public static int sf__idp_account_selector = 2131886537;
	public static int sf__idp_app_url_scheme_description = 2131886538;
	public static int sf__invalid_server_url = 2131886539;
	public static int sf__jwt_authentication_error = 2131886540;
	public static int sf__launch_idp = 2131886541;
	public static int sf__login_title = 2131886542;
	/**
	 * sf__manage_space_confirmation is 23 places after sf__access_token_revoked, so it holds
	 * 2131886520 + 23 = 2131886543.
	 */
	public static int sf__manage_space_confirmation = 2131886543;
	public static int sf__managed_app_callback_url_description = 2131886544;
	public static int sf__managed_app_cert_alias_description = 2131886545;
	public static int sf__managed_app_error = 2131886546;
	public static int sf__managed_app_oauth_id_description = 2131886547;
	public static int sf__only_show_authorized_hosts_description = 2131886548;
	public static int sf__passcode_change_instructions = 2131886549;
	public static int sf__passcode_confirm_instructions = 2131886550;
	public static int sf__passcode_confirm_title = 2131886551;
	public static int sf__passcode_create_instructions = 2131886552;
	public static int sf__passcode_create_title = 2131886553;
	public static int sf__passcode_enter_instructions = 2131886554;
	public static int sf__passcode_enter_title = 2131886555;
	public static int sf__passcode_final = 2131886556;
	public static int sf__passcode_forgot_string = 2131886557;
	public static int sf__passcode_logout_confirmation = 2131886558;
	public static int sf__passcode_logout_no = 2131886559;
	public static int sf__passcode_logout_yes = 2131886560;
	public static int sf__passcode_min_length = 2131886561;
	public static int sf__passcode_try_again = 2131886562;
	public static int sf__passcodes_dont_match = 2131886563;
	public static int sf__pick_server = 2131886564;
	public static int sf__reload = 2131886565;
	public static int sf__require_cert_auth_description = 2131886566;
	public static int sf__server_picker_title = 2131886567;
	public static int sf__server_url_add_title = 2131886568;
	public static int sf__server_url_default_apply = 2131886569;
	public static int sf__server_url_default_cancel = 2131886570;
	public static int sf__server_url_default_custom_label = 2131886571;
	public static int sf__server_url_default_custom_url = 2131886572;
	public static int sf__server_url_edit_title = 2131886573;
	public static int sf__server_url_reset = 2131886574;
	public static int sf__ssl_error = 2131886575;
	public static int sf__ssl_expired = 2131886576;
	public static int sf__ssl_id_mismatch = 2131886577;
	public static int sf__ssl_not_yet_valid = 2131886578;
	public static int sf__ssl_unknown_error = 2131886579;
	public static int sf__ssl_untrusted = 2131886580;
	/**
	 * sf__switch_account, at 2131886581, is the last sf__ field;
	 * side_sheet_accessibility_pane_title and side_sheet_behavior extend the run by two.
	 */
	public static int sf__switch_account = 2131886581;
	public static int side_sheet_accessibility_pane_title = 2131886582;
	public static int side_sheet_behavior = 2131886583;
	/**
	 * status_bar_notification_info_overflow and summary_collapsed_preference_list each follow one
	 * skipped value; title_scan_barcode then follows a gap of eleven, 2131886588 through
	 * 2131886598.
	 */
	public static int status_bar_notification_info_overflow = 2131886585;
	public static int summary_collapsed_preference_list = 2131886587;
	public static int title_scan_barcode = 2131886599;
	/**
	 * The widest gap in the table: 48 values, 2131886600 through 2131886647, separate
	 * title_scan_barcode from update_linkedin_app_cancel.
	 */
	public static int update_linkedin_app_cancel = 2131886648;
	public static int update_linkedin_app_download = 2131886649;
	public static int update_linkedin_app_message = 2131886650;
	public static int update_linkedin_app_title = 2131886651;
	public static int use_fingerprint_in_future = 2131886652;
	public static int user_name_title = 2131886653;
	public static int user_profile_title = 2131886654;
	/**
	 * v7_preference_off and zxing_app_name each follow one skipped value, 2131886655 and
	 * 2131886658.
	 */
	public static int v7_preference_off = 2131886656;
	public static int v7_preference_on = 2131886657;
	public static int zxing_app_name = 2131886659;
	public static int zxing_button_ok = 2131886660;
	public static int zxing_msg_camera_framework_bug = 2131886661;
	/**
	 * This is the last and highest value in the table. The zxing_ fields step by one from
	 * 2131886659, so this fourth one holds 2131886659 + 3.
	 */
	public static int zxing_msg_default_status = 2131886662;
}
