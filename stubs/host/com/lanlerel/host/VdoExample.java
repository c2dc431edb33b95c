/*
 * An example app using the VDO SDK (com.elmelia.client.android), for the launcher's `./start vdo`:
 * at creation it initializes VDO with its app key (the system property vdo.appKey, default
 * elmelia-demo, a key of stubs/data/elmelia/inventory.properties), prints each listener event and
 * puts a VDOBannerView in its layout. command() makes the SDK's own calls, one line each.
 */
package com.lanlerel.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elmelia.client.android.AdEventListener;
import com.elmelia.client.android.VDO;
import com.elmelia.client.android.VDOAdObject;
import com.elmelia.client.android.VDOBannerView;

import java.util.List;

public class VdoExample extends Activity implements AdEventListener {

	private static final String[] ANSWERS = { "VDO_API_SUCCESS", "VDO_API_LOADING", "VDO_API_INCORRECT_TIMEOUT" };

	private static VdoExample app;
	private static VDOAdObject ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
		VDO.setListener(this);
		VDO.initialize(System.getProperty("vdo.appKey", "elmelia-demo"), this);
		FrameLayout layout = new FrameLayout(this);
		VDOBannerView banner = new VDOBannerView(this, VDO.STANDARD_BANNER, 30);
		banner.setTag("banner");
		layout.addView(banner);
		setContentView(layout);
	}

	/**
	 * One SDK call: requestPreApp or requestInApp make the ad object; loadAd <timeout>, displayAd,
	 * loadAndDisplayAd <timeout> (with a plain splash image) and isAdReady act on it; closeAd
	 * (VDO.closeAd) closes the ad that plays. False for a word it does not know.
	 */
	public static boolean command(List<String> words) {
		String name = words.get(0);
		if (name.equals("requestPreApp") || name.equals("requestInApp")) {
			ad = name.equals("requestPreApp") ? VDO.requestPreApp(app) : VDO.requestInApp(app);
			System.out.println(name + " returned " + (ad == null ? "null" : "an ad object"));
			return true;
		}
		if (name.equals("closeAd")) {
			VDO.closeAd();
			System.out.println("closeAd done");
			return true;
		}
		if (!name.equals("displayAd") && !name.equals("isAdReady")
				&& !(words.size() == 2 && (name.equals("loadAd") || name.equals("loadAndDisplayAd"))))
			return false;
		if (ad == null)
			throw new IllegalArgumentException("no ad object: requestPreApp or requestInApp first");
		if (name.equals("loadAd")) {
			System.out.println("loadAd returned " + ANSWERS[ad.loadAd(Double.parseDouble(words.get(1)))]);
		} else if (name.equals("loadAndDisplayAd")) {
			Bitmap splash = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
			splash.eraseColor(0xff2a6cb0);
			System.out.println("loadAndDisplayAd returned " + ANSWERS[ad.loadAndDisplayAd(splash, Double.parseDouble(words.get(1)))]);
		} else if (name.equals("isAdReady")) {
			System.out.println("isAdReady returned " + ad.isAdReady());
		} else {
			ad.displayAd();
			System.out.println("displayAd done");
		}
		return true;
	}

	private static void event(String name) {
		System.out.println("vdo event " + name);
	}

	public void bannerTapEnded(VDOBannerView banner) { event("bannerTapEnded"); }
	public void bannerTapStarted(VDOBannerView banner) { event("bannerTapStarted"); }
	public void displayedBanner(VDOBannerView banner) { event("displayedBanner"); }
	public void noBanner(VDOBannerView banner) { event("noBanner"); }
	public void interstitialDidDismiss(VDOAdObject ad) { event("interstitialDidDismiss"); }
	public void interstitialWillShow(VDOAdObject ad) { event("interstitialWillShow"); }
	public void noInApp(VDOAdObject ad) { event("noInApp"); }
	public void noPreApp(VDOAdObject ad) { event("noPreApp"); }
	public void playedInApp(VDOAdObject ad) { event("playedInApp"); }
	public void playedPreApp(VDOAdObject ad) { event("playedPreApp"); }
}
