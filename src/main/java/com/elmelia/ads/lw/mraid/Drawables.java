package com.elmelia.ads.lw.mraid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Images the SDK draws itself: the interstitial close button, normal and pressed (plain round
 * placeholders).
 */
public enum Drawables {
	INTERSTITIAL_CLOSE_BUTTON_NORMAL(Color.DKGRAY),
	INTERSTITIAL_CLOSE_BUTTON_PRESSED(Color.LTGRAY);

	private final int mColor;

	private Drawables(int color) {
		mColor = color;
	}

	public Drawable decodeImage(Context context) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(mColor);
		drawable.setStroke((int) (2 * context.getResources().getDisplayMetrics().density + 0.5f), Color.WHITE);
		return drawable;
	}
}
