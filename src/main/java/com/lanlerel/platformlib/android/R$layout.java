package com.lanlerel.platformlib.android;

/**
 * Layout IDs use type byte 0x04. Names shared with R$id refer to different resources.
 */
public final class R$layout {

  /**
   * This field is set in the static block rather than at declaration, so it is not a compile-time
   * constant.
   */
  public static final int banner;

  public static final int downloader_activity;

  public static final int keyboard_input;

  public static final int lb_ads;
  public static final int modal_alert_container = 0x7f040014;
  public static final int modal_overlay_container = 0x7f040015;

  public static final int status_bar_ongoing_event_progress_bar = 0x7f040016;

  public static final int twitter_postview = 0x7f040017;
  public static final int twitter_webview;

  /*
   * facebook
   */
  public static final int com_facebook_friendpickerfragment = 0x7f040002;
  public static final int com_facebook_login_activity_layout = 0x7f040003;
  public static final int com_facebook_picker_activity_circle_row = 0x7f040004;
  public static final int com_facebook_picker_checkbox = 0x7f040005;
  public static final int com_facebook_picker_image = 0x7f040006;
  public static final int com_facebook_picker_list_row = 0x7f040007;
  public static final int com_facebook_picker_list_section_header = 0x7f040008;
  public static final int com_facebook_picker_search_box = 0x7f040009;
  public static final int com_facebook_picker_title_bar = 0x7f04000a;
  public static final int com_facebook_picker_title_bar_stub = 0x7f04000b;
  public static final int com_facebook_placepickerfragment = 0x7f04000c;
  public static final int com_facebook_placepickerfragment_list_row = 0x7f04000d;
  public static final int com_facebook_search_bar_layout = 0x7f04000e;
  public static final int com_facebook_tooltip_bubble = 0x7f04000f;
  public static final int com_facebook_usersettingsfragment = 0x7f040010;

  static {
    // Each blank final layout ID must be assigned exactly once here. twitter_webview is entry
    // 0x18, right after twitter_postview at 0x17.
    banner = 0x7f040001;
    downloader_activity = 0x7f040011;
    keyboard_input = 0x7f040012;
    lb_ads = 0x7f040013;
    twitter_webview = 0x7f040018;
  }
}
