package com.pelmevex.android.service.impl;

import com.pelmevex.android.service.mdos.network.AdController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/**
 * The manifest's HTML creatives: fetches the creative of its manifest entry and downloads each of
 * its assets into the ad's folder, reporting each one to the controller.
 */
public class HtmlAdProvider extends AdProviderBase
{
    /**
     * The text at the URL, or null when it cannot be had.
     */
    public String fetchText(String url)
    {
        return retrieve(url);
    }

    public void fetchCreative(AdController controller, File folder)
    {
        String html = retrieve(props.creative);
        if (html == null)
        {
            controller.notifyFailed();
            return;
        }
        controller.setHtml(html);
        controller.setTotalNumberOfAsset(props.assets.size());
        if (props.assets.isEmpty())
        {
            controller.loadHTML();
            return;
        }
        int index = 0;
        for (Map.Entry<String, String> asset : props.assets.entrySet())
        {
            File file = new File(folder, "asset" + index++);
            int size = download(asset.getValue(), file);
            controller.fetchDone(asset.getKey(), file.getAbsolutePath(), size, index);
            if (size == -1)
                return;
        }
    }

    /**
     * Writes the body at the URL to the file; its size, or -1 when it fails.
     */
    private int download(String url, File file)
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return -1;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int size = 0;
            int read;
            while ((read = in.read(buf)) != -1)
            {
                out.write(buf, 0, read);
                size += read;
            }
            out.close();
            in.close();
            return size;
        }
        catch (Exception e)
        {
            Loggy.adprovider("unable to download asset " + url, e);
            return -1;
        }
    }
}
