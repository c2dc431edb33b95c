package com.lanlerel.platformlib.android.store.licensing;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An {@link Obfuscator} that encrypts with AES, with a secret derived from the salt, the package
 * name and the device id, so stored values cannot be read or copied to another device.
 */
public class AESObfuscator implements Obfuscator
{
    private static final String UTF8 = "UTF-8";
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String HEADER = "lanlerel.licensing.AESObfuscator-1|";
    private static final byte[] IV = { 16, 74, 71, -80, 32, 101, -47, 72, 117, -14, 0, -29, 70, 65, -12, 74 };

    private final SecretKeySpec mSecret;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId)
    {
        try
        {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // With 1024 iterations and a 256-bit output this yields the AES key. A different salt,
            // application id or device id gives a different key, so values stored under one no
            // longer decrypt.
            PBEKeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, 1024, 256);
            mSecret = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
        } catch (GeneralSecurityException e)
        {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public String obfuscate(String original, String key)
    {
        if (original == null)
            return null;
        try
        {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, mSecret, new IvParameterSpec(IV));
            // The header and key are encrypted with the value, so a value moved to another key fails.
            return Base64.encodeToString(cipher.doFinal((HEADER + key + original).getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e)
        {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public String unobfuscate(String obfuscated, String key) throws ValidationException
    {
        if (obfuscated == null)
            return null;
        try
        {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, mSecret, new IvParameterSpec(IV));
            // Bad Base64, a padding failure from a different key, or unreadable bytes all land in
            // the generic catch and become a ValidationException carrying the input.
            String result = new String(cipher.doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), UTF8);
            if (!result.startsWith(HEADER + key))
                throw new ValidationException("Header not found (invalid data or key):" + obfuscated);
            return result.substring((HEADER + key).length());
        } catch (ValidationException e)
        {
            // Rethrown as is, so the header message is not rewrapped by the generic catch below.
            throw e;
        } catch (Exception e)
        {
            throw new ValidationException(e.getMessage() + ":" + obfuscated);
        }
    }
}
