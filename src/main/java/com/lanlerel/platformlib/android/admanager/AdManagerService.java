/*
 * Mediates interstitial, rewarded, banner and offerwall ads across many ad SDKs and reports each
 * outcome to native code. The enable* methods only record settings and flags, so they must run
 * before onCreate, which sets up every enabled network and fills the 3G and Wifi orders with them.
 * showAd and showRewardedAd start a waterfall: showVideoAd or showRewarded takes the next name
 * from the active order at the shared cursor m_CurrentAd, and runProvider calls show<Name>Ad by
 * reflection. Each show method either displays an ad and reports through adCallback, or reports
 * failure and calls showVideoAd to try the next entry, until an order runs out and "Fallback" is
 * reported.
 */
package com.lanlerel.platformlib.android.admanager;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.lorlevex.LorleVexError;
import com.lorlevex.LorleVexInterstitial;
import com.mdotm.android.model.MdotMAdRequest;
import com.mdotm.android.view.MdotMInterstitial;
import com.pelmevex.android.PelmeVex;
import com.pelmevex.android.api.IAdEventsListener;
import com.pelmevex.android.api.PelmevexAPI;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.supersonicads.sdk.SSAFactory;
import com.supersonicads.sdk.SSAPublisher;
import com.supersonicads.sdk.listeners.OnInterstitialListener;
import com.supersonicads.sdk.listeners.OnOfferWallListener;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.elmelia.ads.lw.AdRequest;
import com.vungle.sdk.VunglePub;
import com.lanlerel.platformlib.android.PlatformLibActivity;
import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.R;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.jni.Native;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class AdManagerService extends PlatformLibService implements AdListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AdColonyAdListener, AdColonyV4VCListener, LorleVexInterstitial.Listener, IAdEventsListener, RequestListener, OnInterstitialListener, OnOfferWallListener, IUnityAdsListener, com.elmelia.ads.lw.AdListener, AdManager, LBAdsListener  {

	private static final String TAG = "AdManager";
	/**
	 * Entries are provider names such as "AdMob". runProvider turns each into a show<Name>Ad
	 * method, so spelling and case must match exactly.
	 */
	private List<String> m_3GAdOrder = new ArrayList<String>();
	private List<String> m_WifiAdOrder = new ArrayList<String>();
	private List<String> m_RewardedAdOrder = new ArrayList<String>();
	/**
	 * Cursor into whichever order is active. It is post-incremented as each provider is started,
	 * so after a failure the chain resumes at the following entry.
	 */
	private int m_CurrentAd = 0;
	private boolean debug = false;
	/**
	 * Deadline in milliseconds on the clock of PlatformLibActivity.getCurrentTimeInMilliSeconds.
	 * Only showAd sets it, and only the non-rewarded chain checks it.
	 */
	private long m_AdRequestShouldFinish;
	/**
	 * Stays null until the background lookup in refreshAdvertisingClientInfo returns a result.
	 * While it is null, ad tracking counts as limited.
	 */
	private AdvertisingIdClient.Info m_AdvertisingClientInfo;
	
	/**
	 * Gates the non-rewarded chain and the showing of banners. Hiding a banner ignores it.
	 */
	private boolean m_AdsEnabled = false;
	private boolean m_AdColonyEnabled = false;
	private boolean m_TapJoyEnabled = false;
	private boolean m_SuperSonicAdsEnabled = false;
	private boolean m_PelmeVexEnabled = false;
	private boolean m_ElmeliaEnabled = false;
	private boolean m_MMediaEnabled = false;
	private boolean m_MdotMEnabled = false;
	private boolean m_VungleEnabled = false;
	private boolean m_AdMobEnabled = false;
	private boolean m_AmazonAdsEnabled = false;
	private boolean m_AppLovinEnabled = false;
	private boolean m_UnityAdsEnabled = false;
	private boolean m_LorleVexEnabled = false;
	boolean m_LBAdsEnabled = false;
	boolean m_BannerEnabled = false;
 	/**
 	 * Picks the callback route in adCallback and which chain showVideoAd continues: the rewarded
 	 * order or the network-dependent one.
 	 */
 	private boolean m_RewardedVideo = false;
	private String m_OfferwallProvider = "";
	/**
	 * In seconds. It is multiplied by 1000 for the deadline, so the default 10 gives 10,000 ms.
	 */
	private int m_AdRequestTimeout = 10;
	
	private String m_AdColonyClientOptions = "";
	private String m_AdColonyAppId = "";
	private String m_AdColonyZoneId = "";
	private String m_TapJoyNoRewardVideoId = "";
	String m_TapJoyUserId = "";
	private String m_TapJoyAppId;
	private String m_TapJoySecretKey;
	private SSAPublisher m_SupersonicAdsPublisher = null;
	private String m_SuperSonicAdsAppKey = "";
	/**
	 * enableSuperSonicAds overwrites this value. setOfferwallUserId replaces it only when it is
	 * empty, and onCreate sends "userId" in its place when it is empty.
	 */
	private String m_SuperSonicAdsUserId = "non-rewarded";
	/**
	 * Set by onISLoaded and cleared by onISAdClosed, so at most one shown ad per load.
	 */
	private boolean m_CanPlaySuperSonicAdsVideo = false;
	private String m_PelmeVexAppId = "";
	private String m_PelmeVexBaseUrl = "";
	private String m_ElmeliaAppKey = "";
	private String m_MMediaAppId = "";
	private String m_MdotMAppId = "";
	private String m_VungleAppId = "your Vungle App ID";
	private int m_FacebookId;
	/**
	 * Guards against starting a second PelmeVex load while one is pending.
	 */
	private boolean m_PelmeVexAdLoading;
	private boolean m_PelmeVexAdReady;
	AdView m_BannerView = null;
	AdSize m_BannerSize;
	private String m_BannerAppId;
	private String m_AdMobAppId = "";
	/**
	 * Tracks the banner view, not the interstitial. toggleBanner shows the banner only while this
	 * is true.
	 */
	boolean m_AdMobLoaded = false;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this service. It runs
	 * the overlay insertion and the banner retry chain.
	 */
	Handler m_AdMobHandler = new Handler();
	/**
	 * Null means no banner retry is scheduled. The banner listener relies on this to keep a single
	 * retry chain.
	 */
	Runnable m_AdMobRunnable = null;
	/**
	 * Gravity for the FrameLayout params of both the AdMob banner and the LBAds banner. The last
	 * enable call to set it wins.
	 */
	int m_BannerPosition;
	private String m_AmazonAdsAppKey = "";
	private String m_UnityAdsAppId = "";
	private String m_UnityAdsZoneId = "";
	private String m_LorleVexAppId = "";
	private String m_LBAdsAppId = "";
	/**
	 * LBAds banner refresh rate. The LBAds banner is enabled only when it is above zero.
	 */
	private int m_LBAdsRefreshRate = 0;
	
	com.google.android.gms.ads.InterstitialAd m_AdMobInterstitial;	
	MMInterstitial m_MMediaInterstitial;
	private MdotMInterstitial m_MdotMInterstitial;
	private com.elmelia.ads.lw.InterstitialAd m_ElmeliaInterstitial;
	private InterstitialAd m_AmazonAdsInterstitial;
	private AppLovinInterstitialAdDialog m_AppLovinInterstitial;
	private LorleVexInterstitial m_LorleVexInterstitial;
	LBAds m_LBAds;
	
	/**
	 * A null result from a failed lookup leaves any earlier info in place.
	 */
	final void setAdvertisingClientInfo(final AdvertisingIdClient.Info info) {
		if (info != null) {
			m_AdvertisingClientInfo = info;
		}
	}

	/**
	 * True while the deadline lies ahead. Example: showAd at t=5,000 ms with a timeout of 10 sets
	 * 15,000, so a provider attempt at t=16,000 gets Fallback instead.
	 */
	private boolean AdHasTimeToStart() {
		return m_AdRequestShouldFinish > PlatformLibActivity.getCurrentTimeInMilliSeconds();
	}
	
	// ********************************************************
	// AppLovin section
	@Override
	public void adDisplayed(AppLovinAd ad) {}

	@Override
	public void adHidden(AppLovinAd ad) {
    	// Asks for the next interstitial right after one closes, so a cached ad is ready for the
    	// next showAppLovinAd call.
    	AppLovinSdk.getInstance( activity ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, this );
	}
	
	public void showAppLovinAd() {
		// The outcome is reported before show() is called, so native code hears of success before
		// the ad appears.
		if (m_AppLovinInterstitial.isAdReadyToDisplay()) {
			adCallback("AppLovin",true,false);
			m_AppLovinInterstitial.show();
		} else {
			adCallback("AppLovin",false,false);
			showVideoAd();		
		}
    }

	@Override
	public void adReceived(AppLovinAd ad) { }

	// ********************************************************
	// AdColony section
	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		// The SDK reports the end of every attempt here. The canceled state travels as the blocked
		// flag, and an ad that was not shown moves the chain on.
		adCallback("AdColony", ad.shown(), ad.canceled()); 
		if (!ad.shown()){
		    showVideoAd();
		}
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
	}

	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
		if(reward.success())
		{
			// no reward handling here
		}
	}

	/**
	 * There is no readiness check here. The result arrives only through
	 * onAdColonyAdAttemptFinished.
	 */
	private void showAdColonyAd() {
		AdColonyVideoAd ad = new AdColonyVideoAd().withListener(this);
		ad.show();
	}

	// ********************************************************
	// Tapjoy section
	
	private void showTapJoyAd() {

		// Without a video id this network is passed over with no TapJoy callback at all, and the
		// chain moves straight on.
		if (m_TapJoyNoRewardVideoId.isEmpty()) {
			showVideoAd();
			return;
		}
		// The instance is null until requestTapjoyConnect has set it up. In that case the network
		// counts as failed.
		if (TapjoyConnect.getTapjoyConnectInstance() == null) {
			adCallback("TapJoy", false, false);
			showVideoAd();
			return;
		}		
		// The request runs asynchronously. Exactly one of the two notifier methods decides whether
		// TapJoy shows the ad or hands over to the next provider.
		TapjoyConnect.getTapjoyConnectInstance().getFullScreenAdWithCurrencyID(m_TapJoyNoRewardVideoId, new TapjoyFullScreenAdNotifier() {
			public void getFullScreenAdResponse() {
				adCallback("TapJoy",true,false);
				TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
			}
			public void getFullScreenAdResponseFailed(int error) {
				adCallback("TapJoy",false,false);
				showVideoAd();				
			}
		});
	}

	// ********************************************************
	// SuperSonicAds section	
	@Override
	public void onISAdClosed() {
		// Success is reported only when the ad closes. Showing it sends no callback, and the next
		// interstitial is requested at once.
		adCallback("SuperSonicAds", true, false );
		m_CanPlaySuperSonicAdsVideo = false;
		m_SupersonicAdsPublisher.loadInterstitial();
	}

	@Override
	public void onISGeneric(String name, String value) {
	}

	@Override
	public void onISInitFail(String error) {
	}

	@Override
	public void onISInitSuccess() {
		// The first load starts as soon as init succeeds. onISLoaded then marks it playable.
		m_SupersonicAdsPublisher.loadInterstitial();
	}

	@Override
	public void onISLoaded() {
		m_CanPlaySuperSonicAdsVideo = true;
	}

	@Override
	public void onISLoadedFail(String error) {
	}
	
	@Override
	public boolean onOWAdCredited(int credits, int totalCredits, boolean flag) {
		return false;
	}

	@Override
	public void onGetOWCreditsFailed(String error) {
		
	}

	@Override
	public void onOWGeneric(String name, String value) {
		
	}

	@Override
	public void onOWShowFail(String error) {
		
	}

	@Override
	public void onOWShowSuccess() {
		
	}

	private void showSuperSonicAdsAd() {
		// Relies on the flag from onISLoaded rather than asking the SDK.
		if (m_CanPlaySuperSonicAdsVideo) {
			m_SupersonicAdsPublisher.showInterstitial();
		} else {
			adCallback("SuperSonicAds", false, false );
			showVideoAd();				
		}
	}
	
	// ********************************************************
	// PelmeVex section
	@Override
	public void onAdClicked(String zone, String data) {}

	@Override
	public void onAdClosed(String zone) {
		// A closed PelmeVex ad counts as success, and a fresh load for the next call starts
		// immediately.
		adCallback("PelmeVex", true, false );
		preloadPelmeVexAd();
	}

	@Override
	public void onAdReady(String zone) {
		// Both flags flip together, so showPelmeVexAd can show without waiting.
		m_PelmeVexAdLoading = false;
		m_PelmeVexAdReady = true;
	}

	@Override
	public void onAdRewardConfirmation(String zone) {}

	@Override
	public void onAdStarted() {}

	@Override
	public void onAdUnavailable(String zone) {}

	@Override
	public void onStarted(String status) {
		// The SDK start signal triggers the first preload unless one is already pending.
		if (!m_PelmeVexAdLoading) {
			preloadPelmeVexAd();
		}
	}

	private void showPelmeVexAd() {
		if (m_PelmeVexAdReady) {			
			// The "Android_Flex" zone here must match the zone passed to load in
			// preloadPelmeVexAd. The result arrives through onAdClosed.
			PelmevexAPI.getInstance().show( activity, "Android_Flex" );
		} else {
			// A load starts here only when none is pending, and it serves a later call. This
			// attempt still fails over at once.
			if (!m_PelmeVexAdLoading) {
				preloadPelmeVexAd();
			}
			adCallback("PelmeVex", false, false);
			showVideoAd();
		}
	}

	// ********************************************************
	// Elmelia section
	@Override
	public void onDismissScreen(com.elmelia.ads.lw.Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(com.elmelia.ads.lw.Ad ad,
			AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onLeaveApplication(com.elmelia.ads.lw.Ad ad) {
	}

	@Override
	public void onPresentScreen(com.elmelia.ads.lw.Ad ad) {
	}

	@Override
	public void onReceiveAd(com.elmelia.ads.lw.Ad ad) {
	}

	public void showElmeliaAd() {
		// Readiness is read once for the callback and again to decide, so both should agree unless
		// state changes in between.
		adCallback("Elmelia", m_ElmeliaInterstitial.isReady(), false);		
		if (m_ElmeliaInterstitial.isReady()) {
				m_ElmeliaInterstitial.show();
		} else {
			showVideoAd();			
		}
		// A new load is requested after every attempt, whether it showed or failed.
		m_ElmeliaInterstitial.loadAd(new AdRequest());
	}

	// ********************************************************
	// MMedia section
	@Override
	public void MMAdOverlayClosed(MMAd ad) {
		// fetch runs on the UI thread, as in showMMediaAd.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				m_MMediaInterstitial.fetch();
			} });
		
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {}

	@Override
	public void requestCompleted(MMAd ad) {}

	@Override
	public void requestFailed(MMAd ad, MMException error) {}

	@Override
	public void onSingleTap(MMAd ad) {}

	public void showMMediaAd() {

		// Readiness, display and callback all run on the UI thread. The boolean returned by
		// display() decides success, so an available ad that fails to display still moves the
		// chain on.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				boolean adAvailable = false;
				if (m_MMediaInterstitial.isAdAvailable()) {
					adAvailable = m_MMediaInterstitial.display();
				}
				adCallback("MMedia",adAvailable,false);		
				if (!adAvailable) {
					showVideoAd();
					// The next provider is started before the refetch, so the refetch serves only
					// later calls.
					m_MMediaInterstitial.fetch();
				}
			}});
	}

	// ********************************************************
	// MdotM section
	@Override
	public void onFetchCompleted() {
	}

	@Override
	public void onFetchFailed() {
	}

	public void showMdotMAd() {
		// As with Elmelia, the outcome is reported first and a cached load is requested after every
		// attempt.
		adCallback("MdotM", m_MdotMInterstitial.isInterstitialReady, false);		
		if (m_MdotMInterstitial.isInterstitialReady) {
			m_MdotMInterstitial.showInterstitial(activity);
		} else {
			showVideoAd();			
		}
		MdotMAdRequest adRequest = new MdotMAdRequest();
		adRequest.setAppKey(m_MdotMAppId);
		adRequest.setEnableCaching(true);
		m_MdotMInterstitial.loadInterstitial(null, adRequest);
	}

	// ********************************************************
	// AdMob section
	public void showAdMobAd() {
		// Interstitial calls are posted to the UI thread. On success the next interstitial loads
		// right after show(), ready for the following request.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (m_AdMobInterstitial.isLoaded()) {
					m_AdMobInterstitial.show();
					adCallback("AdMob",true,false);		
					m_AdMobInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
				} else {
					adCallback("AdMob",false,false);		
					showVideoAd();			
				}
			}});
		
	}

	@Override
	public void failedToReceiveAd(int errorCode) {}

	// ********************************************************
	// AmazonAds section
	protected void showAmazonAdsAd() {
		// showAd() itself returns whether anything was shown. A new load starts afterwards only
		// when none is in progress.
		boolean shown = m_AmazonAdsInterstitial.showAd();
		adCallback("AmazonAds",shown,false);
		if(!shown) {
			showVideoAd();
		}
		if (!m_AmazonAdsInterstitial.isLoading()) {
			m_AmazonAdsInterstitial.loadAd();
		}
	}
	
	// ********************************************************
	// UnityAds section
	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		// Any completed video counts as success, with skipped passed as the blocked flag. A
		// failure to show is handled in showUnityAdsAd instead.
		adCallback("UnityAds", true, skipped);					
	}

	@Override
	public void onVideoStarted() {}

	@Override
	public void onHide() {}

	@Override
	public void onShow() {}

	public void showUnityAdsAd() {
		//  Check if Unity Ads is ready to show a video ad
		if (UnityAds.canShow() && UnityAds.canShowAds()) {
			
			//  Set Unity Ad zone to use
			UnityAds.setZone(m_UnityAdsZoneId);	
			
			//  Create a hash map to specify additional view parameters
			Map<String,Object> options = new HashMap<String,Object>();
			options.put("useDeviceOrientationForVideo", true);
			
			//  Tell Unity Ads to show an ad with given options
			UnityAds.show(options);
		} else {
			adCallback("UnityAds",false,false);	
			showVideoAd();			
		}
	}

	// ********************************************************
	// LorleVex section
	public void showLorleVexAd() {
		// Success is reported before show(), as with AppLovin.
		if (m_LorleVexInterstitial.isReady()) {
			adCallback("LorleVex",true,false);
			m_LorleVexInterstitial.show();
		} else {
			adCallback("LorleVex",false,false);
			showVideoAd();
		}
    }

	@Override
	public void onLorleVexInterstitialClicked(LorleVexInterstitial interstitial) {}

	@Override
	public void onLorleVexInterstitialExpired(LorleVexInterstitial interstitial) {
		// An expired interstitial is reloaded at once so that isReady can turn true again.
		m_LorleVexInterstitial.load();
	}

	@Override
	public void onLorleVexInterstitialHide(LorleVexInterstitial interstitial) {
		// Hiding a shown ad also triggers the next load.
		m_LorleVexInterstitial.load();
	}

	@Override
	public void onLorleVexInterstitialLeaveApp(LorleVexInterstitial interstitial) {}

	@Override
	public void onLorleVexInterstitialLoadFail(LorleVexInterstitial interstitial,
			LorleVexError error) {
	}

	@Override
	public void onLorleVexInterstitialLoadSuccess(LorleVexInterstitial interstitial) {}

	@Override
	public void onLorleVexInterstitialShow(LorleVexInterstitial interstitial) {}

	@Override
	public void onLorleVexInterstitialVideoDidReachEnd(LorleVexInterstitial interstitial) {}
	
	// ********************************************************
	// LBAds section
	@Override
	public void onAdFinished(boolean completed) {
		// LBAds reports completion here after a successful showInterstitial. An unfinished ad
		// counts as failure and moves the chain on.
		adCallback("LBAds",completed,false);
		if (!completed) {
			showVideoAd();
		}
	}

	@Override
	public void onAdFailedToLoad() {
	}

	@Override
	public void onBannerClicked(String zone, String data) {
	}

	@Override
	public void onBannerFailedToLoad() {
	}

	/**
	 * These Amazon interstitial listener methods do nothing. showAmazonAdsAd takes its result from
	 * the return value of showAd().
	 */
	@Override
	public void onAdLoaded(Ad ad, AdProperties properties) {
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
	}

	@Override
	public void onAdCollapsed(Ad ad) {
	}

	@Override
	public void onAdDismissed(Ad ad) {
	}

	@Override
	public void onAdExpanded(Ad ad) {
	}

	public void showLBAdsAd() {
		// A true return sends no callback here. The outcome comes later through onAdFinished.
		if (!m_LBAds.showInterstitial()) {
			adCallback("LBAds",false,false);
			showVideoAd();
		}
	}

	// ********************************************************
	// Vungle section
	public void showVungleAd() {
		boolean shown = false;
		// displayAdvert is tried only when a video is available. Its return value is the outcome.
		if( VunglePub.isVideoAvailable() ) {
			shown = VunglePub.displayAdvert();
		}
		adCallback("Vungle",shown,false);
		if(!shown) {
			showVideoAd();
		}
	}
	
	// ********************************************************
	// Callback section
	protected void adCallback(String adId, boolean success, boolean blocked) {
			// Rewarded mode goes to rewardedCallback. Otherwise adCallback receives the three
			// values followed by the fixed false, false, 0.
			if (m_RewardedVideo) {
				Native.rewardedCallback( adId, success, blocked);
			} else {
				Native.adCallback( adId, success, blocked, false, false, 0);
			}
	}
	
	// ********************************************************
	// Callbacks from Application
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Both orders are rebuilt from scratch, so the default order is the fixed sequence of the
		// blocks below, limited to enabled networks. The rewarded order is not filled here.
		m_3GAdOrder.clear();	
		m_WifiAdOrder.clear();	
		if( m_AdColonyEnabled ) {		
			m_3GAdOrder.add("AdColony");	
			m_WifiAdOrder.add("AdColony");
			// AdColony is configured with the options and ids given to enableAdColony.
			AdColony.configure( activity, m_AdColonyClientOptions, m_AdColonyAppId, m_AdColonyZoneId);
			AdColony.addV4VCListener( this );
		}
		
		if( m_TapJoyEnabled ) {
			Hashtable<String, String> connectFlags = new Hashtable<String, String>();
			final String TAPJOY_ENABLE_LOGGING = "enable_logging";
			final String TAPJOY_LOGGING_ON = "true";
			final String TAPJOY_LOGGING_OFF = "false";
			// Logging follows the debug field, and persistent ids are always turned off.
			connectFlags.put(TAPJOY_ENABLE_LOGGING,debug ? TAPJOY_LOGGING_ON : TAPJOY_LOGGING_OFF);
			connectFlags.put("disable_persistent_ids", "true");
			// On the Amazon store the advertising-id check is switched off in the connect flags.
			if( Java.store_getPlatform() == "Amazon" ) {
				connectFlags.put("disable_advertising_id_check","true");
			}
			m_3GAdOrder.add("TapJoy");		
			m_WifiAdOrder.add("TapJoy");
			// Once the connection succeeds, a user id recorded earlier by setOfferwallUserId is
			// passed to the SDK.
			TapjoyConnect.requestTapjoyConnect(activity, m_TapJoyAppId, m_TapJoySecretKey, connectFlags, new TapjoyConnectNotifier(){
				@Override
				public void connectFail() {
				}

				@Override
				public void connectSuccess() {
					if (!m_TapJoyUserId.isEmpty()) {
						TapjoyConnect.getTapjoyConnectInstance().setUserID(m_TapJoyUserId);
					}
				}
			});
		}		
		if( m_SuperSonicAdsEnabled ) {
	        m_3GAdOrder.add("SuperSonicAds");		
			m_WifiAdOrder.add("SuperSonicAds");
			m_SupersonicAdsPublisher = SSAFactory.getPublisherInstance(activity);
			// An empty user id is replaced by "userId" only for this init call. The field keeps
			// its value.
			m_SupersonicAdsPublisher.initInterstitial(m_SuperSonicAdsAppKey, m_SuperSonicAdsUserId.length() == 0 ? "userId" : m_SuperSonicAdsUserId, null, this);
		}
		if( m_PelmeVexEnabled ) {
	        m_3GAdOrder.add("PelmeVex");		
			m_WifiAdOrder.add("PelmeVex");
			// Init leads to onStarted, which starts the first PelmeVex preload.
			PelmevexAPI.getInstance().initialize( activity, m_PelmeVexBaseUrl, m_PelmeVexAppId, this);
		}
		if( m_ElmeliaEnabled ) {
	        m_3GAdOrder.add("Elmelia");		
			m_WifiAdOrder.add("Elmelia");
	        m_ElmeliaInterstitial = new com.elmelia.ads.lw.InterstitialAd(activity, m_ElmeliaAppKey);
			m_ElmeliaInterstitial.setAdListener(this);
	        // The first load starts now, so isReady can be true by the first show.
	        m_ElmeliaInterstitial.loadAd(new AdRequest());
		}
		if( m_MMediaEnabled ) {
	        m_3GAdOrder.add("MMedia");		
			m_WifiAdOrder.add("MMedia");
			MMSDK.initialize( activity );
			m_MMediaInterstitial = new MMInterstitial( activity );			
			m_MMediaInterstitial.setApid(m_MMediaAppId);
			m_MMediaInterstitial.setListener(this);
			// The first fetch happens during setup. Later fetches follow each close or failed
			// show.
			m_MMediaInterstitial.fetch();
		}
		if( m_MdotMEnabled ) {
	        m_3GAdOrder.add("MdotM");		
			m_WifiAdOrder.add("MdotM");
			m_MdotMInterstitial = new MdotMInterstitial(activity);
	        MdotMAdRequest adRequest = new MdotMAdRequest();
		    adRequest.setAppKey(m_MdotMAppId);
		    adRequest.setEnableCaching(true);
		    m_MdotMInterstitial.loadInterstitial(null, adRequest);
		}
		if( m_VungleEnabled ) {
	        m_3GAdOrder.add("Vungle");		
			m_WifiAdOrder.add("Vungle");				
			VunglePub.init(activity, m_VungleAppId);
		}
		if( m_AdMobEnabled ) {
			m_3GAdOrder.add("AdMob");
		    m_WifiAdOrder.add("AdMob");
			m_AdMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
			m_AdMobInterstitial.setAdUnitId(m_AdMobAppId);
			// The interstitial starts loading at once. showAdMobAd checks isLoaded later.
			m_AdMobInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
		}
		if( m_AmazonAdsEnabled ) {
			// Amazon ads run only on the Amazon store. Elsewhere the flag is cleared and the
			// network never enters the orders.
			if (Java.store_getPlatform() == "Amazon") {
				m_3GAdOrder.add("AmazonAds");
				m_WifiAdOrder.add("AmazonAds");
				AdRegistration.setAppKey( m_AmazonAdsAppKey );
				AdRegistration.enableLogging( debug );
				AdRegistration.enableTesting( debug );
				m_AmazonAdsInterstitial = new InterstitialAd( activity );
				m_AmazonAdsInterstitial.setListener(this);			
				m_AmazonAdsInterstitial.loadAd();
			} else {	
				m_AmazonAdsEnabled = false;
			}
		}
		if( m_AppLovinEnabled ) {
			// AppLovin is the mirror case: it is set up only off the Amazon store.
			if (Java.store_getPlatform() != "Amazon") {
				m_3GAdOrder.add("AppLovin");
				m_WifiAdOrder.add("AppLovin");
				AppLovinSdk.initializeSdk(activity);
				m_AppLovinInterstitial = AppLovinInterstitialAd.create( AppLovinSdk.getInstance(activity), activity );
				m_AppLovinInterstitial.setAdDisplayListener(this);
		        AppLovinSdk.getInstance( activity ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, this );
			} else {
				m_AppLovinEnabled = false;
			}
		}
		if( m_UnityAdsEnabled ) {
			m_3GAdOrder.add("UnityAds");
			m_WifiAdOrder.add("UnityAds");
			// The show outcome for Unity Ads is reported through the IUnityAdsListener methods of
			// this class. Debug and test mode follow the debug field.
			UnityAds.init(activity, m_UnityAdsAppId,  this);
			UnityAds.setDebugMode(debug);
			UnityAds.setTestMode(debug);
		}
		if( m_LorleVexEnabled ) {
			m_3GAdOrder.add("LorleVex");
			m_WifiAdOrder.add("LorleVex");
			m_LorleVexInterstitial = new LorleVexInterstitial(activity, m_LorleVexAppId);
			m_LorleVexInterstitial.addListener(this);
			m_LorleVexInterstitial.load();
		}
		if( m_LBAdsEnabled ) {
			m_3GAdOrder.add("LBAds");
			m_WifiAdOrder.add("LBAds");			
			m_LBAds = new LBAds();
			m_LBAds.initialize(activity, this, m_LBAdsAppId, "userid_todo");
			// A rate of zero or less leaves the LBAds banner off, while interstitials still work.
			if(m_LBAdsRefreshRate>0)
			{
				m_LBAds.enableBanner(m_BannerPosition,m_LBAdsRefreshRate);
			}
		}
		// The AdMob banner sits in an inflated overlay. It starts loading at once but stays GONE
		// until toggleBanner shows it after a successful load.
		if( m_BannerEnabled ) {			
			m_BannerView = new AdView(activity);
			m_BannerView.setAdSize(m_BannerSize);
			m_BannerView.setAdUnitId(m_BannerAppId);
			// These params and the overlay params both use m_BannerPosition as gravity.
			FrameLayout.LayoutParams adLParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,m_BannerPosition);
			final View bannerOverlay = activity.getLayoutInflater().inflate(R.layout.banner, null);
			((FrameLayout)bannerOverlay.findViewById(R.id.banner)).addView(m_BannerView,adLParams);			
			bannerOverlay.setVisibility(View.VISIBLE);
			m_BannerView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
			m_BannerView.setVisibility(View.GONE);					
			final FrameLayout.LayoutParams bannerOverlayLParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,m_BannerPosition);	
			// Added once the activity's own content is set, which would otherwise replace it.
			m_AdMobHandler.post(new Runnable() {
				public void run() {
					activity.addContentView(bannerOverlay, bannerOverlayLParams);
				}
			});
			m_BannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				      // A failed load hides the banner and reports false, then starts the retry
				      // chain if none is running.
				      m_AdMobLoaded = false;
                      toggleBanner("AdMob", false);
				      Native.bannerCallback( "AdMob", false );
				      // The null check keeps a single retry chain. Each run reposts itself every
				      // 30,000 ms until onAdLoaded removes it and clears the reference.
				      if (m_AdMobRunnable == null) {		  					      
				        // retry loading the banner every 30 seconds
				        m_AdMobRunnable = new Runnable() {
				        	  public void run() {
	      					    m_BannerView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
	      					    // Each run reposts itself, so retries continue until onAdLoaded
	      					    // removes the runnable.
	      					    m_AdMobHandler.postDelayed(m_AdMobRunnable, 30000);
				          }				      					        					        					        
				        };				      
	                    m_AdMobHandler.postDelayed(m_AdMobRunnable, 30000);  
				      }
				}

				@Override
				public void onAdLoaded() {
				      // A successful load reports true and stops any retry. It does not make the
				      // banner visible; toggleBanner does that.
				      m_AdMobLoaded = true;
				      Native.bannerCallback( "AdMob", true );
				      if (m_AdMobRunnable != null) {
				    	  m_AdMobHandler.removeCallbacks(m_AdMobRunnable);
				          m_AdMobRunnable = null;
				      }
				}

				@Override
				public void onAdOpened() {
				}			
			});			
		}
		// The advertising id lookup runs in the background. Until it finishes, getADID returns
		// "-1".
		refreshAdvertisingClientInfo();
	}

	@Override
	public void toggleBanner(final String provider,final boolean shown) {
		// Showing is refused while ads are disabled. Hiding is always allowed, so
		// setAdsEnabled(false) can hide banners.
		if (shown && !m_AdsEnabled) {
			return;
		}
		if (!m_BannerEnabled && ! m_LBAdsEnabled) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The provider name picks the banner. Any name other than "LBAds" or "AdMob" does
				// nothing.
				if (provider.equals("LBAds") && m_LBAdsEnabled) {
					m_LBAds.toggleBanner(shown);
				} else if (provider.equals("AdMob") && m_BannerEnabled) {
					// Example: shown is true but the banner has not loaded yet, so it stays GONE.
					// The next toggle after onAdLoaded shows it.
					m_BannerView.setVisibility((shown && m_AdMobLoaded) ? View.VISIBLE : View.GONE );
					if(shown)m_BannerView.setBackgroundColor(Color.BLACK);
				}
			}
		});

	}

	@Override
	public void onDestroy() {
        // TapJoy's shutdown event is sent only when a user id was set and a connection exists.
        // onPause and onResume use the same condition.
        if( m_TapJoyEnabled && !m_TapJoyUserId.isEmpty() && TapjoyConnect.getTapjoyConnectInstance() != null) {
			TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();		        	
        }
        if( m_SuperSonicAdsEnabled && m_SupersonicAdsPublisher != null ) {
			m_SupersonicAdsPublisher.release(activity);
        }
        if( m_PelmeVexEnabled ) {
        	PelmevexAPI.getInstance().onDestroy( activity );
        }
        if (m_BannerView != null) {
        	// The banner retry chain is cancelled before the view is destroyed, so no retry can
        	// reload a destroyed view.
        	m_AdMobHandler.removeCallbacks(m_AdMobRunnable);
        	m_BannerView.destroy();
        }
    }
	
	@Override
	public void onPause() 
	{
		// Each lifecycle call is sent only to the networks that onCreate set up, plus the banner
		// view if one exists.
		if (m_AdColonyEnabled) {
			AdColony.pause();
		}
        if( m_TapJoyEnabled && !m_TapJoyUserId.isEmpty() && TapjoyConnect.getTapjoyConnectInstance() != null) {
			TapjoyConnect.getTapjoyConnectInstance().appPause();
        }
        if( m_SuperSonicAdsEnabled && m_SupersonicAdsPublisher != null ){
			m_SupersonicAdsPublisher.onPause(activity);
        }
        if( m_PelmeVexEnabled ) {
        	PelmevexAPI.getInstance().onPause( activity );
        }
        if( m_VungleEnabled ) {
        	VunglePub.onPause();
        }
        if (m_BannerView != null) {
        	m_BannerView.pause();
        }
	}

	@Override
	public void onResume() 
	{
		if (m_AdColonyEnabled) {
			AdColony.resume(activity);
		}
        if( m_TapJoyEnabled && !m_TapJoyUserId.isEmpty() && TapjoyConnect.getTapjoyConnectInstance() != null) {
			TapjoyConnect.getTapjoyConnectInstance().appResume();
        }
        if( m_SuperSonicAdsEnabled && m_SupersonicAdsPublisher != null ) {
			m_SupersonicAdsPublisher.onResume(activity);
        }
        if( m_PelmeVexEnabled ) {
        	PelmevexAPI.getInstance().onResume( activity );
        }
        if( m_VungleEnabled ) {
        	VunglePub.onResume();
        }
        if( m_UnityAdsEnabled ) {
        	// On resume Unity Ads is given the current activity again.
        	UnityAds.changeActivity(activity);
        }
        if (m_BannerView != null) {
        	m_BannerView.resume();
        }
	}
	
	@Override
	public String getServiceType() {
		return "ADMANAGER";
	}

	@Override
	public void registerService(PlatformLibActivity activity) {
		super.registerService(activity);
	}
	
	// ********************************************************
	// AdManager section
		
	@Override
	public boolean isLimitAdTrackingEnabled() {
		// With no info yet, tracking counts as limited (true). So getADID stays "-1" until the
		// lookup succeeds.
		return m_AdvertisingClientInfo != null ? m_AdvertisingClientInfo.isLimitAdTrackingEnabled() : true;
	}

	@Override
	public String getADID() {		
		// The id is returned only when the info exists and the user has not limited tracking.
		// Otherwise the result is "-1".
		return (m_AdvertisingClientInfo != null && !isLimitAdTrackingEnabled()) ? m_AdvertisingClientInfo.getId() : "-1";
	}
	
	@Override
	public void set3GAdOrder(String order) {
		// Replaces the default order. Names are split on commas with no trimming, so "AdMob,
		// Vungle" yields " Vungle", which has no show method and reports Fallback.
		m_3GAdOrder.clear();
		String[] list = order.split(",");
		for (int i=0;i<list.length;i++) {
			m_3GAdOrder.add(list[i]);
		}
		RemoveNotCompatibleAds();
	}

	@Override
	public void setWifiAdOrder(String order) {
		m_WifiAdOrder.clear();
		String[] list = order.split(",");
		for (int i=0;i<list.length;i++) {
			m_WifiAdOrder.add(list[i]);
		}
		// Only names that fit the current store platform remain in the 3G and Wifi orders.
		RemoveNotCompatibleAds();
	}
	
	@Override
	public void setRewardedAdOrder(String order) {
		// Example: "" splits into one empty entry. runProvider then looks for a no-argument
		// showAd, finds none and reports Fallback.
		m_RewardedAdOrder.clear();
		String[] list = order.split(",");
		for (int i=0;i<list.length;i++) {
			m_RewardedAdOrder.add(list[i]);
		}
		RemoveNotCompatibleAds();
	}
	
	@Override
	public void setOfferwallProvider(String provider) {
		// Only "SuperSonicAds" and "TapJoy" are acted on by showOfferWall. Any other value makes
		// it return false.
		m_OfferwallProvider = provider;
	}
	
	// AdManager interface
	
	@Override
	public void setAdsEnabled(boolean enabled) {
		// Banners are hidden before the flag changes. The hiding path of toggleBanner ignores
		// m_AdsEnabled either way.
		if (!enabled) {
			if(m_BannerEnabled) {
				toggleBanner("AdMob", false);
			}
			if(m_LBAdsEnabled) {
				toggleBanner("LBAds",false);
			}			
		}
		m_AdsEnabled = enabled;
	}

	@Override
	public void showAd(String type)
	{
		// Clears rewarded mode so that callbacks and chaining follow the non-rewarded path.
		m_RewardedVideo = false;

		if (type.length() > 0) {
			// 99 leaves no entry in the order for showVideoAd to take (for orders of up to 99
			// entries), so a failure of the named provider ends in Fallback false.
			m_CurrentAd = 99;
			// After this deadline no further provider in the chain is started.
			m_AdRequestShouldFinish = PlatformLibActivity.getCurrentTimeInMilliSeconds()+(1000*m_AdRequestTimeout);
			runProvider(type);
		} else {
			// With an empty type and ads disabled, nothing runs and no callback is sent.
			if(m_AdsEnabled) {
				m_CurrentAd = 0;
				// The chain starts at the first entry of the order for the current network. The
				// deadline is now plus the timeout, for example now + 10,000 ms for 10.
				m_AdRequestShouldFinish = PlatformLibActivity.getCurrentTimeInMilliSeconds()+(1000*m_AdRequestTimeout);
				showVideoAd();
			}
		}
	}		

	@Override
	public void showRewardedAd(String type)
	{
		// Rewarded mode: adCallback answers through rewardedCallback and showVideoAd hands over to
		// showRewarded.
		m_RewardedVideo = true;

		if (type.length() > 0) {
			// As in showAd, 99 ends the chain if the named provider fails: showRewarded then
			// reports "Fallback" paid.
			m_CurrentAd = 99;
			runProvider(type);
		} else {
			// An empty type starts the rewarded order at index 0; like showRewarded, it does not
			// check m_AdsEnabled.
			m_CurrentAd = 0;
			showRewarded();
		}
	}
	
	/**
	 * Walks the rewarded order. Outside rewarded mode it defers to showVideoAd, which covers a
	 * provider failing after the mode changed.
	 */
	void showRewarded() {
		if (!m_RewardedVideo) {
			showVideoAd();
		} else {
			if (m_CurrentAd < m_RewardedAdOrder.size()) {
				// The post-increment moves the cursor past this entry before the provider runs, so
				// its failure continues at the next one.
				runProvider(m_RewardedAdOrder.get(m_CurrentAd++));
			} else {
				// An exhausted rewarded order reports success (true) under the name "Fallback".
				adCallback("Fallback",true,false);
			}
		}
	}
	
	/**
	 * Runs show<Name>Ad for the entry, found by reflection. A name with no show method reports
	 * "Fallback", paid only in rewarded mode. An exception thrown inside the show method is only
	 * printed; the chain stops there and no callback is sent.
	 */
	private void runProvider(String name) {
		try {
			// getDeclaredMethod looks up a no-argument method on the runtime class by exact name.
			// Example: "AdColony" finds showAdColonyAd, while "adcolony" does not.
			Method method = this.getClass().getDeclaredMethod("show"+name+"Ad");
			try {
				method.invoke(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (NoSuchMethodException e) {
			// With no show method, success mirrors the mode: true in rewarded mode, false
			// otherwise.
			adCallback("Fallback", m_RewardedVideo, false);
		}
	}

	public void showVideoAd()
	{		
		// Every provider failure comes through here. In rewarded mode it goes back to the rewarded
		// order, which ignores both m_AdsEnabled and the deadline.
		if (m_RewardedVideo) {
			showRewarded();
			return;
		}

		// Disabling ads in the middle of a chain stops it with no further callback.
		if( !m_AdsEnabled ) {
			return;
		}

		int networkType = Java.device_getNetworkType();
		// Network type values 1 and 2 pick the Wifi order. Every other value uses the 3G order.
		if (networkType==1 || networkType == 2) {
			// Example: with order [AdMob, Vungle] and cursor 2, or with the deadline passed, the
			// result is Fallback false. Otherwise the entry at the cursor runs and the cursor
			// moves on.
			if (m_CurrentAd < m_WifiAdOrder.size() && AdHasTimeToStart()) {
				runProvider(m_WifiAdOrder.get(m_CurrentAd++));
			} else {
				adCallback("Fallback", false,false);			
			}
		} else {
			if (m_CurrentAd < m_3GAdOrder.size() && AdHasTimeToStart()) {
				runProvider(m_3GAdOrder.get(m_CurrentAd++));
			} else {
				adCallback("Fallback", false,false);			
			}
		}		
	}
	
	
	@Override
	public boolean showOfferWall() { 
		boolean isActive = false;
		
		// Returns true as soon as a configured provider's offerwall is opened, and false when none
		// applies.
		if(m_OfferwallProvider.equals("SuperSonicAds") && m_SuperSonicAdsEnabled) {
			m_SupersonicAdsPublisher.showOfferWall(m_SuperSonicAdsAppKey, m_SuperSonicAdsUserId, null, this);
			isActive = true;
		} else if(m_OfferwallProvider.equals("TapJoy") && m_TapJoyEnabled && !m_TapJoyUserId.isEmpty() && TapjoyConnect.getTapjoyConnectInstance() != null) {
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
			isActive = true;
		}
		
		return isActive;
	}
	
	@Override
	public void setOfferwallUserId(String userId) {
		// The TapJoy user id is taken only once. After a non-empty id is stored, later calls leave
		// it unchanged, and the SDK gets it now or in connectSuccess.
		if(m_TapJoyEnabled && m_TapJoyUserId.isEmpty()) {
			m_TapJoyUserId = userId;
			if (TapjoyConnect.getTapjoyConnectInstance() != null) {
				TapjoyConnect.getTapjoyConnectInstance().setUserID(userId);
			}
		}
		if (m_SuperSonicAdsEnabled ) {
			// The default "non-rewarded" is not empty, so this only takes effect when
			// enableSuperSonicAds was given an empty user id.
			if (m_SuperSonicAdsUserId.isEmpty()) {
				m_SuperSonicAdsUserId = userId;
			}
		}
	}

	@Override
	public void enableAppLovin() {
		m_AppLovinEnabled = true;
	}	
	
	@Override
	public void enableAdColony(String options, String appId, String zoneId) {
		// Like every enable* method, this only stores settings. onCreate reads them, so it must
		// run first.
		m_AdColonyEnabled = true;
		m_AdColonyClientOptions = options;
		m_AdColonyAppId = appId;
		m_AdColonyZoneId = zoneId;
	}
	
	@Override
	public void enableTapJoy(String appId, String secretKey, String noRewardVideoId) {
		m_TapJoyEnabled = true;
		m_TapJoyAppId = appId;
		m_TapJoySecretKey = secretKey;
		// An empty id keeps the previous value. With the default empty value, showTapJoyAd passes
		// over TapJoy.
		if (!noRewardVideoId.isEmpty()) {
			m_TapJoyNoRewardVideoId = noRewardVideoId;
		}
	}

	public void enableSuperSonicAds(String appKey,String userId, String extra) {
		// The third argument is not used.
		enableSuperSonicAds(appKey,userId);
	}	
	
	@Override
	public void enableSuperSonicAds(String appKey,String userId) {
		m_SuperSonicAdsEnabled = true;
		m_SuperSonicAdsAppKey = appKey;
		m_SuperSonicAdsUserId = userId;
	}	

	@Override
	public void enablePelmeVex(String appId, String baseUrl, int fbId) {
		m_PelmeVexEnabled = true;
		m_PelmeVexAppId = appId;
		m_PelmeVexBaseUrl = baseUrl;
		// Kept for preloadPelmeVexAd, which sends it as "facebookAppId".
		m_FacebookId = fbId;
	}	

	@Override
	public void enableElmelia(String key) {
		m_ElmeliaEnabled = true;
		m_ElmeliaAppKey = key;
	}

	@Override
	public void enableMMedia(String appId) {
		m_MMediaEnabled = true;
		m_MMediaAppId = appId;
	}

	@Override
	public void enableMdotM(String appId) {
		m_MdotMEnabled = true;
		m_MdotMAppId = appId;
	}

	public void enableVungle(String appId) {
		m_VungleEnabled = true;
		m_VungleAppId = appId;
	}
	
	@Override
	public void enableAdMob(String appId) {
		m_AdMobEnabled = true;
		m_AdMobAppId = appId;
	}
	
	@Override
	public void enableAmazonAds(String appKey) {
		m_AmazonAdsEnabled = true;
		m_AmazonAdsAppKey = appKey;
	}
	
	@Override
	public void enableUnityAds(String appId, String zoneId) {
		m_UnityAdsEnabled = true;
		m_UnityAdsAppId = appId;
		m_UnityAdsZoneId = zoneId;
	}
	
	@Override
	public void enableLorleVex(String appId) {
		m_LorleVexEnabled = true;
		m_LorleVexAppId = appId;		
	}
	
	@Override
	public void enableLBAds(String appId) {
		m_LBAdsEnabled = true;
		m_LBAdsAppId = appId;
	}

	@Override
	public void enableLBAdsBanner(String appId,int position,int rate) {
		// Also enables LBAds interstitials. The position shares m_BannerPosition with
		// enableAdMobBanner.
		m_LBAdsEnabled = true;
		m_LBAdsAppId = appId;
		m_BannerPosition = position;
		m_LBAdsRefreshRate = rate;
	}
	
	@Override
	public void enableAdMobBanner(String appId,AdSize size,int position) {
		// The size and position are read when onCreate builds the banner view.
		m_BannerEnabled = true;
		m_BannerAppId = appId;
		m_BannerSize = size;
		m_BannerPosition = position;
	}
	
	/**
	 * Takes out of the orders the networks that the store platform cannot show: AppLovin on Amazon,
	 * Amazon ads elsewhere.
	 */
	public void RemoveNotCompatibleAds() {
		// The rewarded order is left as it is. List.remove drops only the first matching entry
		// from each order.
		if(Java.store_getPlatform() == "Amazon" ) {
			m_3GAdOrder.remove("AppLovin");
			m_WifiAdOrder.remove("AppLovin");
		} else {
			m_3GAdOrder.remove("AmazonAds");
			m_WifiAdOrder.remove("AmazonAds");
		}
	}

	/**
	 * Resets readiness and marks a load in progress. onAdReady flips both flags, and the loading
	 * flag stops duplicate loads from onStarted and showPelmeVexAd.
	 */
	public void preloadPelmeVexAd() {
		// Does nothing unless PelmeVex is enabled, so callers need not check.
		if (m_PelmeVexEnabled) {
			m_PelmeVexAdReady = false;
			HashMap <String, String> extraInfo = new HashMap <String, String>();
			// The Facebook id is sent as a decimal string, for example 123 becomes "123".
			extraInfo.put("facebookAppId",Integer.toString(m_FacebookId));
			PelmeVex.setMbrixVars(activity, extraInfo);
			PelmevexAPI.getInstance().load( activity, "Android_Flex", extraInfo);
			// The loading flag is set after load is called. onAdReady then clears it and marks the
			// ad ready.
			m_PelmeVexAdLoading = true;
		}
	}	
	
	public void refreshAdvertisingClientInfo() {
		// getAdvertisingIdInfo blocks, and the library does not allow it on the main thread, so it
		// runs on a new thread. Any of the caught failures leaves adInfo null, which keeps the
		// earlier info.
		new Thread(new Runnable() {
			@Override
		    public void run() {
		    	AdvertisingIdClient.Info adInfo = null;
		    	try {

		    		adInfo = AdvertisingIdClient.getAdvertisingIdInfo(
		    				activity.getApplicationContext());

		    	} catch (IllegalStateException e) {
		    		e.printStackTrace();
		    	} catch (GooglePlayServicesNotAvailableException e) {
		    		e.printStackTrace();
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    	} catch (GooglePlayServicesRepairableException e) {
		    		e.printStackTrace();
		    	}
		    	setAdvertisingClientInfo(adInfo);
		    }
		}).start();

	}
}
