package com.lanlerel.castlestorm;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
