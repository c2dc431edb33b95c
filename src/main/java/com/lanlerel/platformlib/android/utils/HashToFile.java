/*
 * Detects changes to an app-private file by storing a SHA-1 of its text in the app's
 * SharedPreferences and later comparing a fresh SHA-1 against it. UpdateHash must run before
 * VerifyHash for the same name. The entry key is the SHA-1 of the file name, so each name maps to
 * one entry, and a second UpdateHash overwrites it.
 */
package com.lanlerel.platformlib.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashToFile
{
	private static String SHA1(String _string)
    {
        // Stays empty if the algorithm or charset is unavailable; a successful digest is 20 bytes,
        // which becomes 40 hex characters.
        String sha1 = "";
        try
        {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            crypt.update(_string.getBytes("UTF-8"));
            sha1 = convertToHex(crypt.digest());
        }
        catch (NoSuchAlgorithmException e) { }
        catch (UnsupportedEncodingException e) { }
        
        return sha1;
    }
    
    public static void UpdateHash(Context _context, String _fileName)
    {
        setSavedHashForFile(_context, _fileName);
    }
    
    public static boolean VerifyHash(Context _context, String _fileName)
    {
        String fileContent = getContentOfFile(_context, _fileName);
        String sha1 = SHA1(fileContent);
        String savedSha1 = getSavedHashForFile(_context, _fileName);

        // With no saved entry the default empty string cannot equal a 40-character digest, so an
        // unrecorded file fails verification.
        return sha1.equals(savedSha1);
    }

    /**
     * Two hex digits per byte, high nibble first.
     */
    private static String convertToHex(byte data[]) 
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : data)
        {
            // The unsigned shift and mask give the high nibble even for negative bytes: 0xF3
            // yields 15, printed 'f', then 3, giving "f3".
            int halfByte = (b >>> 4) & 0x0F;
            int tmpHalf = 0;
            // Runs twice: tmpHalf is 0 at the first test and 1 at the second, and halfByte is
            // switched to the low nibble at the end of the first pass.
            do
            {
                sb.append((0 <= halfByte) && (halfByte <= 9) ? (char)('0' + halfByte) : (char)('a' + (halfByte - 10)));
                halfByte = b & 0x0F;
            } while(tmpHalf++ < 1);
        }
        return sb.toString();
    }
    
    private static String getContentOfFile(Context _context, String _fileName)
    {
        String result = "";
        try
        {
            InputStream inputStream = _context.openFileInput(_fileName);

            if (inputStream != null)
            {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // Each line is stored with a trailing "\n", so "a\r\nb" and "a\nb\n" both read as
                // "a\nb\n"; the hash covers this normalised text, not the raw bytes.
                while ( (receiveString = bufferedReader.readLine()) != null )
                {
                    stringBuilder.append(receiveString);
                    stringBuilder.append("\n");
                }

                inputStream.close();
                // Assigned only after the whole file is read, so a read error part way returns the
                // empty string rather than partial text.
                result = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) { }
        catch (IOException e) { }
        
        return result;
    }
     
    private static String getSavedHashForFile(Context _context, String _fileName)
    {
        String result = "";
        SharedPreferences sharedPrefs = getSharedPrefs(_context);
        if (sharedPrefs != null)
        {
            result = sharedPrefs.getString(SHA1(_fileName), "");
        }
        return result;
    }
    
    private static  SharedPreferences getSharedPrefs(Context _context)
    {
        SharedPreferences sharedPrefs = null;
        try
        {
            ApplicationInfo applicationInfo = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), 0);
            String myAppName = (String) _context.getPackageManager().getApplicationLabel(applicationInfo);
            sharedPrefs = _context.getSharedPreferences(myAppName, Context.MODE_PRIVATE);
        }
        catch (PackageManager.NameNotFoundException e) { }

        // Null when the package lookup fails; both callers then skip reading or writing.
        return sharedPrefs;
    }
    
    private static void setSavedHashForFile(Context _context, String _fileName)
    {
        SharedPreferences sharedPrefs = getSharedPrefs(_context);
        if (sharedPrefs != null)
        {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(SHA1(_fileName), SHA1(getContentOfFile(_context, _fileName)));
            editor.apply();
        }
    }
}
