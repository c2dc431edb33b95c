package com.lanlerel.platformlib.android;

/**
 * Animation resource IDs. The type byte 0x05 marks this entry as an anim resource.
 */
public final class R$anim {

  public static final int slide_in_bottom = 0x7f050000;
}
