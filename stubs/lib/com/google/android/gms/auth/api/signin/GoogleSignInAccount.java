// Stand-in for Google Sign-In (see GoogleSignIn.java): the signed-in account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String email;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String email, String displayName, String idToken) {
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getEmail() { return email; }

    public String getDisplayName() { return displayName; }

    /** Null unless the options asked for an id token (requestIdToken). */
    public String getIdToken() { return idToken; }
}
