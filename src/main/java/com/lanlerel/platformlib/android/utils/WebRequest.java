package com.lanlerel.platformlib.android.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the queued form parameters to the given URL on a background task; the response and any
 * exception are ignored.
 */
public class WebRequest
{

    /**
     * Shared queue: every parameter added before a SendRequest call goes out with that request.
     */
    protected static List<NameValuePair> m_RequestParams = new ArrayList<NameValuePair>(2);

    public static void AddRequestParam(String name, String value)
    {
        m_RequestParams.add(new BasicNameValuePair(name, value));
    }

    public static void SendRequest(Context context, String url)
    {
        // The queue is taken and cleared on the calling thread, so later parameters go with the next request.
        final List<NameValuePair> requestParams = new ArrayList<NameValuePair>(m_RequestParams);
        m_RequestParams.clear();
        class SendRequestTask extends AsyncTask<Void, Void, String>
        {
            @Override
            protected String doInBackground(Void... params)
            {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                try
                {
                    httpPost.setEntity(new UrlEncodedFormEntity(requestParams));
                    httpClient.execute(httpPost);
                } catch (ClientProtocolException e)
                {
                } catch (IOException e)
                {
                }

                return "";
            }

            @Override
            protected void onPostExecute(String result)
            { }
            
        }

        new SendRequestTask().execute(null, null, null);
    }
}
