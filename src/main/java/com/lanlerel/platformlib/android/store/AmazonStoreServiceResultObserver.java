/*
 * Receives Amazon purchasing SDK responses and hands each result to the callback stored in the
 * service's responseCallbacks under the response's request id. The purchase, item data and
 * purchase updates handlers each remove their callback before using it, and a response with an
 * unknown id is only logged. Results use code 0 for success, 1 for a failure or invalid SKU, and 2
 * for an item already owned. onSdkAvailable starts the user id request, whose answer fills the
 * service's userId or its failure flag. Purchase updates arrive in pages: while the SDK reports
 * more, the same callback is re-registered for the next offset.
 */
package com.lanlerel.platformlib.android.store;

import android.app.Activity;
import android.util.Log;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;
import com.amazon.inapp.purchasing.Receipt;
import com.lanlerel.platformlib.android.utils.JNICallback;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class AmazonStoreServiceResultObserver extends PurchasingObserver
{
    /**
     * Service whose callback map and user id fields this observer reads and writes.
     */
    final AmazonStoreService service;
        
    public AmazonStoreServiceResultObserver(AmazonStoreService service, Activity activity)
    {
        super(activity);
        this.service = service;
    }
    
    @Override
    public void onGetUserIdResponse(final GetUserIdResponse response) 
    {
        // Only SUCCESSFUL and FAILED are handled; any other status leaves both fields as they
        // were.
        switch (response.getUserIdRequestStatus()) 
        {
            case SUCCESSFUL:
                Log.d(TAG, "onGetUserIdResponse successful. UserId: " + response.getUserId());
                service.userId = response.getUserId();
                break;
    
            case FAILED:
                Log.d(TAG, "onGetUserIdResponse failed: " + response.toString());
                service.userIdRetrievalFailed = true;
                break;
        }
    }
    
    @Override
    public void onPurchaseResponse(PurchaseResponse response)
    {
        // Removing the entry instead of reading it means a second response with the same id finds
        // no callback and is only logged.
        JNICallback callback = service.responseCallbacks.remove(response.getRequestId());
        if(callback == null)
        {
            Log.d(TAG, "onPurchaseResponse. Callback not found requestId: " + response.getRequestId());
        }
        else
            switch (response.getPurchaseRequestStatus()) 
            {
                case SUCCESSFUL:
                    Log.d(TAG, "onPurchaseResponse successful");
                    Log.i(TAG, "User Id: " + response.getUserId());
                    
                    // On success the result array holds the receipt's purchase token first and the
                    // user id second.
                    callback.call(0, new String[]{ response.getReceipt().getPurchaseToken(), response.getUserId()});
                    break;
        
                case FAILED:
                    Log.d(TAG, "onPurchaseResponse. Purchase failed: " + response.toString());
                    callback.call(1);
                    
                    break;
                // Code 2 lets the caller tell an item that is already owned apart from a plain
                // failure, which gets code 1.
                case ALREADY_ENTITLED:
                    Log.d(TAG, "onPurchaseResponse. Item already owned, cant purchase");
                    callback.call(2);
                    break;
                    
                case INVALID_SKU:
                    Log.d(TAG, "onPurchaseResponse. Purchase, invalid SKU: " + response.toString());
                    callback.call(1);
                    break;
            }
    }

    @Override
    public void onItemDataResponse(ItemDataResponse response)
    {
        JNICallback callback = service.responseCallbacks.remove(response.getRequestId());
        if(callback == null)
        {
            Log.d(TAG, "onItemDataResponse. Callback not found requestId: " + response.getRequestId());
        }
        else
            switch (response.getItemDataRequestStatus()) 
            {
                // Partial success is handled like full success: the available items are returned
                // and the unavailable SKUs are only logged.
                case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                case SUCCESSFUL:
                    Log.d(TAG, "onItemDataResponse successful");
                    // Skus that you can purchase through your app
                    
                    Map<String, Item> itemsMap = response.getItemData();
                    // Sized from the map and filled by index in map iteration order; three items,
                    // for example, fill skus[0] to skus[2].
                    SkuInfo[] skus = new SkuInfo[itemsMap.size()];
                    
                    int i = 0;
                    for (Item item : itemsMap.values())
                    {
                        // The currency is always passed as "USD", and the item type as its enum
                        // constant name.
                        skus[i++] = new SkuInfo(item.getSku(), item.getPrice(), "USD",  item.getItemType().name(), item.getTitle(), item.getDescription());
                    }

                    // Skus that are unavailable for purchase, only logged.
                    final Set<String> unavailableSkus = response.getUnavailableSkus();
                    
                    if (!unavailableSkus.isEmpty())
                    {
                        Log.d(TAG, "Unavailable SKUs ("+unavailableSkus.size()+"): " + unavailableSkus.toString());
                    }
                    
                    callback.call(0, skus);  
                    break;
        
                case FAILED:
                    Log.d(TAG, "onItemDataResponse failed: " + response.toString());
                    callback.call(1);
                    break;
            }
    }
    
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response)
    {
        JNICallback callback = service.responseCallbacks.remove(response.getRequestId());
        if(callback == null)
        {
            Log.d(TAG, "onPurchaseUpdatesResponse. Callback not found requestId: " + response.getRequestId());
        }
        else
            switch (response.getPurchaseUpdatesRequestStatus()) 
            {
                case SUCCESSFUL:
                    Log.d(TAG, "onPurchaseResponse successful");
                    // Process receipts
                    
                     Set<PurchaseInfo> retlist = new HashSet<PurchaseInfo>();
                    
                    if (!response.getReceipts().isEmpty())
                    {
                        for (final Receipt receipt : response.getReceipts()) 
                        {
                            Log.d(TAG, "  owned sku: " + receipt.getSku() + " userId: " + response.getUserId());
                            
                            retlist.add(new PurchaseInfo(receipt.getSku(), receipt.getPurchaseToken(), response.getUserId()));
                        }
                    }
                    
                    // A revoked SKU removes every collected purchase of that SKU: receipts for A
                    // and B with B revoked leave only A.
                    String[] revokedSkus = response.getRevokedSkus().toArray(new String[response.getRevokedSkus().size()]);
                    if(revokedSkus.length != 0)
                    {
                        Log.d(TAG, "  !revoked skus ("+revokedSkus.length+"): " + Arrays.toString(revokedSkus));
                        
                        // drop purchases whose sku has been revoked
                        List<String> revokedList = Arrays.asList(revokedSkus);
                        // An explicit iterator is used because removing from the set inside a
                        // for-each loop would throw ConcurrentModificationException.
                        for(Iterator<PurchaseInfo> it = retlist.iterator(); it.hasNext(); )
                        {
                            if(revokedList.contains(it.next().sku))
                                it.remove();
                        }
                    }
                    
                    // If there are more receipts to be queried.
                    if (response.isMore()) 
                    {
                        Log.d(TAG, " more sku to query...");
                        
                        // The same callback is stored under the new request id and continues from
                        // this response's offset, so it is invoked only once a page reports no
                        // more receipts.
                        String requestId = PurchasingManager.initiatePurchaseUpdatesRequest(response.getOffset());
                        service.responseCallbacks.put(requestId, callback);
                    }
                    else
                    {
                        // Success passes the purchases collected from this response, with revoked
                        // SKUs already removed.
                        callback.call(0, retlist.toArray(new PurchaseInfo[retlist.size()]));  
                    }
                    break;
        
                case FAILED:
                    Log.d(TAG, "onPurchaseResponse failed: " + response.toString());
                    callback.call(1);
                    break;
            }
    }

    @Override
    public void onSdkAvailable(boolean isSandboxMode) 
    {
        Log.d(TAG, "Amazon store sandbox mode: " + isSandboxMode);
        // The user id is requested only after the SDK reports it is available; until the answer
        // arrives, the service's getAccountName returns null.
        PurchasingManager.initiateGetUserIdRequest();
    }
    
    
    private static final String TAG = "AmazonStore";
}
