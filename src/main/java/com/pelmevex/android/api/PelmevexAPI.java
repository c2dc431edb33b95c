/*
 * Runs the SDK's ad flow across two threads. initialize, load and each controller's creative fetch
 * run in turn on one single-thread queue, so a load submitted after initialize sees that call's
 * manifest; listener callbacks are posted to the main looper. The manifest becomes a
 * zone-to-source map. load turns a source into a controller, registered under its zone and found
 * again by its unique local file URL through findController, zoneOf and the ad view. Engine events
 * reach Events, which writes a loaded ad's page to that URL or passes on a reward, while each
 * controller's lifecycle reaches ZoneListener, which reports it to the app for its zone. onDestroy
 * empties the registry, and engine events for those URLs are then dropped.
 */
package com.pelmevex.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelmevex.android.PelmeVex;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.AdControllerImpl;
import com.pelmevex.android.service.impl.AppTrak;
import com.pelmevex.android.service.impl.HtmlAdProvider;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.manifest.AdSource;
import com.pelmevex.android.service.mdos.network.AdController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's entry point. initialize fetches the manifest at the base URL (the setting
 * pelmevex.baseUrl, when set, takes its place); load builds a controller for a zone from its
 * manifest entry and fetches its creative and assets; show opens the loaded ad. Network work runs
 * on one background queue; the listener is called on the main thread.
 */
public class PelmevexAPI
{
    /**
     * Created on the first getInstance call and kept for the process; PelmeVex and the ad view
     * reach the same object through it.
     */
    private static PelmevexAPI instance = null;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * One thread: the manifest fetch, loads and asset downloads run one after another, and loads
     * is only touched here, so it needs no lock.
     */
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    /**
     * Newest controller per zone, guarded by its own monitor because show, findController,
     * setMbrixVars and onDestroy run on other threads than the queue.
     */
    private final Map<String, AdControllerImpl> controllers = new HashMap<String, AdControllerImpl>();
    /**
     * Null until a manifest has been read; volatile so the queue thread sees the null that
     * initialize writes on the caller's thread.
     */
    private volatile Map<String, AdSource> sources = null;
    private IAdEventsListener listener;
    private PelmeVexService service;
    private Context context;
    /**
     * Never reset, so each load in the process gets its own ad id, folder and local URL.
     */
    private int loads = 0;

    public static synchronized PelmevexAPI getInstance()
    {
        if (instance == null)
            instance = new PelmevexAPI();
        return instance;
    }

    public void initialize(Activity activity, String baseUrl, final String appId, IAdEventsListener eventsListener)
    {
        listener = eventsListener;
        context = activity.getApplicationContext();
        // Cleared before the fetch, so a failed fetch leaves no sources, and loads still waiting
        // in the queue from before also find none and report unavailable.
        sources = null;
        service = new PelmeVexService(new Events());
        final String url = System.getProperty("pelmevex.baseUrl", baseUrl);
        queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                String status = "failed";
                try
                {
                    String body = new HtmlAdProvider().fetchText(url + "?app=" + URLEncoder.encode(appId, "UTF-8"));
                    if (body != null)
                    {
                        JSONObject manifest = new JSONObject(body);
                        // A missing track key stores null, and AppTrak.createURL then returns null
                        // for every event.
                        AppTrak.setTrackingUrl(manifest.optString("track", null));
                        Map<String, AdSource> found = new HashMap<String, AdSource>();
                        JSONArray list = manifest.optJSONArray("sources");
                        // A manifest without sources still reports started, with an empty map, so
                        // every load reports unavailable.
                        for (int i = 0; list != null && i < list.length(); i++)
                        {
                            AdSource source = new AdSource(list.getJSONObject(i));
                            // Keyed by zone, so a later entry with the same zone replaces an
                            // earlier one.
                            found.put(source.zone, source);
                        }
                        // Published only after the whole list has parsed; a bad entry throws into
                        // the catch and sources stays null.
                        sources = found;
                        status = "started";
                    }
                }
                catch (Exception e)
                {
                    Loggy.adprovider("unable to read the manifest at " + url, e);
                }
                final String result = status;
                main.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onStarted(result);
                    }
                });
            }
        });
    }

    public void load(Activity activity, final String zone, final HashMap<String, String> extras)
    {
        queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Read once into a local so the null check and the lookup use the same map even if
                // initialize replaces it.
                Map<String, AdSource> known = sources;
                AdSource source = known == null ? null : known.get(zone);
                // Once engineStop has run, every later load reports unavailable, even for a known
                // zone.
                if (source == null || !service.isRunning())
                {
                    unavailable(zone);
                    return;
                }
                AdControllerImpl controller = new AdControllerImpl(service);
                String adId = zone + "-" + (++loads);
                File folder = new File(context.getCacheDir(), "pelmevex/" + adId);
                folder.mkdirs();
                controller.setAd(adId);
                controller.setLocalUrl("file://" + new File(folder, "index.html").getAbsolutePath());
                controller.setOrderId(source.orderId);
                controller.setLineItemId(source.lineItemId);
                HashMap<String, String> targets = new HashMap<String, String>();
                targets.put("adunit", source.adunit);
                controller.setTargets(targets);
                // The global vars go in first, then this call's extras.
                controller.setMbrixVars(PelmeVex.getMbrixVars());
                controller.setMbrixVars(extras);
                controller.setListener(new ZoneListener(zone));
                synchronized (controllers)
                {
                    // Replaces the zone's previous controller, so show reaches only the newest
                    // one; a load that later fails stays registered, and show's isLoaded check
                    // turns it away.
                    controllers.put(zone, controller);
                }
                HtmlAdProvider provider = new HtmlAdProvider();
                provider.setAdSourceProperties(source);
                // Runs on this queue thread, so asset downloads hold up later loads until they
                // finish or one fails.
                provider.fetchCreative(controller, folder);
            }
        });
    }

    public void show(Activity activity, String zone)
    {
        AdControllerImpl controller;
        synchronized (controllers)
        {
            controller = controllers.get(zone);
        }
        // An unknown zone, or an ad not yet loaded, gets onAdUnavailable instead of being shown.
        if (controller == null || !controller.isLoaded())
        {
            unavailable(zone);
            return;
        }
        // Runs on the caller's thread, unlike load.
        controller.show(activity);
    }

    /**
     * The controller whose local page is at the URL, or null.
     */
    public AdController findController(String url)
    {
        synchronized (controllers)
        {
            // Linear scan; local URLs are unique per load, so at most one controller matches.
            for (AdControllerImpl controller : controllers.values())
                if (controller.getLocalUrl().equals(url))
                    return controller;
        }
        return null;
    }

    public void setMbrixVars(HashMap<String, String> vars)
    {
        synchronized (controllers)
        {
            // Hands the same map to every registered controller; PelmeVex.setMbrixVars calls this
            // after updating its own copy, passing null when the vars were cleared.
            for (AdControllerImpl controller : controllers.values())
                controller.setMbrixVars(vars);
        }
    }

    public void onPause(Activity activity)
    {
        // Nothing runs in the foreground: loads go on in the background while the app is paused.
    }

    public void onResume(Activity activity)
    {
        // Loads went on while the app was paused; nothing to restart.
    }

    public void onDestroy(Activity activity)
    {
        List<AdControllerImpl> all;
        synchronized (controllers)
        {
            // Copied and cleared under the lock, then notified outside it so controller callbacks
            // never run while the lock is held; zoneOf no longer finds these URLs.
            all = new ArrayList<AdControllerImpl>(controllers.values());
            controllers.clear();
        }
        for (AdControllerImpl controller : all)
        {
            controller.notifyWillCleanup();
            controller.notifyDestroy();
        }
    }

    /**
     * Posts to the main thread, so callers on the queue thread and on the app's thread report in
     * the same way.
     */
    private void unavailable(final String zone)
    {
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onAdUnavailable(zone);
            }
        });
    }

    private String zoneOf(String url)
    {
        synchronized (controllers)
        {
            // Same scan as findController, but it returns the map key, the zone the controller was
            // loaded for.
            for (Map.Entry<String, AdControllerImpl> entry : controllers.entrySet())
                if (entry.getValue().getLocalUrl().equals(url))
                    return entry.getKey();
        }
        return null;
    }

    /**
     * The engine's events: a loaded ad gets its local page written; a reward confirmation reaches
     * the app.
     */
    private class Events implements PelmeVexService.EventListener
    {
        @Override
        public void onEvent(String event, Bundle params)
        {
            // Each event must carry the controller's local URL as url; an event for an
            // unregistered URL, or with none, is ignored.
            final String url = params.getString("url");
            final String zone = zoneOf(url);
            if (zone == null)
                return;
            if (event.equals("ad-did-load"))
            {
                AdController controller = findController(url);
                try
                {
                    OutputStream out = new FileOutputStream(url.substring("file://".length()));
                    out.write(controller.getReplacedHtml().getBytes("UTF-8"));
                    out.close();
                }
                catch (Exception e)
                {
                    Loggy.adprovider("unable to write the ad page " + url, e);
                    // A page that cannot be written marks the ad failed through its controller.
                    controller.notifyFailed();
                }
            }
            else if (event.equals("reward-confirmation"))
            {
                main.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // This engine event, not ZoneListener.onRewardConfirmation, is what tells
                        // the app about a reward.
                        listener.onAdRewardConfirmation(zone);
                    }
                });
            }
        }

        @Override
        public void onError(int code, String message)
        {
            // Errors are only logged; the engine's running flag is left as it was.
            Loggy.controller("engine stopped: " + message);
        }
    }

    /**
     * A controller's lifecycle, handed to the app for its zone.
     */
    private class ZoneListener implements AdController.AdControllerListener
    {
        private final String zone;

        ZoneListener(String zone)
        {
            this.zone = zone;
        }

        private void post(Runnable r)
        {
            main.post(r);
        }

        @Override
        public void onAdDidLoad()
        {
        }

        @Override
        public void onAdDidFail()
        {
            // A failed ad reaches the app as onAdUnavailable for its zone, the same answer as an
            // unknown zone.
            unavailable(zone);
        }

        @Override
        public void onAdReady()
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onAdReady(zone);
                }
            });
        }

        @Override
        public void onAdShow()
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The app's started callback takes no zone.
                    listener.onAdStarted();
                }
            });
        }

        @Override
        public void onAdClose()
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onAdClosed(zone);
                }
            });
        }

        @Override
        public void onAdWillCleanup()
        {
        }

        @Override
        public void onAdDestroy()
        {
        }

        @Override
        public void onRewardConfirmation(HashMap<String, String> targets)
        {
        }
    }
}
