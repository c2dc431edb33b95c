package com.lanlerel.platformlib.android;

/**
 * Each ID is packed as 0xPPTTEEEE: package byte 0x7f, type byte 0x01 for attributes, then a 16-bit
 * entry index.
 */
public final class R$attr {

  /**
   * adSize and adSizes are separate attributes one entry apart, and one cannot stand in for the
   * other.
   */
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

  /**
   * Entry indices do not follow declaration order. title_bar_background is entry 0x28, but
   * done_button_text, declared after it, is 0x27. Look values up by name and never by position in
   * this list.
   */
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
