/*
 * Holds a store item's details and splits its display price into a currency symbol, a numeric
 * value and a format pattern where %n marks the number. Both constructors copy their fields and
 * then call extractPriceInfo. On a failure it falls back to 0, "?" and "???". The first
 * constructor then substitutes a given currency when no symbol was found.
 */
package com.lanlerel.platformlib.android.store;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkuInfo
{
	public String sku;
	public String price;
	public String type;
	public String title;
	public String description;
	public float isoPrice;
	public String isoCurrency;
	/**
	 * Parsed from price by extractPriceInfo, or 0 when parsing fails.
	 */
	public float numericPrice;
	/**
	 * The price text with the number replaced by %n, for example "$%n" for "$1.99".
	 */
	public String priceFormat;
	public String currencySymbol;

	/**
	 * Note the argument order: the currency comes before the type here, unlike in the Google Play
	 * constructor.
	 */
	public SkuInfo(String aSku, String aPrice, String aCurrency, String aType, String aTitle, String aDescription)
	{
		sku = aSku;
		price = aPrice;
		type = aType;
		title = aTitle;
		description = aDescription;
		extractPriceInfo();

		// Fall back to the given currency when none could be read from the price
		if (currencySymbol.equals("?"))
		{
			// Reached when the price had no text around the number or parsing failed; for example,
			// price "5" with currency "EUR" gives symbol "EUR", price "5 EUR" and format "%n EUR".
			currencySymbol = aCurrency;
			price += " " + currencySymbol;
			priceFormat = "%n " + currencySymbol;
		}
	}

	// Google play
	public SkuInfo(String aSku, String aPrice, String aType, String aTitle, String aDescription, float aIsoPrice, String aCurrency)
	{
		sku = aSku;
		price = aPrice;
		type = aType;
		title = aTitle;
		description = aDescription;
		isoPrice = aIsoPrice;
		isoCurrency = aCurrency;

		extractPriceInfo();
	}

	private void extractPriceInfo()
	{
		// Optional non-digit prefix, then digit runs joined by optional spaces and single dots or
		// commas, then an optional non-digit suffix; "$1.99" gives prefix "$", number "1.99" and
		// no suffix.
		Pattern pattern = Pattern.compile("(\\D+)?((?:\\s?\\d+[.,]?)+)(\\D+)?");
		Matcher matcher = pattern.matcher(price);
		if (matcher.find())
		{
			try
			{
				// The number is parsed with the device's default locale, so whether "." or "," is
				// read as the decimal separator depends on that locale; under an English locale
				// "1.99" becomes 1.99.
				NumberFormat format = NumberFormat.getInstance(Locale.getDefault());

				String prefix = matcher.group(1);
				String numPrice = matcher.group(2);
				// Drops spaces between digit groups, so "1 000" is parsed as 1000.
				numPrice = numPrice.replaceAll("[\\s]", "");
				String postfix = matcher.group(3);
				// A prefix takes priority over a suffix; with neither, the symbol is "?", which
				// the first constructor treats as not found.
				currencySymbol = prefix != null ? prefix : (postfix != null ? postfix : "?");
				// Removes non-breaking spaces that can surround the symbol; ordinary spaces are
				// kept.
				currencySymbol = currencySymbol.replaceAll("\u00A0", "");

				numericPrice = format.parse(numPrice).floatValue();
				priceFormat = (prefix == null ? "" : prefix) + "%n" + (postfix == null ? "" : postfix);
			} catch (Exception e)
			{
				Log.d("SkuInfo", e.toString());
				numericPrice = 0;
				currencySymbol = "?";
				priceFormat = "???";
			}
		} else
		{
			Log.d("SkuInfo", "Regex didnt match: " + price);
			numericPrice = 0;
			currencySymbol = "?";
			priceFormat = "???";
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String toString()
	{
		return String
				.format("SkuInfo [sku: %s, price: %s (%f |%s|) [%s], type: %s, title: %s, description: %s]",
						sku, price, numericPrice, priceFormat, currencySymbol, type, title, description);
	}
}
