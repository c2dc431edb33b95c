package com.lanlerel.platformlib.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Base of every service that PlatformLibActivity keeps by type. registerService runs from the
 * activity's constructor, before the activity has a context; the hooks are the lifecycle calls
 * that the activity forwards.
 */
public abstract class PlatformLibService {

	protected PlatformLibActivity activity;

	public abstract String getServiceType();

	public void registerService(PlatformLibActivity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
