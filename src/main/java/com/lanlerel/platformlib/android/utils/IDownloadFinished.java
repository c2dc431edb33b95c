/*
 * Callback receiving an integer result code and a byte array of data.
 */
package com.lanlerel.platformlib.android.utils;

public interface IDownloadFinished
{
    void onFinished(int result, byte[] data);
}
