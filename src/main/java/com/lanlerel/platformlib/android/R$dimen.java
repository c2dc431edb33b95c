package com.lanlerel.platformlib.android;

/**
 * Dimension IDs use type byte 0x0c, with entries 0x00 to 0x0d in declaration order. Each ID
 * resolves at runtime to a size, which is not the number stored here.
 */
public final class R$dimen {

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
  /**
   * The three preset sizes are separate resources at consecutive entries 0x0a, 0x0b and 0x0c.
   */
  public static final int com_facebook_profilepictureview_preset_size_small = 0x7f0c000a;
  public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f0c000b;
  public static final int com_facebook_profilepictureview_preset_size_large = 0x7f0c000c;
  public static final int com_facebook_tooltip_horizontal_padding = 0x7f0c000d;
}
