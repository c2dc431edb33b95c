/*
 * Drives one ad through three main-thread flags: mLoading from load until the posted success or
 * failure, mReady from success until show or expiry, mShowing from show until the player activity
 * reports its close. The single-thread executor runs the advertising-id task and then requestAd,
 * which does network and file work off the main thread and posts each state change back through
 * mHandler. show registers the object in the static sShowing map under a fresh id so
 * LorleVexActivity can find it; the activity then calls the package-private onPlayer methods, and
 * the close deletes the cached file.
 */
package com.lorlevex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lorlevex.tasks.AdvertisingIdTask;
import com.lorlevex.tasks.StreamLoader;
import com.lorlevex.tasks.VideoFileFromStreamBuilder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A LorleVex video interstitial. load() gets the advertising id, asks the ad server for a video
 * ad for the app key and id, downloads the video and caches it in a file; show() plays the cached
 * video full screen in LorleVexActivity. A cached ad that is not shown within its lifetime expires.
 * Loading runs on a background thread; listeners are called on the main thread.
 */
public class LorleVexInterstitial {

	private static final String LOG_TAG = LorleVexInterstitial.class.getSimpleName();
	/**
	 * Intent extra carrying the sShowing id that LorleVexActivity looks up.
	 */
	static final String EXTRA_ID = "com.lorlevex.interstitial";
	/** Lifetime of a cached ad when the server gives none, in seconds. */
	private static final long DEFAULT_TTL_SECONDS = 3600;

	/** Interstitials being shown, by the id the player activity is started with. */
	private static final Map<Integer, LorleVexInterstitial> sShowing = new HashMap<Integer, LorleVexInterstitial>();
	/**
	 * Ids start at 1 and rise by one per show; 0, the activity's default when the extra is
	 * missing, is not among them until the counter wraps.
	 */
	private static int sNextId = 1;

	public interface Listener {

		void onLorleVexInterstitialClicked(LorleVexInterstitial interstitial);

		void onLorleVexInterstitialExpired(LorleVexInterstitial interstitial);

		void onLorleVexInterstitialHide(LorleVexInterstitial interstitial);

		void onLorleVexInterstitialLeaveApp(LorleVexInterstitial interstitial);

		void onLorleVexInterstitialLoadFail(LorleVexInterstitial interstitial, LorleVexError error);

		void onLorleVexInterstitialLoadSuccess(LorleVexInterstitial interstitial);

		void onLorleVexInterstitialShow(LorleVexInterstitial interstitial);

		void onLorleVexInterstitialVideoDidReachEnd(LorleVexInterstitial interstitial);
	}

	private final Activity mActivity;
	private final String mAppKey;
	private final List<Listener> mListeners = new ArrayList<Listener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private boolean mLoading = false;
	private boolean mReady = false;
	private boolean mShowing = false;
	private File mVideoFile;
	private FileDescriptor mVideo;
	private String mClickUrl;
	private Runnable mExpiry;

	public LorleVexInterstitial(Activity activity, String appKey) {
		mActivity = activity;
		mAppKey = appKey;
	}

	public void addListener(Listener listener) {
		mListeners.add(listener);
	}

	public boolean isReady() {
		return mReady;
	}

	/**
	 * Starts loading a new ad, dropping a cached one. Ignored while a load is running or the ad is
	 * on screen.
	 */
	public void load() {
		if (mLoading || mShowing) {
			return;
		}
		mLoading = true;
		// A reload discards the previous ad: its expiry timer is cancelled and its cached file
		// deleted before the new request starts.
		mReady = false;
		cancelExpiry();
		dropVideo();
		mExecutor.execute(new AdvertisingIdTask(mActivity.getApplicationContext(), new AdvertisingIdTask.Listener() {
			@Override
			public void onComplete(String advertisingId) {
				requestAd(advertisingId);
			}
		}));
	}

	/** Plays the cached ad full screen; does nothing when no ad is ready. */
	public void show() {
		if (!mReady) {
			Utils.log(LOG_TAG, "show() with no ad ready", LogLevel.WARNING);
			return;
		}
		// Clearing mReady makes a second show a no-op, and cancelling the expiry keeps the ad from
		// being dropped while it plays.
		mReady = false;
		mShowing = true;
		cancelExpiry();
		int id;
		synchronized (sShowing) {
			id = sNextId++;
			sShowing.put(id, this);
		}
		Intent intent = new Intent(mActivity, LorleVexActivity.class);
		intent.putExtra(EXTRA_ID, id);
		mActivity.startActivity(intent);
	}

	static LorleVexInterstitial showing(int id) {
		synchronized (sShowing) {
			return sShowing.get(id);
		}
	}

	FileDescriptor video() {
		return mVideo;
	}

	// Called by LorleVexActivity on the main thread.

	void onPlayerShown() {
		for (Listener l : listeners()) {
			l.onLorleVexInterstitialShow(this);
		}
	}

	void onPlayerReachedEnd() {
		for (Listener l : listeners()) {
			l.onLorleVexInterstitialVideoDidReachEnd(this);
		}
	}

	void onPlayerClicked(Activity player) {
		for (Listener l : listeners()) {
			l.onLorleVexInterstitialClicked(this);
		}
		// The click is reported even with nothing to open; a missing "click" field arrives as an
		// empty string, so only a non-empty URL is opened with ACTION_VIEW and reported as leaving
		// the app.
		if (mClickUrl == null || mClickUrl.isEmpty()) {
			return;
		}
		player.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mClickUrl)));
		for (Listener l : listeners()) {
			l.onLorleVexInterstitialLeaveApp(this);
		}
	}

	void onPlayerClosed(int id) {
		synchronized (sShowing) {
			sShowing.remove(id);
		}
		// Clearing mShowing lets load run again; the played video file is deleted, so each cached
		// ad plays once.
		mShowing = false;
		dropVideo();
		for (Listener l : listeners()) {
			l.onLorleVexInterstitialHide(this);
		}
	}

	private List<Listener> listeners() {
		// Listeners get a copy, so a callback that adds a listener does not disturb the loop.
		return new ArrayList<Listener>(mListeners);
	}

	/** Runs on the loader thread once the advertising id is known (empty when unknown). */
	private void requestAd(String advertisingId) {
		String server = Utils.serverUrl();
		// An unset server fails as NETWORK_ERROR without any request.
		if (server.isEmpty()) {
			fail(LorleVexError.NETWORK_ERROR, "no ad server set");
			return;
		}
		JSONObject ad;
		try {
			// Both values are URL-encoded, for example app key "a b" is sent as "a+b".
			URL url = new URL(server + "/interstitial?appKey=" + URLEncoder.encode(mAppKey, "UTF-8")
					+ "&adid=" + URLEncoder.encode(advertisingId, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			int code = connection.getResponseCode();
			// 204 means no ad (NO_FILL); any other status but 200, a timeout after 10 s, or a body
			// that is not JSON counts as NETWORK_ERROR.
			if (code == HttpURLConnection.HTTP_NO_CONTENT) {
				connection.disconnect();
				fail(LorleVexError.NO_FILL, "no ad for app key " + mAppKey);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				fail(LorleVexError.NETWORK_ERROR, "ad request answered HTTP " + code);
				return;
			}
			ad = new JSONObject(readAll(connection.getInputStream()));
			connection.disconnect();
		} catch (Exception e) {
			fail(LorleVexError.NETWORK_ERROR, "ad request failed: " + e);
			return;
		}

		// A missing "video" field is passed as an empty string; a null stream fails as
		// VIDEO_DOWNLOAD_FAILED.
		InputStream stream = new StreamLoader(ad.optString("video")).call();
		if (stream == null) {
			fail(LorleVexError.VIDEO_DOWNLOAD_FAILED, "video could not be loaded");
			return;
		}
		File file;
		FileDescriptor video;
		try {
			file = File.createTempFile("lorlevex-", ".mp4", mActivity.getCacheDir());
			video = new VideoFileFromStreamBuilder(stream, file).call();
			stream.close();
		} catch (IOException e) {
			fail(LorleVexError.VIDEO_DOWNLOAD_FAILED, "video could not be cached: " + e);
			return;
		}
		// A failed copy deletes the temporary file so it is not left in the cache directory.
		if (video == null) {
			file.delete();
			fail(LorleVexError.VIDEO_DOWNLOAD_FAILED, "video could not be cached");
			return;
		}
		final String clickUrl = ad.optString("click", "");
		// The lifetime is in seconds and becomes milliseconds below; with no "ttl" field the ad
		// lasts 3600 s, that is 3,600,000 ms.
		final long ttlSeconds = ad.optLong("ttl", DEFAULT_TTL_SECONDS);
		// The fields are set on the main thread, so the flags change on the same thread where
		// load, show and the player callbacks read them.
		mHandler.post(new Runnable() {
			public void run() {
				mLoading = false;
				mVideoFile = file;
				mVideo = video;
				mClickUrl = clickUrl;
				mReady = true;
				mExpiry = new Runnable() {
					public void run() {
						expire();
					}
				};
				mHandler.postDelayed(mExpiry, 1000 * ttlSeconds);
				for (Listener l : listeners()) {
					l.onLorleVexInterstitialLoadSuccess(LorleVexInterstitial.this);
				}
			}
		});
	}

	private void expire() {
		mExpiry = null;
		// An ad already shown or replaced by a reload is no longer ready, so a late timer does
		// nothing.
		if (!mReady) {
			return;
		}
		mReady = false;
		dropVideo();
		for (Listener l : listeners()) {
			l.onLorleVexInterstitialExpired(this);
		}
	}

	private void fail(int code, String message) {
		final LorleVexError error = new LorleVexError(code, message);
		Utils.log(LOG_TAG, error.toString(), LogLevel.ERROR);
		// mLoading is cleared on the main thread too, so a failed load can be retried from there.
		mHandler.post(new Runnable() {
			public void run() {
				mLoading = false;
				for (Listener l : listeners()) {
					l.onLorleVexInterstitialLoadFail(LorleVexInterstitial.this, error);
				}
			}
		});
	}

	private void cancelExpiry() {
		if (mExpiry != null) {
			mHandler.removeCallbacks(mExpiry);
			mExpiry = null;
		}
	}

	private void dropVideo() {
		mVideo = null;
		if (mVideoFile != null) {
			mVideoFile.delete();
			mVideoFile = null;
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// Reads the whole body, closes the stream and decodes it as UTF-8.
		in.close();
		return out.toString("UTF-8");
	}
}
