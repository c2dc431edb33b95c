/*
 * Describes one ad to its callers: PelmevexAPI sets its ids, targets, vars, local URL and
 * listener, HtmlAdProvider hands it the creative and each asset, and the ad view reports show,
 * close and reward through the notify methods.
 */
package com.pelmevex.android.service.mdos.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad: its HTML, its downloaded assets and its lifecycle state.
 */
public interface AdController
{
    /**
     * What a controller tells about its ad's lifecycle.
     */
    interface AdControllerListener
    {
        void onAdDidLoad();

        void onAdDidFail();

        void onAdReady();

        void onAdShow();

        void onAdClose();

        void onAdWillCleanup();

        void onAdDestroy();

        void onRewardConfirmation(HashMap<String, String> targets);
    }

    void decrementTotalAssets();

    /**
     * HtmlAdProvider passes the asset's key, its file path, its size or -1 on failure, and as
     * callback the count of assets handled so far, starting at 1; no further call follows a -1.
     */
    void fetchDone(String asset, String path, int size, int callback);

    String getHtmL();

    String getLineItemId();

    String getLocalAdId();

    String getLocalUrl();

    String getOrderId();

    String getProductType();

    String getReplacedHtml();

    HashMap<String, String> getSocialVars();

    Map<String, String> getSubstitutions();

    String getTarget();

    HashMap<String, String> getTargets();

    long getTimeCreated();

    String getURL();

    boolean hasRewardedConfirmation();

    boolean isClosed();

    boolean isFailed();

    boolean isLoaded();

    boolean loadDone();

    /**
     * HtmlAdProvider calls this instead of fetchDone when the entry has no assets.
     */
    void loadHTML();

    void notifyClose();

    void notifyDestroy();

    void notifyFailed();

    void notifyLoaded(boolean trackAdReady);

    void notifyReady();

    void notifyRewardConfirmation();

    void notifyShow();

    void notifyWillCleanup();

    void setAd(String name);

    void setHtml(String html);

    void setLineItemId(String lineId);

    void setListener(AdControllerListener l);

    void setLocalAdId(String localAdId);

    void setLocalUrl(String localUrl);

    void setMbrixVars(HashMap<String, String> src);

    void setOrderId(String orderId);

    void setReplacedHtml(String replacedHtml);

    void setTarget(HashMap<String, String> items);

    void setTargets(HashMap<String, String> newTargets);

    /**
     * Set after setHtml and before the first fetchDone.
     */
    void setTotalNumberOfAsset(int total);

    void show(Context context);

    void show(Context context, boolean newTask);
}
