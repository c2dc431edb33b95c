package com.lanlerel.platformlib.android.facebook;

import android.annotation.SuppressLint;

/**
 * Facebook user record handed to native code, which reads the public fields by name. The
 * six-argument constructor leaves userInfoJson, accessToken, appUserIdJson and friendCount unset.
 */
public class FacebookUserInfo {

    public String id;
    public String name;
    public String firstName;
    public String middleName;
    public String lastName;
    public String gender;
    public String userInfoJson;
    public String accessToken;
    public String appUserIdJson;
    public int friendCount;

    public FacebookUserInfo() {
    }

    public FacebookUserInfo(String id, String name, String firstName, String middleName, String lastName, String gender) {
        this.id = id;
        this.name = name;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.gender = gender;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("FacebookUser [id: %s, name: %s, firstName: %s, middleName: %s, lastName: %s, gender: %s, friendCount: %d, appUserIdJson: %s]",
                id, name, firstName, middleName, lastName, gender, friendCount, appUserIdJson);
    }
}
