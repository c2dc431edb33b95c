package com.lanlerel.platformlib.android;

public final class R$integer {

  /**
   * This holds the resource ID of the integer, not the version number itself. Read it through
   * Resources to get the value.
   */
  public static final int google_play_services_version = 0x7f0b0000;
}
