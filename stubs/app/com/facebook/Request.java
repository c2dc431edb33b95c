/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.Request (only the members the app uses): sends
 * a Graph path with its parameters, the session's access token and the method to the Graph server
 * (base URL from the facebook.graph.url setting) and answers its JSON or its error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Request {

	private static final String TAG = "Request";

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	/** Runs the request on a worker thread; the callback runs on the calling thread's looper. */
	public void executeAsync() {
		// Returns nothing in this stub, where the SDK's executeAsync returns the RequestAsyncTask
		// that runs the request.
		Looper looper = Looper.myLooper();
		final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Response response = executeAndWait();
				handler.post(new Runnable() {
					public void run() {
						if (callback != null)
							callback.onCompleted(response);
					}
				});
			}
		}, "FacebookRequest").start();
	}

	public Response executeAndWait() {
		StringBuilder query = new StringBuilder();
		HttpURLConnection connection = null;
		try {
			for (String key : parameters.keySet())
				append(query, key, String.valueOf(parameters.get(key)));
			if (session != null && session.getAccessToken() != null)
				append(query, "access_token", session.getAccessToken());

			String path = graphPath.startsWith("/") ? graphPath : "/" + graphPath;
			String url = Settings.getGraphUrl() + path;
			boolean post = httpMethod == HttpMethod.POST;
			if (!post && query.length() > 0)
				url += "?" + query;

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(httpMethod.name());
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (post) {
				connection.setDoOutput(true);
				// The body is form-encoded in this stub, while the SDK sends a POST's parameters
				// as multipart/form-data.
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String body = in == null ? "" : read(in);
			if (Settings.isLoggingBehaviorEnabled(LoggingBehavior.REQUESTS))
				Log.d(TAG, httpMethod + " " + path + " -> " + status);
			return parse(status, body);
		} catch (IOException e) {
			return new Response(this, null, new FacebookRequestError(new FacebookException(e)));
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private Response parse(int status, String body) {
		try {
			Object value = new JSONTokener(body).nextValue();
			JSONObject json;
			if (value instanceof JSONObject)
				json = (JSONObject) value;
			else if (value instanceof JSONArray)
				json = new JSONObject().put("data", value);
			else
				json = new JSONObject().put("FACEBOOK_NON_JSON_RESULT", value);

			JSONObject error = json.optJSONObject("error");
			if (error != null)
				return new Response(this, null, new FacebookRequestError(error.optInt("code", FacebookRequestError.INVALID_ERROR_CODE),
						error.optString("type", null), error.optString("message", null)));
			if (status >= 400)
				return new Response(this, null, new FacebookRequestError(FacebookRequestError.INVALID_ERROR_CODE, null, "HTTP " + status));
			return new Response(this, GraphObject.Factory.create(json), null);
		} catch (JSONException e) {
			return new Response(this, null, new FacebookRequestError(new FacebookException(e)));
		}
	}

	private static void append(StringBuilder query, String key, String value) throws IOException {
		if (query.length() > 0)
			query.append('&');
		query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
		in.close();
		return out.toString("UTF-8");
	}

	@Override
	public String toString() {
		return "{Request: " + httpMethod + " " + graphPath + "}";
	}
}
