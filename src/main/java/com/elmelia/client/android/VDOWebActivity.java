/*
 * Full-screen activity that hosts an interstitial through an InterstitialActivity helper. Most
 * lifecycle callbacks finish the activity while helper is null, as it is after onDestroy. Key
 * events and the skip flag go to the helper. When the shared InterstitialActivity.adFinished flag
 * is set, onPause runs the stop and destroy steps itself and clears the flag.
 */
package com.elmelia.client.android;

import com.elmelia.client.android.Elmelia.Logger;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public class VDOWebActivity extends Activity {

	protected AdActivityBase helper;
	
	public void finish() {
		super.finish();
	}

	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(this, "FINISING ACTIVITY requestCOde = "+ requestCode+"\tresultCOde = "+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Logger.debug(this, "Configuration change received for "+ newConfig);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * adCode is read from the intent's extras as the ad type (0 without extras). VDO.activity is
	 * set only after window setup, so closeAd and closeCurrentBanner reach this activity once
	 * onCreate has finished.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(this, "Activity onCreate()");

		Bundle bundle = getIntent().getExtras();
		int adType = bundle == null ? 0 : bundle.getInt("adCode");
		helper = new InterstitialActivity(this,"interstitial",adType);
		helper.setupWindow();
		VDO.activity = this;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	public void onDestroy() {
		super.onDestroy();
		Logger.debug(this, "ACTIVITY is being detroyed");
		// The null check and the reset make helper.onClose run once, even though onPause may call
		// onDestroy before the system does.
		if ( helper != null  ) {
			helper.onClose();
			helper = null;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( helper == null ) {
			finish();
			// Returning false leaves the key unhandled while the activity finishes.
			return false;
		} else {
			return helper.onKeyEvent(keyCode, event);
		}
	}

	protected void onPause() {
		super.onPause();

		if ( helper == null ){
			finish();
			return;
		}

		Logger.debug(this, "Activity onPause()");

		if(InterstitialActivity.adFinished){			
			// These are direct calls. onDestroy closes the helper and clears it, so the system's
			// own later callbacks find helper null and just finish.
			onStop();
			onDestroy();
			InterstitialActivity.adFinished = false;
		}
	}

	protected void onResume() {
		super.onResume();
		Logger.debug(this, "Activity onResume()");
		if ( helper == null ) {
			finish();
		}
	}

	protected void onStart() {
		super.onStart();
		Logger.debug(this, "Activity onStart()");
		if ( helper == null ) {
			finish();
		}
	}

	protected void onStop() {
		super.onStop();
		Logger.debug(this, "Activity onStop()");
		if ( helper == null ) {
			finish();
		}
	}

	public void onUserLeaveHint() {
		if ( helper == null )
			finish();
	}

	public void setExitStatus(boolean status) {
		// Valid only between onCreate and onDestroy, while helper is non-null.
		helper.setSkipped(status);
	}

}
