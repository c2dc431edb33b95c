/*
 * A SAX handler that collects the text of known elements into a new AdData and reports it once
 * through the callback. It reports at endDocument, or from parse's catch when parsing fails. One
 * boolean flag per element marks when text belongs to that field. success turns true only when an
 * xhtml element closes. A new parser is created for each fetched body, because the fields are not
 * reset between runs.
 */
package com.elmelia.client.android;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

final class AdXmlParser extends DefaultHandler
{
	private boolean inAdContent;
	private boolean inTransparentView;
	private boolean inTitle;
	private boolean inSkipButtonLoc;
	private boolean inSkipBarLoc;
	private boolean inAnimation;
	private boolean inAlpha;
	/**
	 * Stays null until startDocument, so a failure before the document starts reports null data.
	 */
	private AdData adData = null;
	private boolean success;
	private AdXmlCallback callback;
	private boolean inSkipAfter;

	public final void parse(InputStream inputStream, AdXmlCallback callback)
	{
		this.callback = callback;
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// localName is only filled in by a namespace-aware parser
			spf.setNamespaceAware(true);
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			InputSource is = new InputSource(inputStream);
			// external entities are never fetched
			xr.setEntityResolver(new EntityResolver()
			{
				public InputSource resolveEntity(String publicId, String systemId)
				{
					// The empty reader resolves every external entity to no text.
					return new InputSource(new StringReader(""));
				}
			});
			xr.setContentHandler(this);
			xr.parse(is);
		}
		catch(Exception ex)
		{
			Elmelia.Logger.debug(this,"XML Parsing Exception in  initParser = "+ex);
			// A failure still reports success as it stands. For example, if xhtml closed before a
			// later syntax error, the callback gets true with partial data.
			this.callback.onAdParsed(success,adData);
		}	
	}

	@Override
	public final void characters(char[] ch, int start, int length)
	{	
		// Text can arrive in several chunks, so it is appended rather than assigned. Flags are
		// checked in this order, so text inside a vdoTitle nested within xhtml goes to adContent.
		if(this.inAdContent)
			adData.adContent = adData.adContent.concat(new String(ch, start, length));
		else if(this.inTransparentView)
			adData.transparentView = adData.transparentView.concat(new String(ch, start, length));
		else if(this.inTitle)
			adData.title = adData.title.concat(new String(ch, start, length));
		else if(this.inSkipButtonLoc)
			adData.skipButtonLoc = adData.skipButtonLoc.concat(new String(ch, start, length));
		else if(this.inSkipBarLoc)
			adData.skipBarLoc = adData.skipBarLoc.concat(new String(ch, start, length));
		else if(this.inAnimation)
			adData.animationId = adData.animationId.concat(new String(ch, start, length));
		else if(this.inAlpha)
			adData.alpha = adData.alpha.concat(new String(ch, start, length));
		else if(this.inSkipAfter)
			adData.skipAfter = adData.skipAfter.concat(new String(ch, start, length));
	}

	@Override
	public final void endDocument()
	{
		// Reached only when the whole document parsed; this is the normal single report.
		callback.onAdParsed(success,adData);
	}

	@Override
	public final void endElement(String namespaceURI, String localName, String qName)
	{
		// Matching is case-sensitive: vdoTitle matches, but vdotitle does not.
		if (localName.equals("xhtml"))
		{
			this.inAdContent = false;
			success = true;
		}
		else if(localName.equals("vdotransparentview"))
			this.inTransparentView = false;
		else if (localName.equals("vdoTitle"))
			this.inTitle = false;
		else if(localName.equals("vdoskLoc"))
			this.inSkipButtonLoc = false;
		else if(localName.equals("vdoBarLoc"))
			this.inSkipBarLoc = false;
		else if(localName.equals("vdoAnim"))
			this.inAnimation = false;
		else if(localName.equals("vdoAlpha"))
			this.inAlpha = false;
		else if(localName.equals("skipas"))
			this.inSkipAfter = false;
	}

	@Override
	public final void startDocument()
	{
		this.adData = new AdData();
	}

	@Override
	public final void startElement (String namespaceURI, String localName, String qName, Attributes attributes)
	{
		if(localName.equals("xhtml"))
		{
			inAdContent = true;
			// Each start tag resets its field, so a repeated element keeps only the text of its
			// last occurrence.
			adData.adContent = new String();
		}
		else if(localName.equals("vdotransparentview"))
		{
			inTransparentView = true;
			adData.transparentView = new String();
		}
		else if(localName.equals("vdoTitle"))
		{
			inTitle = true;
			adData.title = new String();
		}
		else if(localName.equals("vdoskLoc"))
		{
			inSkipButtonLoc = true;
			adData.skipButtonLoc = new String();
		}
		else if(localName.equals("vdoBarLoc"))
		{
			inSkipBarLoc = true;
			adData.skipBarLoc = new String();
		}
		else if(localName.equals("vdoAnim"))
		{
			inAnimation = true;
			adData.animationId = new String();
		}
		else if(localName.equals("vdoAlpha"))
		{
			inAlpha = true;
			adData.alpha = new String();
		}
		else if(localName.equals("skipas"))
		{
			inSkipAfter = true;
			adData.skipAfter = new String();
		}
	}
}
