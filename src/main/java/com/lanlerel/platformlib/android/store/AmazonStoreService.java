/*
 * Adapts the Amazon in-app purchasing SDK to the Store interface. Each asynchronous request (item
 * data, purchase updates, purchase) is started through PurchasingManager, and its callback is
 * stored in responseCallbacks under the request id the SDK returns. The observer registered in
 * onCreate later removes that callback using the response's request id and invokes it. userId and
 * userIdRetrievalFailed are written only by the observer, so getAccountName returns null until the
 * user id response arrives. init, consume and checkLicense answer at once with code 0.
 */
package com.lanlerel.platformlib.android.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.utils.JNICallback;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;


public class AmazonStoreService extends PlatformLibService implements Store
{
    /**
     * Request id to the callback awaiting that response; entries are added here and removed by the
     * observer when the matching response arrives.
     */
    ConcurrentHashMap<String, JNICallback> responseCallbacks;
    /**
     * Set by the observer on a successful user id response; null until then.
     */
    String userId;
    boolean userIdRetrievalFailed;
    
    private static final String TAG = "AmazonStore";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        
        // Created before the observer is registered, so any response handler can find the map.
        responseCallbacks = new ConcurrentHashMap<String, JNICallback>();
        Set<String> skus = new HashSet<String>();
        
        // init manager
        PurchasingManager.registerObserver(
                                            new AmazonStoreServiceResultObserver(this, activity)    );
    }
    
    @Override
    public void init(String requestId, final JNICallback callback)
    {
        callback.call(0);
    }
    
    @Override
    public String getServiceType()
    {
        return "STORE";
    }

    @Override
    public String getPlatform()
    {
        return "Amazon";
    }

    @Override
    public String getAccountName()
    {
        return this.userId;
    }

    @Override
    public boolean isAccountNameRetrievalFailed()
    {
        return this.userIdRetrievalFailed;
    }

    @Override
    public void openStorePage(String packageName)
    {
        Log.d(TAG,packageName);
        
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void querySkuInfo(String[] skulist, JNICallback callback)
    {
        // The SKU array becomes a set, so duplicate SKUs are requested only once; the returned id
        // is the key the observer uses to find this callback.
        String requestId = PurchasingManager.initiateItemDataRequest(new HashSet<String>( Arrays.asList(skulist)) );
        responseCallbacks.put(requestId, callback);
    }

    @Override
    public void queryInventory(JNICallback callback)
    {
        // Offset.BEGINNING asks for receipts from the start; the observer re-registers this
        // callback for each further page.
        String requestId = PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
        responseCallbacks.put(requestId, callback);
    }

    @Override
    public void purchase(String sku, String requestId, JNICallback callback)
    {
        // The caller's requestId is not used; the SDK's own id keys the callback.
        String id = PurchasingManager.initiatePurchaseRequest(sku);
        responseCallbacks.put(id, callback);
    }

    @Override
    public void consume(String purchaseToken, JNICallback callback)
    {
        // consuming is a no-op here, always reports success
        callback.call(0);
    }

    @Override
    public void checkLicense(String data_signature, JNICallback callback)
    {
        callback.call(0);
    }


}
