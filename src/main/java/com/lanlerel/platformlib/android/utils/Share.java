package com.lanlerel.platformlib.android.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the system chooser to share plain text, with the caption as the subject and as the
 * chooser's title.
 */
public class Share {

	public static void share(Context context, String caption, String text) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, caption);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(shareIntent, caption));
	}
}
