package com.lanlerel.platformlib.android;

/**
 * Drawable IDs use type byte 0x02. The Facebook drawables take entries 0x00 to 0x27, below the
 * common_ entries, which start at 0x28.
 */
public final class R$drawable {

  public static final int common_full_open_on_phone = 0x7f020028;

  public static final int common_ic_googleplayservices = 0x7f020029;
  public static final int common_signin_btn_icon_dark = 0x7f02002a;
  public static final int common_signin_btn_icon_disabled_dark = 0x7f02002b;
  public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02002c;
  public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02002d;
  public static final int common_signin_btn_icon_disabled_light = 0x7f02002e;
  public static final int common_signin_btn_icon_focus_dark = 0x7f02002f;
  public static final int common_signin_btn_icon_focus_light = 0x7f020030;
  public static final int common_signin_btn_icon_light = 0x7f020031;
  public static final int common_signin_btn_icon_normal_dark = 0x7f020032;
  public static final int common_signin_btn_icon_normal_light = 0x7f020033;
  public static final int common_signin_btn_icon_pressed_dark = 0x7f020034;
  public static final int common_signin_btn_icon_pressed_light = 0x7f020035;
  public static final int common_signin_btn_text_dark = 0x7f020036;
  public static final int common_signin_btn_text_disabled_dark = 0x7f020037;
  public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020038;
  public static final int common_signin_btn_text_disabled_focus_light = 0x7f020039;
  public static final int common_signin_btn_text_disabled_light = 0x7f02003a;
  public static final int common_signin_btn_text_focus_dark = 0x7f02003b;
  public static final int common_signin_btn_text_focus_light = 0x7f02003c;
  public static final int common_signin_btn_text_light = 0x7f02003d;
  public static final int common_signin_btn_text_normal_dark = 0x7f02003e;
  public static final int common_signin_btn_text_normal_light = 0x7f02003f;
  public static final int common_signin_btn_text_pressed_dark = 0x7f020040;
  public static final int common_signin_btn_text_pressed_light = 0x7f020041;

  public static final int ic_plusone_medium_off_client = 0x7f020048;
  public static final int ic_plusone_small_off_client = 0x7f020049;
  public static final int ic_plusone_standard_off_client = 0x7f02004a;
  public static final int ic_plusone_tall_off_client = 0x7f02004b;

  public static final int com_facebook_button_blue = 0x7f020000;
  public static final int com_facebook_button_blue_focused = 0x7f020001;
  public static final int com_facebook_button_blue_normal = 0x7f020002;
  public static final int com_facebook_button_blue_pressed = 0x7f020003;
  public static final int com_facebook_button_check = 0x7f020004;
  public static final int com_facebook_button_check_off = 0x7f020005;
  public static final int com_facebook_button_check_on = 0x7f020006;
  public static final int com_facebook_button_grey_focused = 0x7f020007;
  public static final int com_facebook_button_grey_normal = 0x7f020008;
  public static final int com_facebook_button_grey_pressed = 0x7f020009;
  public static final int com_facebook_close = 0x7f02000a;
  public static final int com_facebook_inverse_icon = 0x7f02000b;
  public static final int com_facebook_list_divider = 0x7f02000c;
  public static final int com_facebook_list_section_header_background = 0x7f02000d;
  public static final int com_facebook_loginbutton_silver = 0x7f02000e;
  public static final int com_facebook_logo = 0x7f02000f;
  public static final int com_facebook_picker_item_background = 0x7f020010;
  public static final int com_facebook_picker_list_focused = 0x7f020011;
  public static final int com_facebook_picker_list_longpressed = 0x7f020012;
  public static final int com_facebook_picker_list_pressed = 0x7f020013;
  public static final int com_facebook_picker_list_selector = 0x7f020014;
  public static final int com_facebook_picker_list_selector_background_transition = 0x7f020015;
  public static final int com_facebook_picker_list_selector_disabled = 0x7f020016;
  public static final int com_facebook_picker_magnifier = 0x7f020017;
  public static final int com_facebook_picker_top_button = 0x7f020018;
  public static final int com_facebook_place_default_icon = 0x7f020019;
  public static final int com_facebook_profile_default_icon = 0x7f02001a;
  public static final int com_facebook_profile_picture_blank_portrait = 0x7f02001b;
  public static final int com_facebook_profile_picture_blank_square = 0x7f02001c;
  public static final int com_facebook_tooltip_black_background = 0x7f02001d;
  public static final int com_facebook_tooltip_black_bottomnub = 0x7f02001e;
  public static final int com_facebook_tooltip_black_topnub = 0x7f02001f;
  public static final int com_facebook_tooltip_black_xout = 0x7f020020;
  public static final int com_facebook_tooltip_blue_background = 0x7f020021;
  public static final int com_facebook_tooltip_blue_bottomnub = 0x7f020022;
  public static final int com_facebook_tooltip_blue_topnub = 0x7f020023;
  public static final int com_facebook_tooltip_blue_xout = 0x7f020024;
  public static final int com_facebook_top_background = 0x7f020025;
  public static final int com_facebook_top_button = 0x7f020026;
  public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f020027;

  /**
   * This field has no initializer and is set in the static block, so it is not a compile-time
   * constant. It cannot serve as a switch case label or an annotation value, and readers get its
   * value once R$drawable is initialized.
   */
  public static final int notification_icon_large;

  public static final int notification_icon_small;
  public static final int notify_panel_notification_icon_bg = 0x7f02004e;

  /**
   * Although the name says color, this ID carries the drawable type byte and sits in the drawable
   * range.
   */
  public static final int com_facebook_picker_default_separator_color = 0x7f020063;

  public static final int gc_overlay_spinner = 0x7f020046;

  public static final int ic_launcher = 0x7f020047;

  public static final int powered_by_google_dark = 0x7f02004f;
  public static final int powered_by_google_light = 0x7f020050;

  public static final int rounded_corners = 0x7f020051;

  /**
   * Frames are numbered in text order, not numeric order, so spinner_1 plus one is spinner_10
   * (0x7f020053), not spinner_2 (0x7f020056). Refer to each frame by name and never compute one
   * from another.
   */
  public static final int spinner_1 = 0x7f020052;
  public static final int spinner_10 = 0x7f020053;
  public static final int spinner_11 = 0x7f020054;
  public static final int spinner_12 = 0x7f020055;
  public static final int spinner_2 = 0x7f020056;
  public static final int spinner_3 = 0x7f020057;
  public static final int spinner_4 = 0x7f020058;
  public static final int spinner_5 = 0x7f020059;
  public static final int spinner_6 = 0x7f02005a;
  public static final int spinner_7 = 0x7f02005b;
  public static final int spinner_8 = 0x7f02005c;
  public static final int spinner_9 = 0x7f02005d;

  public static final int test = 0x7f020062;

  public static final int sym_keyboard_delete = 0x7f02005e;
  public static final int sym_keyboard_return = 0x7f02005f;
  public static final int sym_keyboard_shift = 0x7f020060;
  public static final int sym_keyboard_space = 0x7f020061;

  static {
    // Every blank static final declared above must be assigned exactly once in this block, or the
    // class will not compile.
    notification_icon_large = 0x7f02004c;
    notification_icon_small = 0x7f02004d;
  }
}
