/*
 * Builds and signs ad tracking URLs, and logs through Android's Log. Macro maps pair a regular
 * expression for a bracketed placeholder with its value: buildAdMacros, defaultMacros and
 * putMeasure fill these maps, and replaceMacros applies them. signTrackingUrl puts a keyed MD5 of
 * the query text in place of the signature placeholder. buildAdMacros copies the shared deviceId
 * as it stands when the map is built.
 */
package com.elmelia.client.android;

import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class Elmelia {

		static {
			new AtomicInteger(5);
			new AtomicInteger(-1);
			new AtomicInteger(30);
		}
		
		static String deviceId = "noinit";
		
		/**
		 * A String argument is returned as it is, so a literal label can serve as a log source.
		 * null gives "", and any other object gives its class name after the last dot, e.g.
		 * com.a.Foo becomes Foo.
		 */
		static String simpleClassName(Object obj) {
			String name;
			if (obj == null) {
				name = "";
			} else if (obj instanceof String) {
				name = (String) obj;

			} else {
				name = obj.getClass().getName();
				int ind = name.lastIndexOf('.') + 1;
				if (ind > 0)
					name = name.substring(ind);
			}
			return name;
		}
	  
		
		static String stackTraceToString(Exception e) {
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			e.printStackTrace(pw);
			pw.close();
			return (writer.toString());
		}
		
		static String signTrackingUrl(String tracking_url) {
			
			// Signs the text after the first '?' and before the first "&t=": for
			// p?a=1&t=[vdo_sign] that is a=1, indices 2 to 5. Without a '?' the start is 0.
			int sIndex = tracking_url.indexOf('?') + 1;
			int eIndex = tracking_url.indexOf("&t=");

			// If "&t=" is missing or comes before that start, or hashing fails, digest stays empty
			// and the placeholder is replaced by nothing.
			String digest = "";

			if (sIndex >= 0 && sIndex < tracking_url.length() && eIndex > sIndex && eIndex < tracking_url.length()) {

				String key = "test string to check logging";
				
				String subStr = tracking_url.substring(sIndex, eIndex) + key;
				String md5 = "";	
				
				try {
					MessageDigest m = MessageDigest.getInstance("MD5");
					md5 = Elmelia.toHex(m.digest(subStr.getBytes()));
					Logger.debug("Elmelia:signTrk", "substr:" + subStr + ". md5:" + md5 + ". str:" + tracking_url);
					digest = md5;
				} catch (Exception e) {
					Logger.info("Elmelia", "Exception while creating digest");
				}
			}

			tracking_url = tracking_url.replaceFirst("\\[vdo_sign\\]", digest);

			return tracking_url;
		}
		
		/**
		 * Keys are regular expressions and values are replacement strings, so a $ or backslash in
		 * a value acts as a group reference or an escape. HashMap gives no fixed order of
		 * substitution.
		 */
		static String replaceMacros(String tracking_url,
				Map<String, String> macros) {

			for (String mkey : macros.keySet()) {
				String repVal = macros.get(mkey);
				tracking_url = tracking_url.replaceAll(mkey, repVal);
			}

			return tracking_url;
		}

		/**
		 * Writes each byte as two lowercase hex digits, e.g. 0x0a becomes 0a. The 0xff mask turns
		 * byte -1 into ff rather than ffffffff.
		 */
		private static String toHex(byte[] bytes) {
			StringBuffer strbuf = new StringBuffer();
			String hex;
			for (int i = 0; i < bytes.length; i++) {
				hex = Integer.toHexString(bytes[i] & 0xff);
				if (hex.length() < 2) {
					strbuf.append(0).append(Integer.toHexString(0xFF & bytes[i]));
				} else {
					strbuf.append(Integer.toHexString((bytes[i]) & 0xFF));
				}

			}
			return strbuf.toString();
		}

		static Map<String, String> defaultMacros(int index) {
			Map<String, String> macroMap = new HashMap<String, String>();
			
			macroMap.put("\\[vdo_du\\]", "na");
			macroMap.put("\\[vdo_ts\\]", (new Long(System.currentTimeMillis() / 1000)).toString());

			return macroMap;
		}

		static Map<String, String> buildAdMacros(String campid, String adid,AdType type, String api_key) {
			Map<String, String> macroMap = new HashMap<String, String>();

			macroMap.put("\\[vdo_ver\\]", "2_8_A");
			macroMap.put("\\[vdo_ak\\]", api_key);
			macroMap.put("\\[vdo_ci\\]", campid);
			macroMap.put("\\[vdo_ai\\]", adid);
			try {
				// If UTF-8 encoding throws, [vdo_dt] is left out, so that placeholder stays in the
				// URL after replaceMacros.
				macroMap.put("\\[vdo_dt\\]", URLEncoder.encode("A_"+Build.MODEL,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
			macroMap.put("\\[vdo_di\\]", Elmelia.deviceId);
			macroMap.put("\\[vdo_at\\]", type.toString());

			return macroMap;
		}

		static void putMeasure(Map<String, String> macroMap, MeasureType measure) {
			macroMap.put("\\[vdo_measure\\]", measure.toString());
		}

		enum MeasureType {cui, ato, apl }

		/**
		 * Trackers are stored and read under name + "tracker", and the name fills [vdo_at].
		 */
		enum AdType {preapp, inapp, banner }

		static final class Logger {

			/**
			 * At ERROR, with nothing in Logger changing it, warn, info, debug and verbose messages
			 * all fall below the filter, so only debugLong writes.
			 */
			private static int minLevel = Log.ERROR;

			private static void log(int level, Object src, String msg) {

				if (level >= minLevel) {
					Log.println(level, "VDO", Elmelia.simpleClassName(src) + ":" + msg);
				}

			}

			static void warn(Object src, String msg) {
				log(Log.WARN, src, msg);
			}

			static void info(Object src, String msg) {
				log(Log.INFO, src, msg);
			}

			static void debug(Object src, String msg) {
				log(Log.DEBUG, src, msg);
			}

			static void verbose(Object src, String msg) {
				log(Log.VERBOSE, src, msg);
			}
			/*
			 * Logs long messages at debug level in chunks of 1000 characters,
			 * without applying the minimum level filter.
			 */

			static public void debugLong(Object src, String msg) {
				int chunkSize = 1000;
				int remLength = 0;
				int msgLength = msg.length();

				if(msgLength < chunkSize) {
					Log.println(Log.DEBUG, "VDO", Elmelia.simpleClassName(src) + ":" + msg);
					return;
				}

				// For 2500 characters, loopCount is 2 and remLength is 500, giving chunks
				// [0,1000), [1000,2000) and [2000,2500). Exactly 1000 characters give one chunk
				// and no remainder.
				int loopCount = msgLength/chunkSize;

				if(msgLength%chunkSize != 0) {
					remLength = msgLength%chunkSize;
				}	

				for(int i = 0;i < loopCount;i++)
					Log.println(Log.DEBUG, "VDO", Elmelia.simpleClassName(src) + ":" + msg.substring(i*chunkSize, i*chunkSize + chunkSize));

				if(remLength != 0)
					Log.println(Log.DEBUG, "VDO", Elmelia.simpleClassName(src) + ":" + msg.substring(msgLength - remLength, msgLength - remLength + remLength));

			}
		}
	}
