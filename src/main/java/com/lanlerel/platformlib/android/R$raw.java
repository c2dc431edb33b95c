package com.lanlerel.platformlib.android;

/**
 * These are IDs of raw files, type byte 0x07, at entries 0x00 and 0x01.
 */
public final class R$raw {

  public static final int amazon_gc_prototype = 0x7f070000;

  public static final int gtm_analytics = 0x7f070001;
}
