package com.lanlerel.platformlib.android;

/**
 * Color IDs carry type byte 0x0a, and their entry numbers jump around within the list.
 * dark_text_default is 0x00, but dark_text_pressed, declared last of its group, is 0x01. Declared
 * order tells nothing about value order.
 */
public final class R$color {

  public static final int common_action_bar_splitter = 0x7f0a0009;

  public static final int common_signin_btn_dark_text_default = 0x7f0a0000;

  public static final int common_signin_btn_dark_text_disabled = 0x7f0a0002;

  public static final int common_signin_btn_dark_text_focused = 0x7f0a0003;

  public static final int common_signin_btn_dark_text_pressed = 0x7f0a0001;

  public static final int common_signin_btn_default_background = 0x7f0a0008;

  public static final int common_signin_btn_light_text_default = 0x7f0a0004;

  public static final int common_signin_btn_light_text_disabled = 0x7f0a0006;

  public static final int common_signin_btn_light_text_focused = 0x7f0a0007;

  public static final int common_signin_btn_light_text_pressed = 0x7f0a0005;

  /**
   * The text_dark and text_light entries sit at 0x1e and 0x1f, after the Facebook colors at 0x17
   * to 0x1d. The common_signin colors therefore do not form one contiguous range.
   */
  public static final int common_signin_btn_text_dark = 0x7f0a001e;

  public static final int common_signin_btn_text_light = 0x7f0a001f;
  public static final int wallet_bright_foreground_disabled_holo_light =
      0x7f0a000f;
  public static final int wallet_bright_foreground_holo_dark = 0x7f0a000a;
  public static final int wallet_bright_foreground_holo_light = 0x7f0a0010;
  public static final int wallet_dim_foreground_disabled_holo_dark = 0x7f0a000c;
  public static final int wallet_dim_foreground_holo_dark = 0x7f0a000b;
  public static final int wallet_dim_foreground_inverse_disabled_holo_dark =
      0x7f0a000e;
  public static final int wallet_dim_foreground_inverse_holo_dark = 0x7f0a000d;
  public static final int wallet_highlighted_text_holo_dark = 0x7f0a0014;
  public static final int wallet_highlighted_text_holo_light = 0x7f0a0013;
  public static final int wallet_hint_foreground_holo_dark = 0x7f0a0012;
  public static final int wallet_hint_foreground_holo_light = 0x7f0a0011;
  public static final int wallet_holo_blue_light = 0x7f0a0015;
  public static final int wallet_link_text_light = 0x7f0a0016;
  public static final int wallet_primary_text_holo_light = 0x7f0a0020;
  public static final int wallet_secondary_text_holo_dark = 0x7f0a0021;
  public static final int com_facebook_blue = 0x7f0a0019;
  public static final int com_facebook_picker_search_bar_background = 0x7f0a0017;
  public static final int com_facebook_picker_search_bar_text = 0x7f0a0018;
  public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f0a001b;
  public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f0a001a;
  public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f0a001c;
  public static final int com_facebook_loginview_text_color = 0x7f0a001d;
}
