// Stand-in for Google Sign-In (play-services-auth), which needs Google Play services. The sign-in
// screen (GoogleSignInClient.getSignInIntent) carries this device's Google account: its email, name
// and an id token "gid_tok_" + URL-safe Base64 of "email|full name|server client id", which the
// stand-in API server's googleLogin reads back. The account is the setting (system property)
// "google.account" ("email|full name"; a seed member by default). The screen answers through
// onActivityResult with that intent (RESULT_OK) or RESULT_CANCELED, and
// getSignedInAccountFromIntent turns the answer into the account or an ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** The status code of a sign-in that the user cancelled, as in GoogleSignInStatusCodes. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL);
        if (email == null) return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        return Task.forResult(new GoogleSignInAccount(email,
                data.getStringExtra(GoogleSignInClient.EXTRA_DISPLAY_NAME),
                data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN)));
    }
}
