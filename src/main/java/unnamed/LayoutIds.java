/*
 * Maps layout names to int identifiers, so other code can refer to a layout through a named static
 * field instead of a raw number. The class holds only static state: a private constructor blocks
 * instances, and every field is a public static int that any code can read and, since none is
 * final, also reassign at run time. The values form one dense run that starts at 0x7f0d0000 and
 * rises by one per declared field, so each field's position in the list fixes its value. There are
 * no methods and no required call order; each value is assigned when the class is initialized and
 * read directly after that.
 */
package unnamed;

/** Class representing the IDs of the resources on the layout folder */
public final class LayoutIds {

  /**
   * Kept private and empty so no other class can create an instance with new; everything the class
   * offers is reached through the class name, as in LayoutIds.container.
   */
  private LayoutIds() {}

  /**
   * Written in decimal while its neighbours use hex, but it is the same kind of value: 0x7f0d is
   * 32525, and 32525 × 65536 = 2131558400, which is 0x7f0d0000, the base of the run, so the next
   * field, 0x7f0d0001, follows it by exactly one.
   */
  public static int abc_action_bar_title_item = 2131558400;
  /**
   * From here each value takes the next number in its low 16 bits, so the low half equals the
   * field's zero-based position in the list: this field is position 1, abc_action_mode_bar is
   * 0x0004, and so on. Inserting a field in the middle without renumbering the ones after it would
   * give two names the same value.
   */
  public static int abc_action_bar_up_container = 0x7f0d0001;
  /**
   * Because these fields are not final, they are not compile-time constants: each use reads the
   * field at run time, and they cannot serve as switch case labels or annotation element values.
   */
  public static int abc_action_menu_item_layout = 0x7f0d0002;
  public static int abc_action_menu_layout = 0x7f0d0003;
  public static int abc_action_mode_bar = 0x7f0d0004;
  public static int abc_action_mode_close_item_material = 0x7f0d0005;
  public static int abc_activity_chooser_view = 0x7f0d0006;
  public static int abc_activity_chooser_view_list_item = 0x7f0d0007;
  public static int abc_alert_dialog_button_bar_material = 0x7f0d0008;
  public static int abc_alert_dialog_material = 0x7f0d0009;
  public static int abc_alert_dialog_title_material = 0x7f0d000a;
  public static int abc_cascading_menu_item_layout = 0x7f0d000b;
  public static int abc_dialog_title_material = 0x7f0d000c;
  public static int abc_expanded_menu_layout = 0x7f0d000d;
  public static int abc_list_menu_item_checkbox = 0x7f0d000e;
  public static int abc_list_menu_item_icon = 0x7f0d000f;
  public static int abc_list_menu_item_layout = 0x7f0d0010;
  public static int abc_list_menu_item_radio = 0x7f0d0011;
  public static int abc_popup_menu_header_item_layout = 0x7f0d0012;
  public static int abc_popup_menu_item_layout = 0x7f0d0013;
  public static int abc_screen_content_include = 0x7f0d0014;
  public static int abc_screen_simple = 0x7f0d0015;
  public static int abc_screen_simple_overlay_action_mode = 0x7f0d0016;
  public static int abc_screen_toolbar = 0x7f0d0017;
  public static int abc_search_dropdown_item_icons_2line = 0x7f0d0018;
  public static int abc_search_view = 0x7f0d0019;
  public static int abc_select_dialog_material = 0x7f0d001a;
  public static int abc_tooltip = 0x7f0d001b;
  /**
   * The abc_ names end at 0x7f0d001b and the run continues into the next name without a gap;
   * numbering does not restart when the prefix changes.
   */
  public static int acct_manual_enter = 0x7f0d001c;
  public static int activity_empty = 0x7f0d001d;
  public static int browser_actions_context_menu_page = 0x7f0d001e;
  public static int browser_actions_context_menu_row = 0x7f0d001f;
  public static int container = 0x7f0d0020;
  public static int custom_dialog = 0x7f0d0021;
  public static int design_bottom_navigation_item = 0x7f0d0022;
  public static int design_bottom_sheet_dialog = 0x7f0d0023;
  public static int design_layout_snackbar = 0x7f0d0024;
  public static int design_layout_snackbar_include = 0x7f0d0025;
  public static int design_layout_tab_icon = 0x7f0d0026;
  public static int design_layout_tab_text = 0x7f0d0027;
  public static int design_menu_item_action_area = 0x7f0d0028;
  public static int design_navigation_item = 0x7f0d0029;
  public static int design_navigation_item_header = 0x7f0d002a;
  public static int design_navigation_item_separator = 0x7f0d002b;
  public static int design_navigation_item_subheader = 0x7f0d002c;
  public static int design_navigation_menu = 0x7f0d002d;
  public static int design_navigation_menu_item = 0x7f0d002e;
  public static int design_text_input_end_icon = 0x7f0d002f;
  public static int design_text_input_start_icon = 0x7f0d0030;
  public static int dialog_edit_account = 0x7f0d0031;
  public static int dialog_edit_issuer = 0x7f0d0032;
  public static int dialog_edit_name = 0x7f0d0033;
  public static int dialog_reg_id = 0x7f0d0034;
  /**
   * The dlg_ names and the dialog_ names above them are separate entries with their own
   * consecutive values, 0x7f0d0031 to 0x7f0d0037 across both groups, so a similar prefix does not
   * mean a shared value.
   */
  public static int dlg_account_login = 0x7f0d0035;
  public static int dlg_input_password = 0x7f0d0036;
  public static int dlg_user_profile = 0x7f0d0037;
  public static int drag_item_recycler_view = 0x7f0d0038;
  public static int empty = 0x7f0d0039;
  public static int expand_button = 0x7f0d003a;
  public static int form_filler = 0x7f0d003b;
  public static int form_item_button = 0x7f0d003c;
  public static int form_item_childpane = 0x7f0d003d;
  public static int form_item_default = 0x7f0d003e;
  public static int form_item_switch = 0x7f0d003f;
  public static int form_item_value1 = 0x7f0d0040;
  public static int form_item_value2 = 0x7f0d0041;
  public static int form_main = 0x7f0d0042;
  public static int form_main_toolbar = 0x7f0d0043;
  public static int form_section = 0x7f0d0044;
  public static int form_section_divider = 0x7f0d0045;
  public static int form_section_footer = 0x7f0d0046;
  public static int form_section_header = 0x7f0d0047;
  public static int form_section_separator = 0x7f0d0048;
  public static int form_section_title = 0x7f0d0049;
  public static int form_stub_accesory = 0x7f0d004a;
  public static int form_stub_image_footer = 0x7f0d004b;
  public static int form_stub_image_header = 0x7f0d004c;
  public static int form_stub_image_icon = 0x7f0d004d;
  public static int form_stub_image_title = 0x7f0d004e;
  public static int form_stub_switch = 0x7f0d004f;
  public static int form_stub_text_default_value1 = 0x7f0d0050;
  public static int form_stub_text_default_value2 = 0x7f0d0051;
  public static int form_stub_text_footer = 0x7f0d0052;
  public static int form_stub_text_header = 0x7f0d0053;
  public static int form_stub_text_title = 0x7f0d0054;
  public static int form_stub_text_value1_value1 = 0x7f0d0055;
  public static int form_stub_text_value1_value2 = 0x7f0d0056;
  public static int form_stub_text_value2_value1 = 0x7f0d0057;
  public static int form_stub_text_value2_value2 = 0x7f0d0058;
  public static int fortisign_login_request_notification_big = 0x7f0d0059;
  public static int fortisign_push_dialog_body = 0x7f0d005a;
  /**
   * Declaration order is not strictly alphabetical here: these selribex entries sit between the
   * fortisign and fragment names, yet their values 0x7f0d005b to 0x7f0d005e still continue the
   * run, so values follow declaration order rather than name order.
   */
  public static int selribex_notification_big = 0x7f0d005b;
  public static int selribex_notification_normal = 0x7f0d005c;
  public static int selribex_notification_tablet_big = 0x7f0d005d;
  public static int selribex_notification_tablet_normal = 0x7f0d005e;
  public static int fragment_feature_list = 0x7f0d005f;
  public static int fragment_featureitem = 0x7f0d0060;
  public static int global_notification_banner = 0x7f0d0061;
  public static int hotp_detail_row = 0x7f0d0062;
  public static int hotp_manage_detail_row = 0x7f0d0063;
  public static int image_frame = 0x7f0d0064;
  public static int ime_base_split_test_activity = 0x7f0d0065;
  public static int ime_secondary_split_test_activity = 0x7f0d0066;
  public static int invalid_server_warning_big = 0x7f0d0067;
  public static int login_request_dialog_body = 0x7f0d0068;
  public static int login_request_notification_big = 0x7f0d0069;
  public static int login_request_notification_tablet_big = 0x7f0d006a;
  /**
   * The m3_ entries and the later mtrl_ entries with matching suffixes hold different values; for
   * example, m3_alert_dialog is 0x7f0d006b while mtrl_alert_dialog is 0x7f0d008f, 36 positions
   * apart.
   */
  public static int m3_alert_dialog = 0x7f0d006b;
  public static int m3_alert_dialog_actions = 0x7f0d006c;
  public static int m3_alert_dialog_title = 0x7f0d006d;
  public static int m3_auto_complete_simple_item = 0x7f0d006e;
  public static int m3_side_sheet_dialog = 0x7f0d006f;
  public static int material_chip_input_combo = 0x7f0d0070;
  public static int material_clock_display = 0x7f0d0071;
  public static int material_clock_display_divider = 0x7f0d0072;
  public static int material_clock_period_toggle = 0x7f0d0073;
  public static int material_clock_period_toggle_land = 0x7f0d0074;
  public static int material_clockface_textview = 0x7f0d0075;
  public static int material_clockface_view = 0x7f0d0076;
  public static int material_radial_view_group = 0x7f0d0077;
  public static int material_textinput_timepicker = 0x7f0d0078;
  public static int material_time_chip = 0x7f0d0079;
  public static int material_time_input = 0x7f0d007a;
  public static int material_timepicker = 0x7f0d007b;
  public static int material_timepicker_dialog = 0x7f0d007c;
  public static int material_timepicker_textinput_display = 0x7f0d007d;
  /**
   * The md_ group covers 0x7f0d007e to 0x7f0d008e, seventeen consecutive values with no gap, the
   * same as every other stretch of the list.
   */
  public static int md_dialog_basic = 0x7f0d007e;
  public static int md_dialog_custom = 0x7f0d007f;
  public static int md_dialog_input = 0x7f0d0080;
  public static int md_dialog_list = 0x7f0d0081;
  public static int md_dialog_progress = 0x7f0d0082;
  public static int md_dialog_progress_indeterminate = 0x7f0d0083;
  public static int md_dialog_progress_indeterminate_horizontal = 0x7f0d0084;
  public static int md_listitem = 0x7f0d0085;
  public static int md_listitem_multichoice = 0x7f0d0086;
  public static int md_listitem_singlechoice = 0x7f0d0087;
  public static int md_stub_actionbuttons = 0x7f0d0088;
  public static int md_stub_inputpref = 0x7f0d0089;
  public static int md_stub_progress = 0x7f0d008a;
  public static int md_stub_progress_indeterminate = 0x7f0d008b;
  public static int md_stub_progress_indeterminate_horizontal = 0x7f0d008c;
  public static int md_stub_titleframe = 0x7f0d008d;
  public static int md_stub_titleframe_lesspadding = 0x7f0d008e;
  public static int mtrl_alert_dialog = 0x7f0d008f;
  public static int mtrl_alert_dialog_actions = 0x7f0d0090;
  public static int mtrl_alert_dialog_title = 0x7f0d0091;
  public static int mtrl_alert_select_dialog_item = 0x7f0d0092;
  public static int mtrl_alert_select_dialog_multichoice = 0x7f0d0093;
  public static int mtrl_alert_select_dialog_singlechoice = 0x7f0d0094;
  public static int mtrl_auto_complete_simple_item = 0x7f0d0095;
  public static int mtrl_calendar_day = 0x7f0d0096;
  public static int mtrl_calendar_day_of_week = 0x7f0d0097;
  public static int mtrl_calendar_days_of_week = 0x7f0d0098;
  public static int mtrl_calendar_horizontal = 0x7f0d0099;
  public static int mtrl_calendar_month = 0x7f0d009a;
  public static int mtrl_calendar_month_labeled = 0x7f0d009b;
  public static int mtrl_calendar_month_navigation = 0x7f0d009c;
  public static int mtrl_calendar_months = 0x7f0d009d;
  public static int mtrl_calendar_vertical = 0x7f0d009e;
  public static int mtrl_calendar_year = 0x7f0d009f;
  public static int mtrl_layout_snackbar = 0x7f0d00a0;
  public static int mtrl_layout_snackbar_include = 0x7f0d00a1;
  public static int mtrl_navigation_rail_item = 0x7f0d00a2;
  public static int mtrl_picker_actions = 0x7f0d00a3;
  public static int mtrl_picker_dialog = 0x7f0d00a4;
  public static int mtrl_picker_fullscreen = 0x7f0d00a5;
  public static int mtrl_picker_header_dialog = 0x7f0d00a6;
  public static int mtrl_picker_header_fullscreen = 0x7f0d00a7;
  public static int mtrl_picker_header_selection_text = 0x7f0d00a8;
  public static int mtrl_picker_header_title_text = 0x7f0d00a9;
  public static int mtrl_picker_header_toggle = 0x7f0d00aa;
  public static int mtrl_picker_text_input_date = 0x7f0d00ab;
  public static int mtrl_picker_text_input_date_range = 0x7f0d00ac;
  public static int mtrl_search_bar = 0x7f0d00ad;
  public static int mtrl_search_view = 0x7f0d00ae;
  /**
   * Past 0x7f0d009f the low byte uses letter digits, so comparing by eye needs the full literal;
   * 0x7f0d00af, for instance, is 175 positions past the base.
   */
  public static int notification_action = 0x7f0d00af;
  public static int notification_action_tombstone = 0x7f0d00b0;
  public static int notification_media_action = 0x7f0d00b1;
  public static int notification_media_cancel_action = 0x7f0d00b2;
  public static int notification_template_big_media = 0x7f0d00b3;
  public static int notification_template_big_media_custom = 0x7f0d00b4;
  public static int notification_template_big_media_narrow = 0x7f0d00b5;
  public static int notification_template_big_media_narrow_custom = 0x7f0d00b6;
  public static int notification_template_custom_big = 0x7f0d00b7;
  public static int notification_template_icon_group = 0x7f0d00b8;
  public static int notification_template_lines_media = 0x7f0d00b9;
  public static int notification_template_media = 0x7f0d00ba;
  public static int notification_template_media_custom = 0x7f0d00bb;
  public static int notification_template_part_chronometer = 0x7f0d00bc;
  public static int notification_template_part_time = 0x7f0d00bd;
  public static int otp_manage_token_activity = 0x7f0d00be;
  public static int otp_token_activity = 0x7f0d00bf;
  /**
   * Decimal again: 2131558592 is 2131558400 + 192, and 192 is 0xc0, so this is 0x7f0d00c0, which
   * fills the slot between otp_token_activity at 0x7f0d00bf and pn_validation_dialog_body at
   * 0x7f0d00c1.
   */
  public static int pin = 2131558592;
  public static int pn_validation_dialog_body = 0x7f0d00c1;
  public static int preference = 0x7f0d00c2;
  public static int preference_category = 0x7f0d00c3;
  public static int preference_category_material = 0x7f0d00c4;
  public static int preference_dialog_edittext = 0x7f0d00c5;
  public static int preference_dropdown = 0x7f0d00c6;
  public static int preference_dropdown_material = 0x7f0d00c7;
  public static int preference_information = 0x7f0d00c8;
  public static int preference_information_material = 0x7f0d00c9;
  public static int preference_list_fragment = 0x7f0d00ca;
  public static int preference_material = 0x7f0d00cb;
  public static int preference_recyclerview = 0x7f0d00cc;
  public static int preference_widget_checkbox = 0x7f0d00cd;
  public static int preference_widget_seekbar = 0x7f0d00ce;
  public static int preference_widget_seekbar_material = 0x7f0d00cf;
  public static int preference_widget_switch = 0x7f0d00d0;
  public static int preference_widget_switch_compat = 0x7f0d00d1;
  public static int select_dialog_item_material = 0x7f0d00d2;
  public static int select_dialog_multichoice_material = 0x7f0d00d3;
  public static int select_dialog_singlechoice_material = 0x7f0d00d4;
  /**
   * The double underscore after sf is part of each identifier as declared, so references must
   * spell it the same way, e.g. LayoutIds.sf__login, which holds 0x7f0d00da.
   */
  public static int sf__account_switcher = 0x7f0d00d5;
  public static int sf__custom_server_url = 0x7f0d00d6;
  public static int sf__dev_info = 0x7f0d00d7;
  public static int sf__fingerprint_dialog = 0x7f0d00d8;
  public static int sf__idp_code_generator = 0x7f0d00d9;
  public static int sf__login = 0x7f0d00da;
  public static int sf__manage_space = 0x7f0d00db;
  public static int sf__passcode = 0x7f0d00dc;
  public static int sf__server_picker = 0x7f0d00dd;
  public static int sf__server_picker_list = 0x7f0d00de;
  public static int support_simple_spinner_dropdown_item = 0x7f0d00df;
  /**
   * The token and transfer entries from here to transfer_token_row take 0x7f0d00e0 to 0x7f0d00e6
   * in declaration order, which again does not follow name order between the totp and transfer
   * groups.
   */
  public static int token_detail_layout = 0x7f0d00e0;
  public static int totp_detail_row = 0x7f0d00e1;
  public static int totp_manage_detail_row = 0x7f0d00e2;
  public static int transfer_token_activity = 0x7f0d00e3;
  public static int transfer_token_dialog_body = 0x7f0d00e4;
  public static int transfer_token_dialog_row = 0x7f0d00e5;
  public static int transfer_token_row = 0x7f0d00e6;
  /**
   * Another decimal literal: 2131558631 minus the base 2131558400 leaves 231, which is 0xe7,
   * placing it between transfer_token_row at 0x7f0d00e6 and zxing_barcode_scanner at 0x7f0d00e8.
   */
  public static int welcome = 2131558631;
  public static int zxing_barcode_scanner = 0x7f0d00e8;
  /**
   * Last entry: 0x7f0d00e9 is position 233, so the class declares 234 fields whose values run from
   * 0x7f0d0000 to 0x7f0d00e9 with no gap or repeat; a field added after this one would take
   * 0x7f0d00ea to keep that pattern.
   */
  public static int zxing_capture = 0x7f0d00e9;
}
