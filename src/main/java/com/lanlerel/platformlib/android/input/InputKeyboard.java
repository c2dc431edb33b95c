/*
 * Keyboard whose rows all use InputService.KeyHeight, so that value must be computed before an
 * instance is built.
 */
package com.lanlerel.platformlib.android.input;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

public class InputKeyboard extends Keyboard {

	public InputKeyboard(Context context, int layoutTemplateResId) {
		super(context, layoutTemplateResId);
	}

	@Override
	protected Row createRowFromXml(Resources res, XmlResourceParser parser) {
		Row row = super.createRowFromXml(res, parser);
		// Replaces the row height that the layout XML declares.
		row.defaultHeight = InputService.KeyHeight;
		
		return row;
	}
	
}
