/*
 * Contract for showing a titled text prompt whose outcome is reported through a JNICallback.
 */
package com.lanlerel.platformlib.android.input;

import com.lanlerel.platformlib.android.utils.JNICallback;

public interface Input {
	void show(String title, String defaultText, int lines, int maxCharacterCount, boolean isCancelAble, JNICallback callback);
	void hide();
}
