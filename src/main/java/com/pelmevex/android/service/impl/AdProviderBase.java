/*
 * Gives ad source providers a stored AdSource and a helper that downloads a URL's whole body as a
 * string over a direct connection. The helper returns null on a malformed URL or any I/O failure,
 * so callers need only a null check.
 */
package com.pelmevex.android.service.impl;

import com.pelmevex.android.service.manifest.AdSource;
import com.pelmevex.android.service.mdos.network.AdSourceProvider;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Common operations shared by ad source providers.
 */
public abstract class AdProviderBase implements AdSourceProvider
{
    protected AdSource props = null;

    private String readContent(InputStreamReader fstream) throws IOException
    {
        // Reads in 1024-char chunks until read returns -1; a zero-length read appends nothing and
        // the loop continues.
        StringBuffer cbuf = new StringBuffer();
        char[] buf = new char[1024];
        int read;
        do
        {
            read = fstream.read(buf);
            if (read > 0)
            {
                cbuf.append(buf, 0, read);
            }
        }
        while (read != -1);

        return cbuf.toString();
    }

    protected String retrieve(String urlpath)
    {
        URL url = null;
        try
        {
            url = new URL(urlpath);
        }
        catch (MalformedURLException e)
        {
            Loggy.adprovider("unable to retrieve creative... malformed url " + urlpath, e);
        }
        // The malformed URL was already logged; null tells the caller nothing was retrieved.
        if (url == null)
            return null;

        InputStreamReader fstream = null;
        try
        {
            // Proxy.NO_PROXY connects directly, ignoring any system proxy settings.
            URLConnection urlConn = url.openConnection(Proxy.NO_PROXY);
            urlConn.setRequestProperty("User-Agent", "");

            // The reader decodes bytes with the platform default charset.
            fstream = new InputStreamReader(new BufferedInputStream(urlConn.getInputStream()));
            String data = readContent(fstream);
            fstream.close();
            return data;
        }
        catch (IOException e)
        {
            Loggy.adprovider("problem encountered retrieving creative html for " + urlpath);
        }
        finally
        {
            // Closes the reader if reading threw; after a successful read this repeats the earlier
            // close, which has no further effect.
            if (fstream != null)
            {
                try
                {
                    fstream.close();
                }
                catch (IOException e)
                {

                }
            }
        }
        return null;
    }

    @Override
    public void setAdSourceProperties(AdSource props)
    {
        this.props = props;
    }

}
