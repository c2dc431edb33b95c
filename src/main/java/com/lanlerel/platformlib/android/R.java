package com.lanlerel.platformlib.android;

public final class R {
}
