package com.lanlerel.platformlib.android.admanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlerel.platformlib.android.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The platform's house ads, shown in layout lb_ads: an interstitial over the game, and optionally
 * a banner at a gravity that takes a new ad every refresh period. Each ad (an image and a text) is
 * asked from the LBAds ad server, whose URL is the "lbads.url" setting; loads run on a background
 * thread and their results come back on the main thread.
 */
public class LBAds {

	private static final String TAG = "LBAds";
	static final String ZONE_INTERSTITIAL = "interstitial";
	static final String ZONE_BANNER = "banner";

	/** One ad from the server. */
	static final class Ad {
		Bitmap image;
		String text;
		String click;
	}

	private Activity activity;
	private LBAdsListener listener;
	private String appId;
	private String userId;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Ad interstitialAd = null;
	private boolean interstitialLoading = false;
	private View interstitialView = null;

	private View bannerView = null;
	private Ad bannerAd = null;
	private boolean bannerShown = false;
	private int bannerRefreshSeconds = 0;
	private Runnable bannerRefresh = null;

	public void initialize(Activity activity, LBAdsListener listener, String appId, String userId) {
		this.activity = activity;
		this.listener = listener;
		this.appId = appId;
		this.userId = userId;
		loadInterstitial();
	}

	/**
	 * Shows the loaded interstitial. False when no ad is loaded (or one is already on screen); the
	 * outcome of a shown ad comes later through onAdFinished.
	 */
	public boolean showInterstitial() {
		if (interstitialAd == null || interstitialView != null) {
			return false;
		}
		Ad ad = interstitialAd;
		interstitialAd = null;
		interstitialView = inflate(ad);
		interstitialView.findViewById(R.id.lb_ads_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeInterstitial();
			}
		});
		activity.addContentView(interstitialView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return true;
	}

	private void closeInterstitial() {
		if (interstitialView == null) {
			return;
		}
		((ViewGroup) interstitialView.getParent()).removeView(interstitialView);
		interstitialView = null;
		listener.onAdFinished(true);
		loadInterstitial();
	}

	/**
	 * Adds the banner at the gravity, hidden until toggleBanner(true), and loads a new ad into it
	 * every refreshRate seconds. The view is added once the activity's own content is set.
	 */
	public void enableBanner(final int gravity, int refreshRate) {
		bannerRefreshSeconds = refreshRate;
		handler.post(new Runnable() {
			public void run() {
				bannerView = activity.getLayoutInflater().inflate(R.layout.lb_ads, null);
				bannerView.findViewById(R.id.lb_ads_close).setVisibility(View.GONE);
				bannerView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (bannerAd != null) {
							listener.onBannerClicked(ZONE_BANNER, bannerAd.click);
						}
					}
				});
				bannerView.setVisibility(View.GONE);
				activity.addContentView(bannerView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
				bannerRefresh = new Runnable() {
					public void run() {
						loadBanner();
						handler.postDelayed(this, 1000L * bannerRefreshSeconds);
					}
				};
				bannerRefresh.run();
			}
		});
	}

	/**
	 * Shows or hides the banner; it is visible only while shown and an ad is in it.
	 */
	public void toggleBanner(boolean shown) {
		bannerShown = shown;
		updateBanner();
	}

	private void updateBanner() {
		if (bannerView != null) {
			bannerView.setVisibility(bannerShown && bannerAd != null ? View.VISIBLE : View.GONE);
		}
	}

	private void loadInterstitial() {
		if (interstitialLoading) {
			return;
		}
		interstitialLoading = true;
		load(ZONE_INTERSTITIAL, new Loaded() {
			public void done(Ad ad) {
				interstitialLoading = false;
				interstitialAd = ad;
				if (ad == null) {
					listener.onAdFailedToLoad();
				}
			}
		});
	}

	private void loadBanner() {
		load(ZONE_BANNER, new Loaded() {
			public void done(Ad ad) {
				if (ad == null) {
					listener.onBannerFailedToLoad();
					return;
				}
				bannerAd = ad;
				((ImageView) bannerView.findViewById(R.id.lb_ads_image)).setImageBitmap(ad.image);
				((TextView) bannerView.findViewById(R.id.lb_ads_text)).setText(ad.text);
				updateBanner();
			}
		});
	}

	private View inflate(Ad ad) {
		View view = activity.getLayoutInflater().inflate(R.layout.lb_ads, null);
		((ImageView) view.findViewById(R.id.lb_ads_image)).setImageBitmap(ad.image);
		((TextView) view.findViewById(R.id.lb_ads_text)).setText(ad.text);
		return view;
	}

	private interface Loaded {
		void done(Ad ad);
	}

	/**
	 * Asks the server for one ad of the zone and fetches its image on a background thread; the
	 * result (null on any failure) is handed over on the main thread.
	 */
	private void load(final String zone, final Loaded loaded) {
		final String server = System.getProperty("lbads.url", "");
		new Thread(new Runnable() {
			public void run() {
				Ad ad = null;
				try {
					if (server.isEmpty()) {
						throw new IOException("no ad server set");
					}
					String query = "?app=" + URLEncoder.encode(appId, "UTF-8") + "&user="
							+ URLEncoder.encode(userId, "UTF-8") + "&zone=" + zone;
					JSONObject json = new JSONObject(new String(fetch(server + query), "UTF-8"));
					byte[] image = fetch(json.getString("image"));
					Ad result = new Ad();
					result.image = BitmapFactory.decodeByteArray(image, 0, image.length);
					result.text = json.getString("text");
					result.click = json.optString("click", "");
					if (result.image != null) {
						ad = result;
					}
				} catch (Exception e) {
					Log.w(TAG, "No " + zone + " ad: " + e);
				}
				final Ad result = ad;
				handler.post(new Runnable() {
					public void run() {
						loaded.done(result);
					}
				});
			}
		}).start();
	}

	private static byte[] fetch(String address) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
