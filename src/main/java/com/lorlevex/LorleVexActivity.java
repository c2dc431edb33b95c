/*
 * Full-screen player for the interstitial registered under the intent's id. onCreate builds a
 * surface with a close button, starts preparing the cached video and reports it shown; playback
 * starts once prepared, the surface supplies the display, and each way out ends in finish.
 * onDestroy releases the player and reports the close to the interstitial, which unregisters the
 * id and drops the cached video.
 */
package com.lorlevex;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Plays a LorleVex interstitial's cached video full screen. A tap on the video opens the ad's
 * click URL; the close button, the back key and the end of the video close it.
 */
public class LorleVexActivity extends Activity implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String LOG_TAG = LorleVexActivity.class.getSimpleName();

	private LorleVexInterstitial mInterstitial;
	private int mId;
	private MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mId = getIntent().getIntExtra(LorleVexInterstitial.EXTRA_ID, 0);
		mInterstitial = LorleVexInterstitial.showing(mId);
		// With no id extra the lookup uses 0, below where show's counter starts, so the activity
		// ends at once; nulling mInterstitial keeps onDestroy from reporting a close.
		if (mInterstitial == null || mInterstitial.video() == null) {
			Utils.log(LOG_TAG, "No interstitial to play", LogLevel.ERROR);
			mInterstitial = null;
			finish();
			return;
		}
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		SurfaceView surface = new SurfaceView(this);
		surface.getHolder().addCallback(this);
		surface.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mInterstitial.onPlayerClicked(LorleVexActivity.this);
			}
		});
		root.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		Button close = new Button(this);
		close.setText("X");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setContentView(root);

		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			mPlayer.setDataSource(mInterstitial.video());
			mPlayer.prepareAsync();
			// Reported only once the data source is set and preparing has begun; if either throws,
			// the activity finishes but onDestroy still reports the close, which drops the ad.
			mInterstitial.onPlayerShown();
		} catch (Exception e) {
			Utils.log(LOG_TAG, "Video cannot be played: " + e, LogLevel.ERROR);
			finish();
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Skipped when the activity is already finishing, for example after the close button, so
		// the end is not reported for an ad already closed.
		if (mInterstitial != null && !isFinishing()) {
			mInterstitial.onPlayerReachedEnd();
			finish();
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Utils.log(LOG_TAG, "Player error " + what + "/" + extra, LogLevel.ERROR);
		finish();
		// Returning true marks the error handled, so the player does not also call onCompletion
		// and report the end.
		return true;
	}

	@Override
	protected void onDestroy() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mInterstitial != null) {
			mInterstitial.onPlayerClosed(mId);
			mInterstitial = null;
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mPlayer != null) {
			// The display can only be attached once the surface exists, and it is detached again
			// in surfaceDestroyed.
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.setDisplay(null);
		}
	}
}
