/*
 * Wraps an integer id and forwards each result code, with optional data, to Native.onCallback
 * under that id; call(int) passes null data.
 */
package com.lanlerel.platformlib.android.utils;

import com.lanlerel.platformlib.android.jni.Native;

public class JNICallback
{
    private int id;

    public JNICallback(int _id)
    {
        this.id = _id;
    }

    public int GetId()
    {
        return this.id;
    }

    public void call(int result)
    {
        Native.onCallback(this.id, result, null);
    }

    public void call(int result, Object data)
    {
        Native.onCallback(this.id, result, data);
    }

}
