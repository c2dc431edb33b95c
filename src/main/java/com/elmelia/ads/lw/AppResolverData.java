/*
 * Holds app configuration as one static map read from a property-list XML document. parse walks
 * the XML with a pull parser, building nested HashMaps for dict, ArrayLists for array, and String
 * or Integer values. It stores the result only once the closing plist tag is reached. The getters
 * look values up by plain or dotted keys and cast them to the wanted type, while
 * setPropertyValueForKey writes single top-level entries.
 */
package com.elmelia.ads.lw;

import android.annotation.SuppressLint;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppResolverData
{

	static HashMap<String, Object> mPlistHashMap;

	synchronized static void createPropertyList(HashMap<String, Object> dictionary)
	{
		// Later calls put the new top-level entries over the stored ones. The first call copies
		// the top-level entries.
		if(mPlistHashMap != null)
		{
			mPlistHashMap.putAll(dictionary);
		}
		else
		{
			mPlistHashMap =  new HashMap<String, Object>(dictionary);
		}
	}

	synchronized static String[] getArrayConfiguration(String key)
	{
		return (String[])getConfigurationObject(key);
	}

	synchronized static String getConfiguration(String key)
	{
		return (String) getConfigurationObject(key);
	}

	synchronized static Integer getConfigurationInteger(String key)
	{
		// Starts at 0, so a value that is not an Integer, whose cast throws, reads as 0; a missing
		// key still returns null.
		Integer value = 0;
		try
		{
			value = (Integer)getConfigurationObject(key);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return value ;
	}

	synchronized static Integer getConfigurationIntegerWithDefault(String key, Integer def) 
	{
		// The default applies only to a missing key; a stored non-Integer gives 0, not def.
		Integer value = getConfigurationInteger(key);
		return (value != null) ? value : def;
	}


	/**
	 * Takes no lock itself; the synchronized getters call it while holding the class lock.
	 */
	static Object getConfigurationObject(String key) 
	{
		Object value = null;
		// For "a.b", looks up "a", then "b" inside it, returning the first non-dictionary value,
		// or null if a level is missing or nothing is stored. If every level is a dictionary, the
		// whole dotted string is looked up at top level.
		if(key.split("\\.").length > 1)
		{
			/* support for key - value pairs within dictionaries */
			String[] keys = key.split("\\.");
			HashMap<String, Object> dictionary = mPlistHashMap;
			for (int i = 0; dictionary != null && i < keys.length; i++) 
			{
				value = dictionary.get(keys[i]);
				if (value instanceof HashMap<?, ?>)
					dictionary = (HashMap<String, Object>) value;
				else
					return value;
			}
		}

		if(mPlistHashMap != null)
			value = mPlistHashMap.get(key);

		return value;
	}

	synchronized static String getConfigurationWithDefault(String key, String def) 
	{
		String value = getConfiguration(key);
		return (value != null) ? value : def;
	}

	synchronized static HashMap<String, Object> getHashConfiguration(String key) 
	{
		Object obj = getConfigurationObject(key);
		return obj instanceof HashMap<?, ?> ? (HashMap<String, Object>) obj : null;
	}

	public static void initialize(InputStream is) throws IOException, XmlPullParserException 
	{
		// A null stream is ignored and leaves the stored map as it was.
		if (is != null) 
		{
			parse(is);
		}
	}

	@SuppressLint("UseValueOf")
	static void parse(InputStream is) throws IOException, XmlPullParserException 
	{
		XmlPullParser parser = Xml.newPullParser();
		String key = null;
		Object value = null;
		boolean valid = false, inArray = false;
		parser.setInput(is, null);
		int arrayDepth = 0, eventType = parser.getEventType();

		HashMap<String, Object> currentDictionary = null;
		Stack<HashMap<String, Object>> dictionaryStack = new Stack<HashMap<String, Object>>();
		ArrayList<Object> currentArray = null;
		HashMap<String, Object> root = new HashMap<String, Object>();

		// The loop stops at the end of the document or right after the closing plist tag,
		// whichever comes first.
		while ((eventType != XmlPullParser.END_DOCUMENT) && (!valid)) 
		{
			switch (eventType) 
			{
			case XmlPullParser.START_DOCUMENT:	
				break;

			// Tags other than dict, key, integer, string, array and plist add nothing, so boolean
			// or real values are not stored.
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();

				if (tagName.equalsIgnoreCase("dict")) 
				{
					// A dict before any key is the root; clearing it lets a second root dict in
					// the same document start over.
					if (key == null) 
					{
						currentDictionary = root;
						currentDictionary.clear();
					}		
					else 
					{
						if (inArray) 
						{
							HashMap<String, Object> element = new HashMap<String, Object>();
							currentArray.add(element);
							// The enclosing dictionary is pushed so that the matching closing dict
							// tag returns to it.
							dictionaryStack.push(currentDictionary);
							currentDictionary = element;
						} 
						else 
						{
							HashMap<String, Object> element = new HashMap<String, Object>();
							currentDictionary.put(key, element);
							dictionaryStack.push(currentDictionary);
							currentDictionary = element;
						}
					}
				} 
				else if (tagName.equalsIgnoreCase("key")) 
				{
					key = parser.nextText();
					if (key.equalsIgnoreCase("error"))
						valid = false;
				} 
				else if (tagName.equalsIgnoreCase("integer")) 
				{
					// Integer text that is not a number throws NumberFormatException out of parse,
					// leaving the stored map unchanged.
					value = new Integer(parser.nextText());
					currentDictionary.put(key, value);
				} 
				else if (tagName.equalsIgnoreCase("string")) 
				{
					// The depth check tells array items from strings inside a dict in the array:
					// with the array at depth 3, an item string sits at depth 4 and goes into the
					// list, while a string in a dict element sits at depth 5 and goes into that
					// dict under the current key.
					if (inArray && parser.getDepth() == arrayDepth + 1)
						currentArray.add(parser.nextText());
					else
						currentDictionary.put(key,parser.nextText());
				} 
				else if (tagName.equalsIgnoreCase("array")) 
				{
					currentArray = new ArrayList<Object>();
					currentDictionary.put(key, currentArray);
					arrayDepth = parser.getDepth();
					inArray = true;
				}
				break;

			case XmlPullParser.END_TAG:
				tagName = parser.getName();

				if (tagName.equalsIgnoreCase("dict")) 
				{
					// The root has no entry on the stack, so its closing tag leaves
					// currentDictionary unchanged.
					if((dictionaryStack.empty()) == false)
						currentDictionary = dictionaryStack.pop();
				} 
				else if (tagName.equalsIgnoreCase("array")) 
				{
					currentArray = null;
					inArray = false;
				} 
				else if (tagName.equalsIgnoreCase("plist")) 
				{
					valid = true;
				}
				break;
			}

			eventType = parser.next();
		}

		// Without a closing plist tag nothing is stored, and the whole stored map is dropped,
		// including entries merged or set earlier.
		if(valid)
		{
			createPropertyList(root);
		}
		else
		{
			root.clear();
			mPlistHashMap = null;
		}
	}

	synchronized static void setPropertyValueForKey(String key,Object object)
	{
		// Creates the map on first use, so values can be set before any document is parsed.
		if(mPlistHashMap==null)
		{
			mPlistHashMap = new HashMap<String, Object>();
		}
		mPlistHashMap.put(key,object);
	}

	synchronized static void setPropertyValueForKey(String key,String object)
	{
		if(mPlistHashMap==null)
		{
			mPlistHashMap = new HashMap<String, Object>();
		}
		mPlistHashMap.put(key,object);
	}

}
