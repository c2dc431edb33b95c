package com.lanlerel.platformlib.android;

public final class R {

  public static final class anim {

    public static final int slide_in_bottom = 0x7f050000;
  }

  public static final class attr {

    public static final int adSize = 0x7f010000;

    public static final int adSizes = 0x7f010001;

    public static final int adUnitId = 0x7f010002;

    public static final int imageAspectRatioAdjust = 0x7f010003;

    public static final int imageAspectRatio = 0x7f010004;

    public static final int circleCrop = 0x7f010005;

    public static final int mapType = 0x7f010006;

    public static final int cameraBearing = 0x7f010007;

    public static final int cameraTargetLat = 0x7f010008;

    public static final int cameraTargetLng = 0x7f010009;

    public static final int cameraTilt = 0x7f01000a;

    public static final int cameraZoom = 0x7f01000b;

    public static final int uiCompass = 0x7f01000c;
    public static final int uiRotateGestures = 0x7f01000d;
    public static final int uiScrollGestures = 0x7f01000e;
    public static final int uiTiltGestures = 0x7f01000f;
    public static final int uiZoomControls = 0x7f010010;
    public static final int uiZoomGestures = 0x7f010011;
    public static final int useViewLifecycle = 0x7f010012;
    public static final int zOrderOnTop = 0x7f010013;

    public static final int appTheme = 0x7f010014;

    public static final int environment = 0x7f010015;

    public static final int fragmentStyle = 0x7f010016;

    public static final int fragmentMode = 0x7f010017;

    public static final int buyButtonHeight = 0x7f010018;

    public static final int buyButtonWidth = 0x7f010019;

    public static final int buyButtonText = 0x7f01001a;

    public static final int buyButtonAppearance = 0x7f01001b;

    public static final int maskedWalletDetailsTextAppearance = 0x7f01001c;

    public static final int maskedWalletDetailsHeaderTextAppearance = 0x7f01001d;

    public static final int maskedWalletDetailsBackground = 0x7f01001e;

    public static final int maskedWalletDetailsButtonTextAppearance = 0x7f01001f;

    public static final int maskedWalletDetailsButtonBackground = 0x7f010020;

    public static final int maskedWalletDetailsLogoTextColor = 0x7f010021;

    public static final int maskedWalletDetailsLogoImageType = 0x7f010022;

    public static final int show_pictures = 0x7f010023;

    public static final int extra_fields = 0x7f010024;

    public static final int show_title_bar = 0x7f010025;

    public static final int title_text = 0x7f010026;

    public static final int title_bar_background = 0x7f010028;

    public static final int done_button_text = 0x7f010027;

    public static final int done_button_background = 0x7f010029;

    public static final int multi_select = 0x7f01002a;

    public static final int radius_in_meters = 0x7f01002b;

    public static final int results_limit = 0x7f01002c;

    public static final int search_text = 0x7f01002d;

    public static final int show_search_box = 0x7f01002e;

    public static final int confirm_logout = 0x7f01002f;

    public static final int fetch_user_info = 0x7f010030;

    public static final int login_text = 0x7f010031;

    public static final int logout_text = 0x7f010032;

    public static final int preset_size = 0x7f010033;

    public static final int is_cropped = 0x7f010034;
  }

  public static final class color {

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

  public static final class dimen {

    public static final int com_facebook_picker_place_image_size = 0x7f0c0000;
    public static final int com_facebook_picker_divider_width = 0x7f0c0001;
    public static final int com_facebook_usersettingsfragment_profile_picture_width =
        0x7f0c0002;
    public static final int com_facebook_usersettingsfragment_profile_picture_height =
        0x7f0c0003;
    public static final int com_facebook_loginview_padding_left = 0x7f0c0004;
    public static final int com_facebook_loginview_padding_right = 0x7f0c0005;
    public static final int com_facebook_loginview_padding_top = 0x7f0c0006;
    public static final int com_facebook_loginview_padding_bottom = 0x7f0c0007;
    public static final int com_facebook_loginview_compound_drawable_padding =
        0x7f0c0008;
    public static final int com_facebook_loginview_text_size = 0x7f0c0009;
    public static final int com_facebook_profilepictureview_preset_size_small = 0x7f0c000a;
    public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f0c000b;
    public static final int com_facebook_profilepictureview_preset_size_large = 0x7f0c000c;
    public static final int com_facebook_tooltip_horizontal_padding = 0x7f0c000d;
  }

  public static final class drawable {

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

    public static final int notification_icon_large;

    public static final int notification_icon_small;
    public static final int notify_panel_notification_icon_bg = 0x7f02004e;

    public static final int com_facebook_picker_default_separator_color = 0x7f020063;

    public static final int gc_overlay_spinner = 0x7f020046;

    public static final int ic_launcher = 0x7f020047;

    public static final int powered_by_google_dark = 0x7f02004f;
    public static final int powered_by_google_light = 0x7f020050;

    public static final int rounded_corners = 0x7f020051;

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
      notification_icon_large = 0x7f02004c;
      notification_icon_small = 0x7f02004d;
    }
  }

  public static final class id {

    public static final int adjust_height = 0x7f0e0000;

    public static final int adjust_width = 0x7f0e0001;

    public static final int hybrid = 0x7f0e0003;
    public static final int normal = 0x7f0e0004;
    public static final int satellite = 0x7f0e0005;
    public static final int terrain = 0x7f0e0006;

    public static final int holo_dark = 0x7f0e0007;
    public static final int holo_light = 0x7f0e0008;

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

    public static final int small = 0x7f0e0017;
    public static final int large = 0x7f0e0016;

    public static final int downloaderDashboard;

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

    public static final int keyboard_caption;

    public static final int keyboard_input;
    public static final int keyboard_view;

    public static final int lb_ads = 0x7f0e0045;
    public static final int lb_ads_close;
    public static final int lb_ads_image;
    public static final int lb_ads_text;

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

  public static final class integer {

    public static final int google_play_services_version = 0x7f0b0000;
  }

  public static final class layout {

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
      banner = 0x7f040001;
      downloader_activity = 0x7f040011;
      keyboard_input = 0x7f040012;
      lb_ads = 0x7f040013;
      twitter_webview = 0x7f040018;
    }
  }

  public static final class raw {

    public static final int amazon_gc_prototype = 0x7f070000;

    public static final int gtm_analytics = 0x7f070001;
  }

  public static final class string {

    public static final int twitter_callback = 0x7f030000;
    public static final int twitter_consumer_key = 0x7f030001;
    public static final int twitter_consumer_secret = 0x7f030002;
  }

  public static final class xml {

    public static final int qwerty_keyboard = 0x7f060000;
    public static final int qwerty_keyboard_no_cancel = 0x7f060001;
  }
}
