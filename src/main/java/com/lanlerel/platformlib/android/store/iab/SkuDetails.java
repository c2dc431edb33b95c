package com.lanlerel.platformlib.android.store.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product details as the billing service reports them in JSON. The ISO price is the amount in
 * micros divided by a million, the ISO currency the currency code.
 */
public class SkuDetails
{
	String mSku;
	String mType;
	String mPrice;
	String mTitle;
	String mDescription;
	float mIsoPrice;
	String mIsoCurrency;
	String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException
	{
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		mSku = o.getString("productId");
		mType = o.optString("type");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
		mIsoPrice = o.optLong("price_amount_micros") / 1000000f;
		mIsoCurrency = o.optString("price_currency_code");
	}

	public String getSku()
	{
		return mSku;
	}

	public String getType()
	{
		return mType;
	}

	public String getPrice()
	{
		return mPrice;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public float getIsoPrice()
	{
		return mIsoPrice;
	}

	public String getIsoCurrency()
	{
		return mIsoCurrency;
	}

	@Override
	public String toString()
	{
		return "SkuDetails:" + mJson;
	}
}
