package com.pelmevex.android.service.manifest;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry of the manifest: the zone it fills, its ad unit, order and line item ids, the creative
 * URL and the assets that the creative's placeholders stand for.
 */
public class AdSource
{
    public final String zone;
    public final String adunit;
    public final String orderId;
    public final String lineItemId;
    public final String creative;
    public final Map<String, String> assets = new LinkedHashMap<String, String>();

    public AdSource(JSONObject entry)
    {
        zone = entry.optString("zone");
        adunit = entry.optString("adunit", zone);
        orderId = entry.optString("orderId");
        lineItemId = entry.optString("lineItemId");
        creative = entry.optString("creative");
        JSONObject list = entry.optJSONObject("assets");
        if (list != null)
        {
            Iterator<String> keys = list.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                assets.put(key, list.optString(key));
            }
        }
    }
}
