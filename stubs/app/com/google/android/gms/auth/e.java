/*
 * Stand-in for Google Play services' GoogleAuthUtil (obfuscated name e in the code). Issues OAuth
 * tokens in memory for the Google ("com.google") accounts of the device, one token per account and
 * scope. A scope may be marked as needing consent: the request then throws a
 * UserRecoverableAuthException whose intent is the consent screen, until grant() records the
 * user's consent. The stand-in servers ask accountOf() who a token belongs to.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class e {

    public static final String ACTION_CONSENT = "com.google.android.gms.auth.CONSENT";
    public static final String EXTRA_ACCOUNT = "authAccount";
    public static final String EXTRA_SCOPE = "scope";

    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Map<String, String> owners = new HashMap<String, String>();
    private static final Set<String> needConsent = new HashSet<String>();

    private e() {
    }

    /** getToken: the token of accountName for scope. */
    public static String a(Context context, String accountName, String scope) throws IOException, d {
        if (accountName == null || scope == null) {
            throw new IllegalArgumentException("account and scope are required");
        }
        boolean onDevice = false;
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            onDevice |= account.name.equals(accountName);
        }
        if (!onDevice) {
            throw new d("BadUsername");
        }
        String key = accountName + "\n" + scope;
        synchronized (e.class) {
            if (needConsent.contains(key)) {
                Intent consent = new Intent(ACTION_CONSENT)
                        .putExtra(EXTRA_ACCOUNT, accountName)
                        .putExtra(EXTRA_SCOPE, scope);
                throw new UserRecoverableAuthException("NeedPermission", consent);
            }
            String token = tokens.get(key);
            if (token == null) {
                token = "ya29." + UUID.randomUUID().toString().replace("-", "");
                tokens.put(key, token);
                owners.put(token, key);
            }
            return token;
        }
    }

    /** Marks the scope of an account as needing the user's consent. */
    public static synchronized void requireConsent(String accountName, String scope) {
        needConsent.add(accountName + "\n" + scope);
    }

    /** The consent screen's answer when the user agrees: records consent for what it asked. */
    public static synchronized void grant(Intent consentScreen) {
        needConsent.remove(consentScreen.getStringExtra(EXTRA_ACCOUNT) + "\n" + consentScreen.getStringExtra(EXTRA_SCOPE));
    }

    /** The account a token was issued to for scope, or null when it was not issued for it. */
    public static synchronized String accountOf(String token, String scope) {
        String key = token == null ? null : owners.get(token);
        if (key == null || !key.endsWith("\n" + scope)) {
            return null;
        }
        return key.substring(0, key.length() - scope.length() - 1);
    }
}
