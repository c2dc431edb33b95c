/*
 * Downloads the playlist on a background thread into PlaylistStore, then builds per-ad-type
 * tracker URL maps from its basetracker template. getInstance keeps one shared loader and always
 * updates its API key. It starts a new thread whenever none is alive, so each call after a
 * finished run triggers a new download. Each run makes one attempt, and failures are only logged.
 */
package com.elmelia.client.android;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.EnumMap;
import java.util.Map;

final class PlaylistLoader implements Runnable {
    private Context context;
    /**
     * getInstance notifies on this monitor after every call, waking any thread waiting on it.
     */
    private static final Object lock = new Object();
    private static PlaylistLoader instance = null;
    
    private String apiKey;

    private Thread thread;

    private PlaylistLoader(Context context, String apiKey) {

        this.context = context;
        this.apiKey = apiKey;
        // make sure we only have one thread to download content on
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Synchronized, so concurrent callers cannot create two loaders. A running thread keeps its
     * context; only a restart picks up the new one.
     */
    static synchronized PlaylistLoader getInstance(Context context, String apiKey) {

        if (instance == null)
            instance = new PlaylistLoader(context, apiKey);
        
        // Remember the latest key
        instance.apiKey = apiKey;
        
        // make sure our worker thread is running
        if (instance.thread == null || instance.thread.getState() == Thread.State.TERMINATED) {
            instance.context = context;
            instance.thread = new Thread(instance);
            instance.thread.start();
        }
        
        synchronized(lock) {
            lock.notifyAll();
        }
        
        return instance;
    }
    
    /**
     * For every AdType and MeasureType, expands the template with the type's macros and the step.
     * The result is stored under the type name plus "tracker", the key AdHelper.sendTracker reads.
     * A null template yields null URLs, so no tracker fires.
     */
    private void buildTrackers(String basetracking) {
        Elmelia.AdType[] adtypes = Elmelia.AdType.values();
        for (Elmelia.AdType adtype : adtypes) {
            EnumMap<Elmelia.MeasureType, String> ept = new EnumMap<Elmelia.MeasureType, String>(Elmelia.MeasureType.class);
            Map<String, String> macros = Elmelia.buildAdMacros("na", "na", adtype, apiKey);
            Elmelia.MeasureType[] measures = Elmelia.MeasureType.values();
            for (Elmelia.MeasureType step : measures) {
                Elmelia.putMeasure(macros, step);

                String trackerUrl = null;
                if (basetracking != null) {
                	trackerUrl =  Elmelia.replaceMacros(basetracking, macros);
                }
                
                ept.put(step, trackerUrl);

                String key = adtype.toString() + "tracker";
                Elmelia.Logger.debug(this, "Created tracker :" + key + "And value :" + ept);
                PlaylistStore.put(key, ept);
            }
        }
    }

    private boolean fetchPlaylist() {
        boolean retval = false;
        try {
            Elmelia.Logger.debug(this,"Starting plist download");
            String pl = AdHelper.buildUrl(apiKey, context);
            Elmelia.Logger.verbose(this, "PL url = " + pl);

            URL target;
            InputStream plstream = null;
            boolean exception = true;
            target = new URL(pl);
            URLConnection conn = target.openConnection();
            // Only a 3000 ms read timeout is set; the connect timeout keeps its default.
            conn.setReadTimeout(3000);
            try {
                plstream = conn.getInputStream();
                PlaylistStore.load(plstream);
                String basetracking = PlaylistStore.getString("basetracker");
                buildTrackers(basetracking);
                exception = false;
            } catch (Exception e) {
                Elmelia.Logger.debug(this, "Exception in background thread in function fetchPlayList: " + " " + Elmelia.stackTraceToString(e) + e);
		    } finally {
		        // true only when loading and tracker building both finished; the stream is closed
		        // either way.
		        if (!exception) retval = true;
		        if (plstream != null) plstream.close();
		    }
        } catch (Exception e) {
            Elmelia.Logger.debug(this, "Exception in background thread in function fetchPlayList: " + " " + Elmelia.stackTraceToString(e) + e);
        } 
        return retval;
    }

    @Override
    public void run() {
        Elmelia.Logger.debug(this, "run method called on thread:"+thread.getId());
        try {
            fetchPlaylist();
        } catch (Exception e) {
            Elmelia.Logger.debug(this, "Exception in background thread" + ": " + Elmelia.stackTraceToString(e) + e);
        }
    }
}
