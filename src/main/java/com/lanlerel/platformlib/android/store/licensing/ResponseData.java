/*
 * Holds one parsed license response; parse splits the text at its first colon into a main part and
 * extra, then reads six pipe-separated fields, and toString writes them back in that same layout.
 */
package com.lanlerel.platformlib.android.store.licensing;

/**
 * The license server's response data, as given to a {@link Policy}:
 * "responseCode|nonce|packageName|versionCode|userId|timestamp[:extra]".
 */
public class ResponseData
{
    public int responseCode;
    public long nonce;
    public String packageName;
    public String versionCode;
    public String userId;
    public long timestamp;
    /** Response-specific data, such as "VT=...&GT=...". */
    public String extra;

    /**
     * Parses the response data; returns null when it is not in that form.
     */
    public static ResponseData parse(String responseData)
    {
        if (responseData == null)
            return null;
        // The first colon ends the main part, so extra may itself contain colons, while a colon
        // inside any of the six fields would cut them short.
        int colon = responseData.indexOf(':');
        String main = colon == -1 ? responseData : responseData.substring(0, colon);
        // Limit -1 keeps trailing empty fields; fields past the sixth are ignored, so
        // "0|7|p|3|u|9|x" still parses.
        String[] fields = main.split("\\|", -1);
        if (fields.length < 6)
            return null;
        try
        {
            ResponseData data = new ResponseData();
            data.extra = colon == -1 ? "" : responseData.substring(colon + 1);
            data.responseCode = Integer.parseInt(fields[0]);
            data.nonce = Long.parseLong(fields[1]);
            data.packageName = fields[2];
            data.versionCode = fields[3];
            data.userId = fields[4];
            data.timestamp = Long.parseLong(fields[5]);
            return data;
        } catch (NumberFormatException e)
        {
            return null;
        }
    }

    @Override
    public String toString()
    {
        return responseCode + "|" + nonce + "|" + packageName + "|" + versionCode + "|" + userId + "|" + timestamp
                + (extra.length() == 0 ? "" : ":" + extra);
    }
}
