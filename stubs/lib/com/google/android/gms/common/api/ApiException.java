// Stand-in for Google Play services (see auth/api/signin/GoogleSignIn.java): a failed call, with
// its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": sign-in failed");
        this.statusCode = statusCode;
    }

    public int getStatusCode() { return statusCode; }
}
