/*
 * Parses plist XML with a pull parser into nested HashMaps and ArrayLists. currentMap and a parent
 * stack track where each value goes. When the closing plist tag is reached, the result goes into
 * the static cache and VDO.initializing is set to true. An incomplete document clears the cache
 * and sets it to false. Lookups take dotted key paths that walk nested maps. load itself is
 * unsynchronized and touches the cache only through store, or by clearing it.
 */
package com.elmelia.client.android;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

/**
 * Static cache of parsed plist values. put, get and store lock on the class, and getObject relies on
 * its synchronized callers.
 */
final class PlaylistStore
{		
	/**
	 * Null until put or store runs; lookups return null in that case.
	 */
	private static HashMap<String,Object> cache;

	static synchronized String getString(String key) 
	{
		return (String) getObject(key);
	}

	public static void load(InputStream inputStream) 
	{
		if(inputStream!=null)
		{
			XmlPullParser parser = Xml.newPullParser();
			try
			{ 
				parser.setInput(inputStream, null);
				int eventType = parser.getEventType();

				// Every value is stored under the most recent key, so a key whose value is an
				// unsupported type is taken over by whatever value follows it.
				String lastKey = null;
				Stack<HashMap<String,Object>> parentStack = new Stack<HashMap<String, Object>>();
				HashMap<String,Object> tempMap = null;

				boolean complete = false;

				HashMap<String,Object> plistMap = new HashMap<String,Object>();
				HashMap<String,Object> currentMap = null;
				boolean inArray = false;
				ArrayList<Object> currentArray = null;
				// The array's tag depth separates its direct string items from strings inside
				// dicts held in the array.
				int arrayDeclarationDepth = 0;

				while((eventType != XmlPullParser.END_DOCUMENT) && !complete)
				{
					switch(eventType)
					{
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						String name = parser.getName();

						if (name.equalsIgnoreCase("dict")) 
						{
							tempMap = currentMap;
							// The first dict, met before any key, becomes the root map.
							if(lastKey==null) // handles the top-level <dict> found before any key
							{
								plistMap.clear();
								currentMap = plistMap;
							}
							else if (inArray == false) 
							{
								currentMap = new HashMap<String, Object>();  
								tempMap.put(lastKey, currentMap);
								// The parent is pushed so that the matching closing dict tag
								// restores it as currentMap.
								parentStack.push(tempMap);
							} 
							else 
							{
								currentMap = new HashMap<String, Object>();  
								currentArray.add(currentMap);
								// A dict inside an array goes into the list. The map that holds
								// the array is pushed so the closing tag returns to it.
								parentStack.push(tempMap);
							}
						} 
						else if (name.equalsIgnoreCase("key")) 
						{
							// nextText consumes the key's text and stops at its closing tag.
							lastKey = parser.nextText();
							if(lastKey.equalsIgnoreCase("error"))
							{
								complete = false;
								// This break only leaves the switch, so parsing continues with the
								// next event.
								break;
							} 
						} 
						else if (name.equalsIgnoreCase("integer")) 
						{
							// Non-numeric text throws here and is caught below, leaving the cache
							// and VDO.initializing unchanged.
							currentMap.put(lastKey, new Integer(parser.nextText()));
						} 
						else if (name.equalsIgnoreCase("string")) 
						{
							// For example, an array tag at depth 3 sends its string children at
							// depth 4 into the list. Strings inside a dict in that array sit at
							// depth 5 and go into that dict.
							if(inArray && parser.getDepth() == (arrayDeclarationDepth+1))
							{
								currentArray.add(parser.nextText());
							}
							else
							{
								currentMap.put(lastKey, parser.nextText());
							}
						} 
						else if(name.equalsIgnoreCase("array"))
						{
							currentArray = new ArrayList<Object>();
							currentMap.put(lastKey, currentArray);
							arrayDeclarationDepth = parser.getDepth();
							inArray = true;
						}
						break;

					case XmlPullParser.END_TAG:
						name = parser.getName();
						if (name.equalsIgnoreCase("dict")) 
						{
							if ( !parentStack.empty() ) 
							{
								currentMap = parentStack.pop();  
							}
						} 
						else if (name.equalsIgnoreCase("array"))
						{
							inArray = false;
							arrayDeclarationDepth = 0;
							currentArray = null;
						}
						else if (name.equalsIgnoreCase("plist")) 
						{
							// Only the closing plist tag marks the parse complete and ends the
							// loop.
							complete = true;
						}
						break;				  	    
					}
					eventType = parser.next();
				}
				if(complete)
				{
					// If put has already created the cache, the parsed root is stored under
					// "dict", and its values are then read with paths such as "dict.name".
					store(plistMap);
					VDO.initializing.getAndSet(true);
				}
				else
				{
					plistMap.clear();
					// An incomplete document discards the whole cache, including values added
					// through put.
					cache = null;
					VDO.initializing.getAndSet(false);
				}
			}
			catch(Exception e) 
			{
				e.printStackTrace();
			}
		}	  
	}

	static synchronized void put(String key, Object value) 
	{
		if(cache==null) 
			cache = new HashMap<String,Object>();
		cache.put(key, value);
	}

	static synchronized void put(String key, String value) 
	{
		if(cache==null) 
			cache = new HashMap<String,Object>();
		cache.put(key, value);
	}


	private static synchronized void store(HashMap<String,Object> plistMap) 
	{
		if(cache != null)
			cache.put("dict", plistMap);
		else
			cache = new HashMap<String, Object>(plistMap);
	}

	@SuppressWarnings("unchecked")
	static synchronized HashMap<String,Object> getDictionary(String key) 
	{
		Object obj = getObject(key);
		return (obj instanceof HashMap) ? (HashMap<String,Object>)obj : null;
	}

	@SuppressWarnings({ "unchecked"})
	static Object getObject(String keyPath) 
	{
		// A path such as "a.b.c" walks nested maps. The first value that is not a map is returned
		// at once, even before the last segment, and a missing segment returns null.
		String[] keys = keyPath.split("\\.");
		Object value=null;

		if (keys.length>1 && cache != null) 
		{
			HashMap<String,Object> curr = cache;
			for (int i = 0; i < keys.length; i++) 
			{
				value = curr.get(keys[i]);
				if (value instanceof HashMap<?,?>)
					curr = (HashMap<String,Object>)value;
				else
					return value;
			}
		}

		// Reached for a single-segment key, or when every segment resolved to a map. In that case
		// the whole dotted string is looked up as a literal key.
		value = (cache!=null) ? cache.get(keyPath) : null;
		return value;
	}
}
