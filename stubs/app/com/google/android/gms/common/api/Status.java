/*
 * Stand-in for Google Play services' Status: the status code of a call's result.
 */
package com.google.android.gms.common.api;

public final class Status {

    private final int code;

    public Status(int code) {
        this.code = code;
    }

    /** isSuccess */
    public boolean e() {
        return code <= 0;
    }

    /** getStatusCode */
    public int f() {
        return code;
    }

    public boolean isSuccess() {
        return e();
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + code + "}";
    }
}
