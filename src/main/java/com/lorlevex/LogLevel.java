package com.lorlevex;

/**
 * Severity of a LorleVex SDK log line (see Utils.log).
 */
public enum LogLevel {
	DEBUG,
	INFO,
	WARNING,
	ERROR
}
