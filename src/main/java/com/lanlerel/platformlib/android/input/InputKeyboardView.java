/*
 * Soft keyboard view that turns key presses into actions on an EditText. Shift toggles the shift
 * state. Done, cancel, and Enter in a single-line field report the current text to InputService.
 * Every other code is sent to the EditText as a synthesized key-down event. init must provide the
 * service and the field before any key is pressed, because onKey dereferences both.
 */
package com.lanlerel.platformlib.android.input;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lanlerel.platformlib.android.R;

public class InputKeyboardView extends KeyboardView {

	InputService input;
	EditText edit;
	private Context context;

	public InputKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Kein Preview...
		setPreviewEnabled(false);

		setOnKeyboardActionListener(new OnKeyboardActionListener() {

			@Override public void swipeUp() {}
			@Override public void swipeRight() {}
			@Override public void swipeLeft() {}
			@Override public void swipeDown() {}
			@Override public void onText(CharSequence text) {}
			@Override public void onRelease(int primaryCode) {}
			@Override public void onPress(int primaryCode) {}
			
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {	
	
				if (primaryCode == Keyboard.KEYCODE_SHIFT) {
					setShifted(!isShifted());
				}
					
				// OK
				else if (primaryCode == Keyboard.KEYCODE_DONE) {
					input.inputResult(edit.getText().toString());
				}
				
				// Cancel
				else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
					// InputService ignores this unless the current prompt is cancelable.
					input.inputCancelled(edit.getText().toString());
				}
				
				// Return gilt als OK, wenn nur 1 Zeile erlaubt ist
				else if (primaryCode == KeyEvent.KEYCODE_ENTER && edit.getMaxLines() == 1) {
					input.inputResult(edit.getText().toString());
				}
				
				// Sonstige Tasten
				else {
					
					long eventTime = System.currentTimeMillis();
					
					boolean shift = false;
					
					// Digits and the codes below them, period, minus and delete ignore shift.
					if (isShifted() && primaryCode != KeyEvent.KEYCODE_PERIOD && primaryCode != KeyEvent.KEYCODE_MINUS &&
						primaryCode != KeyEvent.KEYCODE_DEL && primaryCode > KeyEvent.KEYCODE_9) {
						
						shift = true;
					}
					
					// primaryCode is passed on as an Android KeyEvent key code, so the keyboard
					// layouts must use KeyEvent codes. Only an ACTION_DOWN event with repeat count
					// 0 is sent for each press.
					KeyEvent keyEvent = new KeyEvent(
							eventTime,
							eventTime,
							KeyEvent.ACTION_DOWN,
							primaryCode,
							0,
							(shift) ? KeyEvent.META_SHIFT_ON : 0,
							KeyCharacterMap.BUILT_IN_KEYBOARD,
							0,
							KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_SOFT_KEYBOARD
					);
		            
	                edit.dispatchKeyEvent(keyEvent);
				}
			}
		});
	}
	
	/**
	 * Must be called before the first key press.
	 */
	public void init(InputService input, EditText edit) {
		this.input = input;
		this.edit = edit;
	}
	
	/**
	 * Each call builds a fresh InputKeyboard, so the current KeyHeight is applied. The layout
	 * without a cancel key is chosen when cancelling isn't allowed.
	 */
	public void setKeys(boolean isCancelAble) {
		if (isCancelAble) {
			setKeyboard(new InputKeyboard(context, R.xml.qwerty_keyboard));
		}
		else {
			setKeyboard(new InputKeyboard(context, R.xml.qwerty_keyboard_no_cancel));
		}
	}
	

	
}
