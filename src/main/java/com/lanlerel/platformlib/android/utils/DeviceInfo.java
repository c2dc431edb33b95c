/*
 * Plain holder pairing an operating system version string with a device name.
 */
package com.lanlerel.platformlib.android.utils;

public class DeviceInfo {

	public String osVersion;
	public String deviceName;
	
	public DeviceInfo(String a_osVersion, String a_deviceName) {
		osVersion = a_osVersion;	
		deviceName = a_deviceName;
	}
}
