/*
 * Holds a flat table of named int values, one public static field per name. The fields are grouped
 * by name prefix and listed in ascending numeric order, each value one above the previous except
 * at a few gaps. There are no methods, and callers read a field by name. The fields are not final,
 * so any code can overwrite one at runtime and every later reader sees the new value. For the same
 * reason they are not compile-time constants and cannot serve as case labels in a switch.
 */
package unnamed;

public final class LibraryLayoutIds {
	/**
	 * The abc_ names run from 2131558400 to 2131558427 in steps of one: 28 values with none
	 * skipped.
	 */
	public static int abc_action_bar_title_item = 2131558400;
	public static int abc_action_bar_up_container = 2131558401;
	public static int abc_action_menu_item_layout = 2131558402;
	public static int abc_action_menu_layout = 2131558403;
	public static int abc_action_mode_bar = 2131558404;
	public static int abc_action_mode_close_item_material = 2131558405;
	public static int abc_activity_chooser_view = 2131558406;
	public static int abc_activity_chooser_view_list_item = 2131558407;
	public static int abc_alert_dialog_button_bar_material = 2131558408;
	public static int abc_alert_dialog_material = 2131558409;
	public static int abc_alert_dialog_title_material = 2131558410;
	public static int abc_cascading_menu_item_layout = 2131558411;
	public static int abc_dialog_title_material = 2131558412;
	public static int abc_expanded_menu_layout = 2131558413;
	public static int abc_list_menu_item_checkbox = 2131558414;
	public static int abc_list_menu_item_icon = 2131558415;
	public static int abc_list_menu_item_layout = 2131558416;
	public static int abc_list_menu_item_radio = 2131558417;
	public static int abc_popup_menu_header_item_layout = 2131558418;
	public static int abc_popup_menu_item_layout = 2131558419;
	public static int abc_screen_content_include = 2131558420;
	public static int abc_screen_simple = 2131558421;
	public static int abc_screen_simple_overlay_action_mode = 2131558422;
	public static int abc_screen_toolbar = 2131558423;
	public static int abc_search_dropdown_item_icons_2line = 2131558424;
	public static int abc_search_view = 2131558425;
	public static int abc_select_dialog_material = 2131558426;
	public static int abc_tooltip = 2131558427;
	/**
	 * 2131558428 is skipped here, since abc_tooltip ends at 2131558427 and this field starts at
	 * 2131558429.
	 */
	public static int activity_empty = 2131558429;
	public static int browser_actions_context_menu_page = 2131558430;
	public static int browser_actions_context_menu_row = 2131558431;
	public static int container = 2131558432;
	public static int custom_dialog = 2131558433;
	/**
	 * The design_ names continue without gaps from 2131558434 to 2131558448.
	 */
	public static int design_bottom_navigation_item = 2131558434;
	public static int design_bottom_sheet_dialog = 2131558435;
	public static int design_layout_snackbar = 2131558436;
	public static int design_layout_snackbar_include = 2131558437;
	public static int design_layout_tab_icon = 2131558438;
	public static int design_layout_tab_text = 2131558439;
	public static int design_menu_item_action_area = 2131558440;
	public static int design_navigation_item = 2131558441;
	public static int design_navigation_item_header = 2131558442;
	public static int design_navigation_item_separator = 2131558443;
	public static int design_navigation_item_subheader = 2131558444;
	public static int design_navigation_menu = 2131558445;
	public static int design_navigation_menu_item = 2131558446;
	public static int design_text_input_end_icon = 2131558447;
	public static int design_text_input_start_icon = 2131558448;
	/**
	 * Four values, 2131558449 through 2131558452, are skipped before the dlg_ names start.
	 */
	public static int dlg_account_login = 2131558453;
	public static int dlg_input_password = 2131558454;
	public static int dlg_user_profile = 2131558455;
	public static int drag_item_recycler_view = 2131558456;
	public static int empty = 2131558457;
	public static int expand_button = 2131558458;
	/**
	 * The form_ names take 2131558459 through 2131558488 with no gaps: 30 values.
	 */
	public static int form_filler = 2131558459;
	public static int form_item_button = 2131558460;
	public static int form_item_childpane = 2131558461;
	public static int form_item_default = 2131558462;
	public static int form_item_switch = 2131558463;
	public static int form_item_value1 = 2131558464;
	public static int form_item_value2 = 2131558465;
	public static int form_main = 2131558466;
	public static int form_main_toolbar = 2131558467;
	public static int form_section = 2131558468;
	public static int form_section_divider = 2131558469;
	public static int form_section_footer = 2131558470;
	public static int form_section_header = 2131558471;
	public static int form_section_separator = 2131558472;
	public static int form_section_title = 2131558473;
	public static int form_stub_accesory = 2131558474;
	public static int form_stub_image_footer = 2131558475;
	public static int form_stub_image_header = 2131558476;
	public static int form_stub_image_icon = 2131558477;
	public static int form_stub_image_title = 2131558478;
	public static int form_stub_switch = 2131558479;
	public static int form_stub_text_default_value1 = 2131558480;
	public static int form_stub_text_default_value2 = 2131558481;
	public static int form_stub_text_footer = 2131558482;
	public static int form_stub_text_header = 2131558483;
	public static int form_stub_text_title = 2131558484;
	public static int form_stub_text_value1_value1 = 2131558485;
	public static int form_stub_text_value1_value2 = 2131558486;
	public static int form_stub_text_value2_value1 = 2131558487;
	public static int form_stub_text_value2_value2 = 2131558488;
	/**
	 * Values 2131558489 through 2131558494 are skipped before this entry.
	 */
	public static int fragment_feature_list = 2131558495;
	public static int fragment_featureitem = 2131558496;
	/**
	 * Values 2131558497 through 2131558499 are skipped before this entry.
	 */
	public static int image_frame = 2131558500;
	public static int ime_base_split_test_activity = 2131558501;
	public static int ime_secondary_split_test_activity = 2131558502;
	/**
	 * Values 2131558503 through 2131558506 are skipped. From here the m3_, material_, md_ and
	 * mtrl_ names run without gaps up to 2131558574.
	 */
	public static int m3_alert_dialog = 2131558507;
	public static int m3_alert_dialog_actions = 2131558508;
	public static int m3_alert_dialog_title = 2131558509;
	public static int m3_auto_complete_simple_item = 2131558510;
	public static int m3_side_sheet_dialog = 2131558511;
	public static int material_chip_input_combo = 2131558512;
	public static int material_clock_display = 2131558513;
	public static int material_clock_display_divider = 2131558514;
	public static int material_clock_period_toggle = 2131558515;
	public static int material_clock_period_toggle_land = 2131558516;
	public static int material_clockface_textview = 2131558517;
	public static int material_clockface_view = 2131558518;
	public static int material_radial_view_group = 2131558519;
	public static int material_textinput_timepicker = 2131558520;
	public static int material_time_chip = 2131558521;
	public static int material_time_input = 2131558522;
	public static int material_timepicker = 2131558523;
	public static int material_timepicker_dialog = 2131558524;
	public static int material_timepicker_textinput_display = 2131558525;
	public static int md_dialog_basic = 2131558526;
	public static int md_dialog_custom = 2131558527;
	public static int md_dialog_input = 2131558528;
	public static int md_dialog_list = 2131558529;
	public static int md_dialog_progress = 2131558530;
	public static int md_dialog_progress_indeterminate = 2131558531;
	public static int md_dialog_progress_indeterminate_horizontal = 2131558532;
	public static int md_listitem = 2131558533;
	public static int md_listitem_multichoice = 2131558534;
	public static int md_listitem_singlechoice = 2131558535;
	public static int md_stub_actionbuttons = 2131558536;
	public static int md_stub_inputpref = 2131558537;
	public static int md_stub_progress = 2131558538;
	public static int md_stub_progress_indeterminate = 2131558539;
	public static int md_stub_progress_indeterminate_horizontal = 2131558540;
	public static int md_stub_titleframe = 2131558541;
	public static int md_stub_titleframe_lesspadding = 2131558542;
	public static int mtrl_alert_dialog = 2131558543;
	public static int mtrl_alert_dialog_actions = 2131558544;
	public static int mtrl_alert_dialog_title = 2131558545;
	public static int mtrl_alert_select_dialog_item = 2131558546;
	public static int mtrl_alert_select_dialog_multichoice = 2131558547;
	public static int mtrl_alert_select_dialog_singlechoice = 2131558548;
	public static int mtrl_auto_complete_simple_item = 2131558549;
	public static int mtrl_calendar_day = 2131558550;
	public static int mtrl_calendar_day_of_week = 2131558551;
	public static int mtrl_calendar_days_of_week = 2131558552;
	public static int mtrl_calendar_horizontal = 2131558553;
	public static int mtrl_calendar_month = 2131558554;
	public static int mtrl_calendar_month_labeled = 2131558555;
	public static int mtrl_calendar_month_navigation = 2131558556;
	public static int mtrl_calendar_months = 2131558557;
	public static int mtrl_calendar_vertical = 2131558558;
	public static int mtrl_calendar_year = 2131558559;
	public static int mtrl_layout_snackbar = 2131558560;
	public static int mtrl_layout_snackbar_include = 2131558561;
	public static int mtrl_navigation_rail_item = 2131558562;
	public static int mtrl_picker_actions = 2131558563;
	public static int mtrl_picker_dialog = 2131558564;
	public static int mtrl_picker_fullscreen = 2131558565;
	public static int mtrl_picker_header_dialog = 2131558566;
	public static int mtrl_picker_header_fullscreen = 2131558567;
	public static int mtrl_picker_header_selection_text = 2131558568;
	public static int mtrl_picker_header_title_text = 2131558569;
	public static int mtrl_picker_header_toggle = 2131558570;
	public static int mtrl_picker_text_input_date = 2131558571;
	public static int mtrl_picker_text_input_date_range = 2131558572;
	public static int mtrl_search_bar = 2131558573;
	public static int mtrl_search_view = 2131558574;
	/**
	 * The notification_ names follow straight on, from 2131558575 to 2131558589.
	 */
	public static int notification_action = 2131558575;
	public static int notification_action_tombstone = 2131558576;
	public static int notification_media_action = 2131558577;
	public static int notification_media_cancel_action = 2131558578;
	public static int notification_template_big_media = 2131558579;
	public static int notification_template_big_media_custom = 2131558580;
	public static int notification_template_big_media_narrow = 2131558581;
	public static int notification_template_big_media_narrow_custom = 2131558582;
	public static int notification_template_custom_big = 2131558583;
	public static int notification_template_icon_group = 2131558584;
	public static int notification_template_lines_media = 2131558585;
	public static int notification_template_media = 2131558586;
	public static int notification_template_media_custom = 2131558587;
	public static int notification_template_part_chronometer = 2131558588;
	public static int notification_template_part_time = 2131558589;
	/**
	 * Values 2131558590 through 2131558593 are skipped. The preference_ names then run without
	 * gaps to 2131558609, and the select_dialog_ names follow to 2131558612.
	 */
	public static int preference = 2131558594;
	public static int preference_category = 2131558595;
	public static int preference_category_material = 2131558596;
	public static int preference_dialog_edittext = 2131558597;
	public static int preference_dropdown = 2131558598;
	public static int preference_dropdown_material = 2131558599;
	public static int preference_information = 2131558600;
	public static int preference_information_material = 2131558601;
	public static int preference_list_fragment = 2131558602;
	public static int preference_material = 2131558603;
	public static int preference_recyclerview = 2131558604;
	public static int preference_widget_checkbox = 2131558605;
	public static int preference_widget_seekbar = 2131558606;
	public static int preference_widget_seekbar_material = 2131558607;
	public static int preference_widget_switch = 2131558608;
	public static int preference_widget_switch_compat = 2131558609;
	public static int select_dialog_item_material = 2131558610;
	public static int select_dialog_multichoice_material = 2131558611;
	public static int select_dialog_singlechoice_material = 2131558612;
	/**
	 * The sf__ names take 2131558613 through 2131558622, and the next name follows at 2131558623.
	 */
	public static int sf__account_switcher = 2131558613;
	public static int sf__custom_server_url = 2131558614;
	public static int sf__dev_info = 2131558615;
	public static int sf__fingerprint_dialog = 2131558616;
	public static int sf__idp_code_generator = 2131558617;
	public static int sf__login = 2131558618;
	public static int sf__manage_space = 2131558619;
	public static int sf__passcode = 2131558620;
	public static int sf__server_picker = 2131558621;
	public static int sf__server_picker_list = 2131558622;
	public static int support_simple_spinner_dropdown_item = 2131558623;
	/**
	 * Values 2131558624 through 2131558631 are skipped before the two zxing_ names.
	 */
	public static int zxing_barcode_scanner = 2131558632;
	public static int zxing_capture = 2131558633;

	/**
	 * The private constructor stops instances from being made, so the class is read only through
	 * its static fields.
	 */
	private LibraryLayoutIds() {
	};
}
