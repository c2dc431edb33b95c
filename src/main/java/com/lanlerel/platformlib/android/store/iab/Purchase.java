package com.lanlerel.platformlib.android.store.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned purchase as the billing service reports it: its JSON as sent and the signature over
 * that JSON. The JSON and signature go to the caller unchanged, for it or its server to verify.
 */
public class Purchase
{
	String mSku;
	String mToken;
	String mDeveloperPayload;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		mSku = o.getString("productId");
		mToken = o.optString("purchaseToken");
		mDeveloperPayload = o.optString("developerPayload");
		mSignature = signature;
	}

	public String getSku()
	{
		return mSku;
	}

	String getToken()
	{
		return mToken;
	}

	public String getOriginalJson()
	{
		return mOriginalJson;
	}

	public String getSignature()
	{
		return mSignature;
	}

	@Override
	public String toString()
	{
		return "PurchaseInfo:" + mOriginalJson;
	}
}
