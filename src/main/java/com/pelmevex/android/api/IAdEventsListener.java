package com.pelmevex.android.api;

/**
 * What the SDK reports to the app. Callbacks arrive on the main thread.
 */
public interface IAdEventsListener
{
    void onAdClicked(String zone, String data);

    void onAdClosed(String zone);

    void onAdReady(String zone);

    void onAdRewardConfirmation(String zone);

    void onAdStarted();

    void onAdUnavailable(String zone);

    void onStarted(String status);
}
