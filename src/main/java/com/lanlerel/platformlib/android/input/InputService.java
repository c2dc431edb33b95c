/*
 * Presents a custom in-app keyboard panel for text entry and reports the result through a
 * JNICallback. onCreate inflates the panel, keeps the system keyboard hidden and computes
 * KeyHeight, which InputKeyboard reads whenever a keyboard is built. show configures the field and
 * attaches the panel on the UI thread. InputKeyboardView routes done and cancel keys back to
 * inputResult and inputCancelled. The callback receives 0 with the text on success and 1 on
 * cancel. callback and cancelable are shared by show, hide, the key handlers and back-key
 * handling.
 */
package com.lanlerel.platformlib.android.input;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.R;
import com.lanlerel.platformlib.android.utils.JNICallback;

public class InputService extends PlatformLibService implements Input {
	
	private static final String TAG = "Input";
	
	JNICallback callback;
	
	View keyboard;
	InputKeyboardView keyboardView;
	
	TextView caption;
	EditText edit;

	private boolean cancelable;
	
	/**
	 * Pixel height of each keyboard row. It is static so InputKeyboard can read it, and it is
	 * written in onCreate.
	 */
	public static int KeyHeight;
	
	private int convertDpToPx(int dp) 
	{
		Resources r = activity.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}
	
	private int convertSpToPx(int sp) 
	{
		Resources r = activity.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
	}
	
	@Override
	public String getServiceType() {
		return "INPUT";
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the keyboard so the layout is reapplied after a configuration change; KeyHeight
		// is not recomputed here.
		keyboardView.setKeys(cancelable);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Die System-Tastatur soll immer versteckt bleiben, es wird nur die eigene Tastatur verwendet
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		keyboard = activity.getLayoutInflater().inflate(R.layout.keyboard_input, null);
		keyboardView = (InputKeyboardView)keyboard.findViewById(R.id.keyboard_view);
		edit = (EditText)keyboard.findViewById(R.id.keyboard_input);
		caption = (TextView)keyboard.findViewById(R.id.keyboard_caption);
		
		Point displaySize = new Point();
		
		// Before API 13 the width and height getters are used, before KitKat getSize is used, and
		// otherwise getRealSize, which includes system decoration areas.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			displaySize.x = activity.getWindowManager().getDefaultDisplay().getWidth();
			displaySize.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		} 
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
		}
		else {
			activity.getWindowManager().getDefaultDisplay().getRealSize(displaySize);
		}
		
		// 80dp muessen frei bleiben + 50sp fuer die "obere Zeile", der Rest verteilt sich auf 5 Tastenreihen
		KeyHeight = (Math.min(displaySize.x, displaySize.y) - (convertDpToPx(80) + convertSpToPx(50)))  / 5;
		
		// Tasten hoechstens 70 Pixel hoch
		KeyHeight = Math.min(KeyHeight, 70);

		
		// Beruehrungen im EditText setzen nur den Cursor, das Ereignis wird verbraucht,
		// damit nur das KeyboardView zur Eingabe dient...
		edit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The layout is null before the first layout pass; the touch is then still
				// consumed but the cursor doesn't move.
				Layout layout = edit.getLayout();
				
				if (layout != null) {
				    int line = layout.getLineForVertical((int)event.getY());
				    int offset = layout.getOffsetForHorizontal(line, event.getX());
				    edit.setSelection(offset);
				}
				
				// Returning true skips the EditText's own touch handling.
				return true;
			}
		});
		
		// Runs after the views are looked up, since the keyboard view needs the field before the
		// first key press.
		keyboardView.init(this, edit);
	}
	
	/* ***********************************************************************
	 * 
	 * 
	 * Interface
	 * 
	 * 
	 ************************************************************************* */
	
	@Override
	public void show(final String title, final String defaultText, final int rows, final int maxLength, final boolean allowCancel, final JNICallback _callback) {
		
		// Stored on the calling thread before the UI work is posted, so the key handlers use this
		// prompt's callback and cancel rule.
		callback = _callback;
		cancelable = allowCancel;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
		
				// Wurde eine Maxlaenge uebergeben?
				if (maxLength > 0) {
					edit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength) });
				}
				else edit.setFilters(new InputFilter[0]);
				
				// Anzahl der Zeilen setzen, oder Editfeld einzeilig machen
				if (rows > 1) { edit.setSingleLine(false); edit.setMaxLines(rows); }
				else edit.setSingleLine();
				
				caption.setText(title);
				
				// Default Text?
				if (defaultText.length() != 0) {
					edit.setText(defaultText);
					// setText already truncates through the LengthFilter, so the selection is
					// capped to match.
					edit.setSelection(0, (maxLength > 0 && defaultText.length() > maxLength) ? maxLength : defaultText.length());
				}
				else edit.setText("");
				
				// The panel is added to the content view only on the first show; later calls just
				// make it visible again.
				if (keyboard.getParent() == null) {
					activity.addContentView(keyboard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				
				edit.requestFocus();
				
				keyboardView.setKeys(allowCancel);
				keyboard.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public void hide() {
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// A hidden panel is left alone, so hide does nothing once the prompt has ended.
				// This cancel passes no text.
				if (keyboard.getVisibility() == View.VISIBLE) {
					// 1 = abgebrochen
					callback.call(1);
					keyboard.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/* ***********************************************************************
	 * 
	 * 
	 * Ereignisbehandlung
	 * 
	 * 
	 ************************************************************************* */
	
	void inputResult(String s) {
		Log.d(TAG, "Text: " + s + " length: " + s.length());
		// 0 = erfolgreich
		callback.call(0, s);
		// The callback runs before the panel is hidden.
		keyboard.setVisibility(View.GONE);
	}
	
	void inputCancelled(String s) {
		// A non-cancelable prompt ignores the cancel key, and the panel stays open.
		if (cancelable) {
			Log.d(TAG, "Cancelled");
			// 1 = abgebrochen
			callback.call(1, s);
			keyboard.setVisibility(View.GONE);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
		// Back is consumed while the panel is visible even when the prompt isn't cancelable, so it
		// cannot dismiss the prompt. Other keys, or any key while the panel is hidden, return
		// false.
		if (keyboard.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
			if (cancelable) inputCancelled(edit.getText().toString());
			return true;
		}
		
        return false;
    }
	
}
