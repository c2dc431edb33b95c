/*
 * Pairs the account name and player id that onConnected sends with state code 0.
 */
package com.lanlerel.platformlib.android.online;

public class GooglePlayGamesUserInfo {

    public String accountName;
    public String playerId;

    public GooglePlayGamesUserInfo(String accountName, String playerId) {
        this.accountName = accountName;
        this.playerId = playerId;
    }
}
