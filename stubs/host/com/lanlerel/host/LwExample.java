/*
 * An example app using the Elmelia lw SDK's banner (com.elmelia.ads.lw.AdView), for the launcher's
 * `./start lw`: at creation it puts an AdView (AdSize.BANNER, the app key of the system property
 * lw.appKey, default elmelia-demo, a key of stubs/data/elmelia/inventory.properties; tag banner) in
 * its layout, with a listener that prints each event, and loads it. command() makes the SDK's own calls.
 */
package com.lanlerel.host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elmelia.ads.lw.Ad;
import com.elmelia.ads.lw.AdListener;
import com.elmelia.ads.lw.AdRequest;
import com.elmelia.ads.lw.AdSize;
import com.elmelia.ads.lw.AdView;

import java.util.List;

public class LwExample extends Activity implements AdListener {

	private static AdView banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		banner = new AdView(this, AdSize.BANNER, System.getProperty("lw.appKey", "elmelia-demo"));
		banner.setTag("banner");
		banner.setAdListener(this);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(banner);
		setContentView(layout);
		banner.loadAd(new AdRequest());
	}

	/** One SDK call on the banner: loadAd, isReady or stopLoading. False for a word it does not know. */
	public static boolean command(List<String> words) {
		if (words.size() != 1)
			return false;
		if (words.get(0).equals("loadAd"))
			banner.loadAd(new AdRequest());
		else if (words.get(0).equals("isReady"))
			System.out.println("isReady returned " + banner.isReady());
		else if (words.get(0).equals("stopLoading"))
			banner.stopLoading();
		else
			return false;
		if (!words.get(0).equals("isReady"))
			System.out.println(words.get(0) + " done");
		return true;
	}

	private static void event(String name) {
		System.out.println("lw event " + name);
	}

	public void onReceiveAd(Ad ad) { event("receive"); }
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) { event("failed " + errorCode); }
	public void onPresentScreen(Ad ad) { event("present"); }
	public void onDismissScreen(Ad ad) { event("dismiss"); }
	public void onLeaveApplication(Ad ad) { event("leave"); }
}
