/*
 * Reads package facts for the running app: its version code, its display label, and the name and
 * location of its expansion (OBB) files. The expansion file versions come from the manifest
 * meta-data keys ContentVersion and ConfigVersion. They are cached in static fields after the
 * first read that finds meta-data, and the path builders combine a version with the package name.
 */
package com.lanlerel.platformlib.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Environment;

public class AppInfo {

	/**
	 * Both caches start at -1, meaning not yet read; any value above -1 is returned without asking
	 * the PackageManager again.
	 */
	private static int m_MainFileVersion = -1;
	private static int m_PatchFileVersion = -1;
	
	public static int GetApplicationVersion(Context a_Context) {
		int version = -1;
		
		try {
		    PackageInfo pInfo = a_Context.getPackageManager().getPackageInfo(a_Context.getPackageName(), 0);
		    version = pInfo.versionCode;
		} catch (NameNotFoundException e) {
		}
		
		return version;
	}
	
	/**
	 * Builds names of the form main.<version>.<package>.obb or patch.<version>.<package>.obb. For
	 * example, version 3 of the main file of package a.b gives main.3.a.b.obb, and with fullPath
	 * and mounted storage it is prefixed by the external storage directory plus /Android/obb/a.b/.
	 * When storage is not mounted, the full path is just the bare file name.
	 */
	public static String GetExpansionFilePath(Activity a_Activity, boolean fullPath, boolean mainFile) {
		String obbPath = "";
		// obbPath is the directory where the OBB file 
		// is delivered on the device
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			obbPath = Environment.getExternalStorageDirectory().toString() 
				+ "/Android/obb/" + a_Activity.getPackageName() + "/";

		String pack = mainFile ? "main." : "patch.";
		pack += GetExpansionFileVersion(a_Activity, mainFile);
		pack += "." + a_Activity.getPackageName();
		pack += ".obb";
		
		obbPath += pack;
		return fullPath ? obbPath : pack;
	}
	
	/**
	 * Builds the same name as the other overload, but uses the version passed in instead of the
	 * cached manifest values.
	 */
	public static String GetExpansionFilePath(Activity a_Activity, boolean fullPath, boolean mainFile, int fileVersion) 
	{
		String obbPath = "";
		// obbPath is the directory where the OBB file 
		// is delivered on the device
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			obbPath = Environment.getExternalStorageDirectory().toString() 
				+ "/Android/obb/" + a_Activity.getPackageName() + "/";
		}

		String expansionFilePath = mainFile ? "main." : "patch.";
		expansionFilePath += fileVersion;
		expansionFilePath += "." + a_Activity.getPackageName();
		expansionFilePath += ".obb";
		
		obbPath += expansionFilePath;
		return fullPath ? obbPath : expansionFilePath;
	}

	public static int GetExpansionFileVersion(Activity a_Activity, boolean mainFile) {
		int version = -1;

		if (m_MainFileVersion > -1 && mainFile)
			version = m_MainFileVersion;
		else
		if (m_PatchFileVersion > -1 && !mainFile)
			version = m_PatchFileVersion;	
		else
		try {
			ApplicationInfo ai = a_Activity.getApplicationContext().getPackageManager().getApplicationInfo(a_Activity.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;

			// Without meta-data both caches stay -1, so the next call looks them up again; with
			// meta-data, a missing key reads as 0 from Bundle.getInt and is cached as 0.
			if (metaData != null) {
				m_MainFileVersion = metaData.getInt("ContentVersion");
				m_PatchFileVersion = metaData.getInt("ConfigVersion");
			}
			version = mainFile ? m_MainFileVersion : m_PatchFileVersion;
		} catch (NameNotFoundException e) {
		}
		
		return version;
	}

	public static String GetSimpleName(Context a_Context) {
		ApplicationInfo ai = null;
		
		try {
			ai = a_Context.getPackageManager().getApplicationInfo(a_Context.getPackageName(), 0);
		} catch (final NameNotFoundException e) {
		    // ignore 
		}
		// An unknown package gives an empty string rather than null.
		return (String) (ai != null ? a_Context.getPackageManager().getApplicationLabel(ai) : "");
	}
}
