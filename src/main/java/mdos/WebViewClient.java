/*
 * Routes mdb URLs loaded in a WebView to native exec. setQItem stores headers and data under a
 * query id, and loading an mdb URL naming that id removes the item and runs exec, either inline or
 * on bgQ. execJS runs script on the main thread, and getReply blocks until localQ holds a reply.
 */
package mdos;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelmevex.android.service.impl.Loggy;

public class WebViewClient extends android.webkit.WebViewClient
{
	public static final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * A single worker thread, so asynchronous execs run one at a time in submission order.
	 */
	public static final ExecutorService bgQ = Executors.newSingleThreadExecutor();
	
	public Map<String,List<String>> localQ = new HashMap<String,List<String>>();
	public Map<String,Condition> localQCond = new HashMap<String,Condition>();
	
	public Lock localQLock = new ReentrantLock();
	public Map<String,List<String>> jsQ = new HashMap<String,List<String>>();
	public Lock jsQLock = new ReentrantLock();

	private String clid;
	
	public void execJS (final WebView view, final String script) {
		uiHandler.post(new Runnable() {
			public void run () {
				try {
					view.loadUrl("javascript:" + script);
				} catch (java.lang.Exception e) {
					Loggy.activity("problem encountered attempting to laod javascript in webview.  javascript:" + script, e);
				}
			}
		});
	}

	/*
	 * Returns the queued reply for the given id, blocking until one is available.
	 */
	public List<String> getReply(String qid) {
		localQLock.lock();
		List<String> reply = localQ.remove(qid);
		if (reply == null) {
			// With no reply yet, a new condition is registered under qid and awaited, which
			// releases localQLock; whoever stores the reply must signal it while holding that
			// lock.
			Condition cond = localQLock.newCondition();
			localQCond.put(qid, cond);
			cond.awaitUninterruptibly();
			reply = localQ.remove(qid);
		}
		localQLock.unlock();
		return reply;
	}
	
	public void setQItem(String qid, String headers, String data) {
		// Headers sit at index 0 and data at index 1; a later call for the same qid replaces an
		// item that has not been consumed.
		List<String> qitem = new ArrayList<String>();
		qitem.add(headers);
		qitem.add(data);
		jsQLock.lock();
		jsQ.put(qid, qitem);
		jsQLock.unlock();
	}
	
	public native void cleanup();
	final native void exec(WebView v, String qid, String svcid, String headers, String data);
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView v, String url) {
		boolean handled = false;
		URI u = null;
		try {
			u = new URI(url);
		} catch (URISyntaxException e) {
			// A URL that cannot be parsed returns false, so the WebView loads it normally.
			return handled;
		}
		String scheme = u.getScheme();
		if (scheme != null && scheme.equals("mdb")) {
			// Every mdb URL is claimed, even when no item is queued for its id.
			handled = true;
			String qid = u.getHost();
			String svcid = u.getPath();
			String qs = u.getQuery();
			Boolean async = false;
			jsQLock.lock();
			List<String> qitem = jsQ.remove(qid);
			jsQLock.unlock();
			if (qitem != null) {
				String headers = qitem.get(0);
				String data = qitem.get(1);
				JSONObject hdrs = null;
				try {
					hdrs = new JSONObject(headers);
				} catch (JSONException e) {}
				// Only the presence of X-MDOS-Async counts; headers that are not a JSON object run
				// synchronously.
				if (hdrs != null)
					async = hdrs.has("X-MDOS-Async");
				if (qs != null)
					svcid = svcid.concat("?").concat(qs);
				if (async)
					bgQ.submit(new AsyncExec(this, v, qid, svcid, headers, data));
				else
					exec(v, qid, svcid, headers, data);
			}
		}
		return handled;
	}
	
}
