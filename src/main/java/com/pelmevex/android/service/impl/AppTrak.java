package com.pelmevex.android.service.impl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tracking: the manifest gives the tracking URL, to which each event's name is appended; the URL
 * is fetched in the background.
 */
public class AppTrak
{
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();
    private static volatile String trackingUrl = null;

    public static void setTrackingUrl(String url)
    {
        trackingUrl = url;
    }

    /**
     * The tracking URL for the event, or null while the manifest gave none.
     */
    public static String createURL(String event)
    {
        String base = trackingUrl;
        if (base == null || base.length() == 0)
            return null;
        try
        {
            return base + URLEncoder.encode(event, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return null;
        }
    }

    public static void trackURL(final String url)
    {
        if (url == null)
            return;
        queue.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    in.close();
                    conn.disconnect();
                }
                catch (Exception e)
                {
                    Loggy.adprovider("tracking failed for " + url, e);
                }
            }
        });
    }
}
