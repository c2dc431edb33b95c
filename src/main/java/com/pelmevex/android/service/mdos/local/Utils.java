package com.pelmevex.android.service.mdos.local;

import android.os.Bundle;
import android.os.Environment;

import java.util.HashMap;

public class Utils
{
    /**
     * True when external storage is mounted, where the ads' assets are kept.
     */
    public static boolean isSdCardPresent()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A new Bundle with the map's entries; an empty one for null.
     */
    public static Bundle hashMapToBundle(HashMap<String, String> map)
    {
        Bundle bundle = new Bundle();
        if (map != null)
        {
            for (String key : map.keySet())
            {
                bundle.putString(key, map.get(key));
            }
        }
        return bundle;
    }
}
