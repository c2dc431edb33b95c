package com.pelmevex.android.service;

import android.os.Bundle;

import com.pelmevex.android.service.impl.Loggy;

/**
 * The SDK's engine and event bus: controllers report their events and errors here, and the
 * listener (the API) hands them on to the app.
 */
public class PelmeVexService
{
    /**
     * Receives the events and errors of the engine.
     */
    public interface EventListener
    {
        void onEvent(String event, Bundle params);

        void onError(int code, String message);
    }

    private final EventListener listener;
    private volatile boolean running = true;

    public PelmeVexService(EventListener listener)
    {
        this.listener = listener;
    }

    public boolean isRunning()
    {
        return running;
    }

    public void engineStop()
    {
        running = false;
    }

    public void notifyError(int code, String message)
    {
        Loggy.controller("error " + code + ": " + message);
        listener.onError(code, message);
    }

    public void notify(String event, Bundle params)
    {
        Loggy.controller("event " + event + " " + params);
        listener.onEvent(event, params);
    }
}
