package com.pelmevex.android.service.mdos.network;

import com.pelmevex.android.service.manifest.AdSource;

/**
 * A source of creatives, set up from one manifest entry.
 */
public interface AdSourceProvider
{
    void setAdSourceProperties(AdSource props);
}
