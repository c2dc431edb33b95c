/*
 * Walks an XML string with XmlPullParser, remembering the name of the most recently opened tag and
 * reading each text event inside it. parse fills an AdConfig from xhtml and isMraid elements;
 * parseError fills ErrorData from errorCode and errorReason elements. Tag names are matched
 * ignoring case, missing elements leave fields unset, and malformed XML throws to the caller.
 */
package com.elmelia.ads.lw;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * It parses the Ad Xml and return {@link AdConfig} object.
 */
public class AdParser {
	/**
	 * Text under xhtml becomes the ad HTML, and a repeated element overwrites the earlier value.
	 */
	public static AdConfig parse(String adHtml) throws IOException, XmlPullParserException {

		AdConfig adconfig = new AdConfig();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		XmlPullParser xpp = factory.newPullParser();
		adHtml.replace("<![CDATA[", "");
		adHtml.replace("]]>", "");
		xpp.setInput(new StringReader(adHtml));

		int eventType = xpp.getEventType();
		String currentTag = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {

			case XmlPullParser.START_TAG:
				currentTag = xpp.getName();
				break;

			case XmlPullParser.END_TAG:
				// Clearing the tag makes text between elements, such as whitespace, fall through
				// unmatched.
				currentTag = null;
				break;

			case XmlPullParser.TEXT:
				if("xhtml".equalsIgnoreCase(currentTag)){
					AdUtil.log("elmeliaLWSDK", "text: " + xpp.getText());
					adconfig.setAdHtml(xpp.getText());
				} else if("isMraid".equalsIgnoreCase(currentTag)) {
					// Only the exact text "1" sets MRAID; " 1" or "true" gives false, since the
					// text is not trimmed.
					if(xpp.getText().equals("1")) {
						adconfig.setMraid(true);
					} else {
						adconfig.setMraid(false);
					}
				}
				break;
			}

			eventType = xpp.next();
		}
		return adconfig;
	}

	/**
	 * AdFetcherTask.validateAd compares the code read here with "201" and "203".
	 */
	public static ErrorData parseError(String adHtml) throws IOException, XmlPullParserException {
		ErrorData data = new ErrorData();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(adHtml));

		int eventType = xpp.getEventType();
		String currentTag = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {

			case XmlPullParser.START_TAG:
				currentTag = xpp.getName();
				break;

			case XmlPullParser.END_TAG:
				currentTag = null;
				break;

			case XmlPullParser.TEXT:
				if("errorCode".equalsIgnoreCase(currentTag)){
					// Stored untrimmed, so surrounding whitespace makes those exact comparisons
					// fail.
					data.setErrorCode(xpp.getText());
				} else if("errorReason".equalsIgnoreCase(currentTag)) {
					data.setErrorMessage(xpp.getText());
				}
				break;
			}

			eventType = xpp.next();
		}
		return data;
	}
}
