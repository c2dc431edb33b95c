package com.pelmevex.android.service.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.mdos.local.Utils;
import com.pelmevex.android.service.mdos.network.AdController;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AdControllerImpl implements AdController
{

    private final PelmeVexService service;
    private volatile String html;
    private String localUrl;
    private String replacedHtml;
    private String localAdId;
    private final HashMap<String, String> socialVars;
    /**
     * Number of assets expected; loading completes when the substitutions map reaches this count.
     */
    private final AtomicInteger totalAssets = new AtomicInteger(0);
    private Map<String, String> substitutions;
    private AdControllerListener listener;
    private volatile State state;
    private HashMap<String, String> targets;
    /**
     * Set to true by notifyRewardConfirmation and never reset in this class; it is replayed to new
     * listeners.
     */
    private boolean rewardedConfirmation;
    /**
     * Construction time in milliseconds since the epoch, read through getTimeCreated.
     */
    private Long created;
    private String orderId;
    private String lineItemId;

    public AdControllerImpl(PelmeVexService service)
    {
        this.service = service;
        this.state = State.CREATED;
        this.rewardedConfirmation = false;
        socialVars = new HashMap<String, String>();
        substitutions = new Hashtable<String, String>();
        created = System.currentTimeMillis();
    }

    @Override
    public void decrementTotalAssets()
    {
        // When the lowered target meets the assets already fetched, no fetchDone is left to load.
        if (totalAssets.decrementAndGet() == substitutions.size())
        {
            loadHTML();
        }
    }

    @Override
    public void fetchDone(String asset, String path, int size, int callback)
    {
        // A size of -1 marks a failed download, and the whole ad fails rather than loading with a
        // missing asset.
        if (size == -1)
        {
            notifyFailed();
        }
        else
        {
            substitutions.put(asset, "file://" + path);
            // Example: with setTotalNumberOfAsset(3), the third distinct asset brings the size to
            // 3 and triggers loadHTML. Reporting the same asset twice overwrites its entry and
            // does not advance the count.
            if (substitutions.size() >= totalAssets.get())
            {
                loadHTML();
            }
        }
    }

    @Override
    public String getHtmL()
    {
        return html;
    }

    @Override
    public String getLineItemId()
    {
        return lineItemId;
    }

    @Override
    public String getLocalAdId()
    {
        return localAdId;
    }

    @Override
    public String getLocalUrl()
    {
        return localUrl;
    }

    @Override
    public String getOrderId()
    {
        return orderId;
    }

    @Override
    public String getProductType()
    {
        // Requires setTargets to have been called with a non-null map.
        return targets.get("adunit");
    }

    @Override
    public String getReplacedHtml()
    {
        // The result is built once and cached; a later setHtml or a new substitution does not
        // refresh it unless setReplacedHtml(null) clears the cache.
        if (replacedHtml != null)
        {
            return replacedHtml;
        }
        String html = this.html;
        for (String key : substitutions.keySet())
        {
            // Occurrences are replaced one key at a time, on the running result, in the map's
            // iteration order.
            html = html.replace(key, substitutions.get(key));
        }
        replacedHtml = html;
        return replacedHtml;
    }

    @Override
    public HashMap<String, String> getSocialVars()
    {
        return socialVars;
    }

    @Override
    public Map<String, String> getSubstitutions()
    {
        return substitutions;
    }

    @Override
    public String getTarget()
    {
        HashMap<String, String> tgt = getTargets();
        if (tgt == null)
            return null;
        return tgt.get("adunit");
    }

    @Override
    public HashMap<String, String> getTargets()
    {
        return targets;
    }

    @Override
    public long getTimeCreated()
    {
        return created;
    }

    @Override
    public String getURL()
    {
        return getLocalUrl();
    }

    @Override
    public boolean hasRewardedConfirmation()
    {
        return rewardedConfirmation;
    }

    @Override
    public boolean isClosed()
    {
        Loggy.controller("url: " + getLocalUrl() + ", " + "isClosed: " + (state == State.CLOSE || state == State.WILL_CLEANUP || state == State.DESTROYED));
        // Closed covers CLOSE and the later stages WILL_CLEANUP and DESTROYED.
        return (state == State.CLOSE || state == State.WILL_CLEANUP || state == State.DESTROYED);
    }

    @Override
    public boolean isFailed()
    {
        Loggy.controller("url: " + getLocalUrl() + ", " + "isFailed: " + (state == State.DID_FAIL));
        return (state == State.DID_FAIL);
    }

    @Override
    public boolean isLoaded()
    {
        Loggy.controller("url: " + getLocalUrl() + ", " + "isReady: " + (state == State.DID_LOAD || state == State.READY));
        // Both DID_LOAD and READY count as loaded; loadHTML passes through DID_LOAD to READY in
        // one call.
        return (state == State.DID_LOAD || state == State.READY);
    }

    @Override
    public boolean loadDone()
    {
        return true;
    }

    @Override
    public void loadHTML()
    {
        Loggy.controller("loadHTML(" + substitutions + ")");
        // Success goes to DID_LOAD and then READY, so the listener hears onAdDidLoad followed by
        // onAdReady.
        if (Utils.isSdCardPresent())
        {
            notifyLoaded(true);
            notifyReady();
        }
        else
        {
            // DID_FAIL is set directly rather than through notifyFailed, so no ad-did-fail event
            // is sent here. The service is stopped and reports error 10, and any later
            // notifyFailed call is dropped.
            state = State.DID_FAIL;
            if (listener != null)
            {
                listener.onAdDidFail();
            }
            service.engineStop();
            service.notifyError(10, "SD card is not available");
        }
    }

    @Override
    public void notifyClose()
    {
        Loggy.controller("notifyClose");
        state = State.CLOSE;
        if (listener != null)
        {
            listener.onAdClose();
        }
    }

    @Override
    public void notifyDestroy()
    {
        Loggy.controller("notifyDestroy");
        state = State.DESTROYED;
        if (listener != null)
        {
            listener.onAdDestroy();
        }
    }

    @Override
    public synchronized void notifyFailed()
    {
        // Synchronized and idempotent: fetchDone and show can each call this, possibly more than
        // once, but only the first call made while the state is not DID_FAIL notifies the listener
        // and the service.
        if (state == State.DID_FAIL)
        {
            Loggy.controller("ad already failed. dropping additional - notifyFailed call");
            return;
        }
        state = State.DID_FAIL;
        Loggy.controller("notifyFailed");
        if (listener != null)
        {
            listener.onAdDidFail();
        }
        Bundle params = new Bundle();
        params.putString("url", localUrl);
        service.notify("ad-did-fail", params);
    }

    @Override
    public void notifyLoaded(boolean trackAdReady)
    {
        Loggy.controller("notifyLoaded");
        // When called from loadHTML, DID_LOAD lasts only until notifyReady follows.
        state = State.DID_LOAD;
        if (trackAdReady)
        {
            AppTrak.trackURL(AppTrak.createURL("AdReady"));
        }
        if (listener != null)
        {
            listener.onAdDidLoad();
        }

        Bundle params = new Bundle();
        params.putString("url", localUrl);
        // Requires targets to be set; the adunit entry is sent with the load event.
        params.putString("adunit", targets.get("adunit"));
        service.notify("ad-did-load", params);
    }

    @Override
    public void notifyReady()
    {
        Loggy.controller("notifyReady");
        state = State.READY;
        if (listener != null)
        {
            listener.onAdReady();
        }
    }

    @Override
    public void notifyRewardConfirmation()
    {
        Loggy.controller("notifyRewardConfirmation");
        // Set before the listener call, so a listener attached later still receives
        // onRewardConfirmation through setListener.
        rewardedConfirmation = true;
        if (listener != null)
        {
            listener.onRewardConfirmation(targets);
        }

        // The url key is added on top of the bundle built from the targets.
        Bundle params = Utils.hashMapToBundle(targets);
        params.putString("url", localUrl);
        service.notify("reward-confirmation", params);
    }

    @Override
    public void notifyShow()
    {
        Loggy.controller("notifyShow");
        state = State.SHOW;
        if (listener != null)
        {
            listener.onAdShow();
        }
    }

    @Override
    public void notifyWillCleanup()
    {
        Loggy.controller("notifyWillCleanup");
        state = State.WILL_CLEANUP;
        if (listener != null)
        {
            listener.onAdWillCleanup();
        }
    }

    @Override
    public void setAd(String name)
    {
        setLocalAdId(name);
    }

    @Override
    public void setHtml(String html)
    {
        this.html = html;
    }

    @Override
    public void setLineItemId(String lineId)
    {
        lineItemId = lineId;
    }

    /**
     * Sets the listener and immediately replays the current state to it.
     */
    @Override
    public void setListener(AdControllerListener l)
    {
        listener = l;
        Loggy.controller("adLoaded: " + (state == State.READY));
        if (listener != null)
        {
            // The reward is replayed before the state callback, and not at all once the ad is
            // destroyed.
            if (state != State.DESTROYED && rewardedConfirmation)
            {
                listener.onRewardConfirmation(targets);
            }
            Loggy.controller("setListener:" + l + ":" + state);
            // CREATED is the only state without a case; it reaches default and nothing is
            // replayed.
            switch (state)
            {
            case DID_LOAD:
                listener.onAdDidLoad();
                break;
            case DID_FAIL:
                listener.onAdDidFail();
                break;
            case READY:
                listener.onAdReady();
                break;
            case SHOW:
                listener.onAdShow();
                break;
            case CLOSE:
                listener.onAdClose();
                break;
            case WILL_CLEANUP:
                listener.onAdWillCleanup();
                break;
            case DESTROYED:
                listener.onAdDestroy();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void setLocalAdId(String localAdId)
    {
        this.localAdId = localAdId;
    }

    @Override
    public void setLocalUrl(String localUrl)
    {
        this.localUrl = localUrl;
    }

    @Override
    public void setMbrixVars(HashMap<String, String> src)
    {
        // A null map clears all vars; otherwise entries are merged, e.g. existing {a=1,b=2} with
        // src {b=3} becomes {a=1,b=3}.
        if (src == null)
        {
            socialVars.clear();
        }
        else
        {
            for (String key : src.keySet())
            {
                socialVars.put(key, src.get(key));
            }
        }
    }

    @Override
    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    @Override
    public void setReplacedHtml(String replacedHtml)
    {
        this.replacedHtml = replacedHtml;
    }

    @Override
    public void setTarget(HashMap<String, String> items)
    {
        setTargets(items);
    }

    @Override
    public void setTargets(HashMap<String, String> newTargets)
    {
        this.targets = newTargets;
    }

    @Override
    public void setTotalNumberOfAsset(int total)
    {
        // Set this before downloads report through fetchDone, since each fetchDone compares
        // against the current total. With the default 0, the first fetchDone would already trigger
        // loadHTML.
        this.totalAssets.set(total);
    }

    @Override
    public void show(Context context)
    {
        show(context, false);
    }

    @Override
    public void show(Context context, boolean newTask)
    {
        // Any state other than READY fails the ad, including a second show after notifyShow has
        // set SHOW; show itself leaves the state at READY.
        if (state != State.READY)
        {
            notifyFailed();
            return;
        }

        // The SD card check done at load time is repeated here, since the card may have been
        // removed in the meantime.
        if (!Utils.isSdCardPresent())
        {
            notifyFailed();
            return;
        }

        AppTrak.trackURL(AppTrak.createURL("AdShowing"));
        Loggy.controller("show");
        Intent i = new Intent(context, AdViewActivity.class);
        i.putExtra("url", localUrl);
        if (newTask)
        {
            // Needed when context is not an Activity, since Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The adunit extra is omitted when targets was never set, while url and socialrewards are
        // always sent.
        if (targets != null)
        {
            i.putExtra("adunit", targets.get("adunit"));
        }
        i.putExtra("socialrewards", true);
        context.startActivity(i);
    }

    /**
     * Lifecycle stages, each with a fixed integer code from -1 for CREATED to 6 for DESTROYED, one
     * less than its ordinal.
     */
    enum State
    {
        CREATED(-1), DID_LOAD(0), DID_FAIL(1), READY(2), SHOW(3), CLOSE(4), WILL_CLEANUP(5), DESTROYED(6);

        final int state;

        private State(int value)
        {
            state = value;
        }

        public int getValue()
        {
            return state;
        }
    }
}
