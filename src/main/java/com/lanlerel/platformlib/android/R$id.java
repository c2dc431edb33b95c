package com.lanlerel.platformlib.android;

/**
 * View IDs use type byte 0x0e. Several names also appear in R$layout with different values, and
 * the two must not be swapped.
 */
public final class R$id {

  public static final int adjust_height = 0x7f0e0000;

  public static final int adjust_width = 0x7f0e0001;

  public static final int hybrid = 0x7f0e0003;
  public static final int normal = 0x7f0e0004;
  public static final int satellite = 0x7f0e0005;
  public static final int terrain = 0x7f0e0006;

  public static final int holo_dark = 0x7f0e0007;
  public static final int holo_light = 0x7f0e0008;

  /**
   * none is entry 0x02, between adjust_width and hybrid, despite being declared after the map
   * types.
   */
  public static final int none = 0x7f0e0002;

  public static final int production = 0x7f0e0009;

  public static final int sandbox = 0x7f0e000a;
  public static final int strict_sandbox = 0x7f0e000b;
  public static final int buyButton = 0x7f0e000c;
  public static final int book_now = 0x7f0e0010;
  public static final int buy_now = 0x7f0e0011;
  public static final int buy_with_google = 0x7f0e0012;
  public static final int classic = 0x7f0e0013;
  public static final int grayscale = 0x7f0e0014;
  public static final int monochrome = 0x7f0e0015;

  public static final int match_parent = 0x7f0e000e;
  public static final int wrap_content = 0x7f0e000f;

  public static final int selectionDetails = 0x7f0e000d;

  public static final int textPausedParagraph1 = 0x7f0e0022;

  public static final int textPausedParagraph2 = 0x7f0e0023;

  /**
   * Like the other fields declared without a value, this one is set in the static block and is not
   * a compile-time constant. It cannot be a switch case label.
   */
  public static final int approveCellular;

  public static final int buttonRow = 0x7f0e0024;

  public static final int cancelButton = 0x7f0e0020;

  public static final int pauseButton;

  public static final int resumeOverCellular;

  public static final int wifiSettingsButton;

  public static final int progressBar;

  public static final int progressAsFraction;

  public static final int progressAsPercentage;

  public static final int progressAverageSpeed;

  public static final int progressTimeRemaining;

  public static final int statusText;

  /**
   * large is entry 0x16 and small is 0x17, the reverse of their declared order.
   */
  public static final int small = 0x7f0e0017;
  public static final int large = 0x7f0e0016;

  public static final int downloaderDashboard;

  /**
   * This banner is the view ID 0x7f0e0027. R$layout.banner is a different resource, 0x7f040001.
   */
  public static final int banner;

  /*
   * facebook
   */
  public static final int com_facebook_login_activity_progress_bar = 0x7f0e002a;
  public static final int com_facebook_picker_activity_circle = 0x7f0e0029;
  public static final int com_facebook_picker_list_view = 0x7f0e0028;
  public static final int com_facebook_picker_row_activity_circle = 0x7f0e002b;
  public static final int com_facebook_picker_checkbox = 0x7f0e002c;
  public static final int com_facebook_picker_image = 0x7f0e002d;
  public static final int com_facebook_picker_profile_pic_stub = 0x7f0e002e;
  public static final int com_facebook_picker_title = 0x7f0e002f;
  public static final int com_facebook_picker_checkbox_stub = 0x7f0e0030;
  public static final int com_facebook_picker_list_section_header = 0x7f0e0031;
  public static final int com_facebook_picker_top_bar = 0x7f0e0032;
  public static final int com_facebook_picker_done_button = 0x7f0e0033;
  public static final int com_facebook_picker_divider = 0x7f0e0034;
  public static final int com_facebook_picker_title_bar_stub = 0x7f0e0035;
  public static final int com_facebook_picker_title_bar = 0x7f0e0036;
  public static final int picker_subtitle = 0x7f0e0037;
  public static final int com_facebook_search_bar_view = 0x7f0e0038;
  public static final int com_facebook_picker_search_text = 0x7f0e0039;
  public static final int com_facebook_body_frame = 0x7f0e003a;
  public static final int com_facebook_button_xout = 0x7f0e003c;
  public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0e003d;
  public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0e003b;
  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0e003e;
  public static final int com_facebook_usersettingsfragment_logo_image = 0x7f0e003f;
  public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0e0040;
  public static final int com_facebook_usersettingsfragment_login_button = 0x7f0e0041;

  /**
   * keyboard_input also exists in R$layout under another value. Pass this one where a view ID is
   * expected, and the layout one only when inflating.
   */
  public static final int keyboard_caption;

  public static final int keyboard_input;
  public static final int keyboard_view;

  /**
   * lb_ads is a constant here, while its close, image and text siblings are assigned at class
   * initialization. The layout named lb_ads is a separate 0x7f04 value.
   */
  public static final int lb_ads = 0x7f0e0045;
  public static final int lb_ads_close;
  public static final int lb_ads_image;
  public static final int lb_ads_text;

  /**
   * These two share names with layouts 0x7f040014 and 0x7f040015, but they identify views.
   */
  public static final int modal_alert_container = 0x7f0e0049;
  public static final int modal_overlay_container = 0x7f0e004a;

  public static final int notificationLayout = 0x7f0e004b;
  public static final int appIcon = 0x7f0e004c;
  public static final int progress_text = 0x7f0e004d;
  public static final int title = 0x7f0e004e;
  public static final int time_remaining = 0x7f0e004f;
  public static final int progress_bar_frame = 0x7f0e0050;
  public static final int progress_bar = 0x7f0e0051;

  public static final int description = 0x7f0e0052;
  public static final int tweet_text;
  public static final int tweet_button_send = 0x7f0e0054;
  public static final int tweet_button_cancel = 0x7f0e0055;
  public static final int webview;

  static {
    // Every blank final ID above must be assigned exactly once in this block.
    approveCellular = 0x7f0e0021;
    banner = 0x7f0e0027;
    downloaderDashboard = 0x7f0e0019;
    keyboard_caption = 0x7f0e0042;
    keyboard_input = 0x7f0e0043;
    keyboard_view = 0x7f0e0044;
    lb_ads_close = 0x7f0e0047;
    lb_ads_image = 0x7f0e0048;
    lb_ads_text = 0x7f0e0046;
    pauseButton = 0x7f0e001f;
    progressAsFraction = 0x7f0e001a;
    progressAsPercentage = 0x7f0e001b;
    progressAverageSpeed = 0x7f0e001d;
    progressBar = 0x7f0e001c;
    progressTimeRemaining = 0x7f0e001e;
    resumeOverCellular = 0x7f0e0025;
    statusText = 0x7f0e0018;
    tweet_text = 0x7f0e0053;
    webview = 0x7f0e0056;
    wifiSettingsButton = 0x7f0e0026;
  }
}
