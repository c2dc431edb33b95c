/*
 * Holds a user's id, name and guest flag in public fields; the two-argument constructor sets guest
 * to false.
 */
package com.lanlerel.platformlib.android.online;

import android.annotation.SuppressLint;

public class UserInfo {

    public String id;
    public String name;
    public boolean guest;

    public UserInfo(String id, String name) {
        this.id = id;
        this.name = name;
        this.guest = false;
    }

    public UserInfo(String id, String name, boolean guest) {
        this.id = id;
        this.name = name;
        this.guest = guest;
    }

    @SuppressLint("DefaultLocale")
	@Override
    public String toString() {
        // For id "7" and name "x" this gives "User [id: 7,  name: x, guest: false]", with two
        // spaces after the first comma.
        return String.format("User [id: %s,  name: %s, guest: %b]", id, name, guest);
    }
}
