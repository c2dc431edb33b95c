package com.elmelia.client.android;

/**
 * data may be null when parsing failed before the document started.
 */
interface AdXmlCallback 
{
	public abstract void onAdParsed(boolean parsed,AdData data); //sending ad parser result to AdLoader
}
