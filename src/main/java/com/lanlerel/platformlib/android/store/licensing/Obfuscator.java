package com.lanlerel.platformlib.android.store.licensing;

/**
 * Interface used for storing and retrieving keys in a
 * {@link PreferenceObfuscator}.
 * 
 */
public interface Obfuscator
{
    /**
     * Obfuscates the original string.
     * 
     * @param original the original value to obfuscate
     * @param key the key for the preference that the obfuscated value will be
     *        set to
     * @return the obfuscated string
     */
    String obfuscate(String original, String key);
    
    /**
     * Unobfuscates the string that is currently stored in preferences.
     * 
     * @param obfuscated the obfuscated value, as currently stored in
     *        preferences
     * @param key the key for the preference associated with the obfuscated
     *        value
     * @return the original, unobfuscated string
     * @throws ValidationException if the obfuscated value is invalid (for
     *        example, if it was not obfuscated with the same key)
     */
    String unobfuscate(String obfuscated, String key) throws ValidationException;
}
