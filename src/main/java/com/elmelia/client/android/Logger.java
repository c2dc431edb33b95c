package com.elmelia.client.android;

import android.util.Log;

final class Logger {

	/**
	 * Only ERROR and ASSERT pass log(). Calls to warn, info, debug and verbose print nothing.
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
		
		// A 2500-character message prints two 1000-character chunks and then the last 500. One of
		// exactly 1000 goes through the loop as a single chunk.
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
