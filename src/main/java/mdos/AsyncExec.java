/*
 * Wraps one call to the client's native exec, with all its arguments, as a task that can be
 * submitted to a background executor.
 */
package mdos;

import android.webkit.WebView;

class AsyncExec implements Runnable {
	final WebViewClient client;
	final WebView view;
	final String qId, svcid, headers, data;
	AsyncExec(final WebViewClient c, final WebView v, final String q, final String s, final String h, final String d) {
		client = c;
		view = v;
		qId = q;
		svcid = s;
		headers = h;
		data = d;
	}
	
	@Override
	public void run() {
		client.exec(view, qId, svcid, headers, data);
	}
}
