// Stand-in for Google Sign-In (see GoogleSignIn.java): makes the sign-in screen's intent for this
// device's account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Base64;

public final class GoogleSignInClient {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_DISPLAY_NAME = "display_name";
    static final String EXTRA_ID_TOKEN = "id_token";
    private static final String DEFAULT_ACCOUNT = "sam.lee@example.com|Sam Lee";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        String[] account = System.getProperty("google.account", DEFAULT_ACCOUNT).split("\\|", 2);
        String name = account.length > 1 ? account[1] : "";
        Intent intent = new Intent(SIGN_IN_ACTION).putExtra(EXTRA_DISPLAY_NAME, name);
        if (options.email) intent.putExtra(EXTRA_EMAIL, account[0]);
        if (options.serverClientId != null) {
            String payload = account[0] + "|" + name + "|" + options.serverClientId;
            // Google issues a signed JWT as the id token; this stub builds a Base64 string locally
            // instead.
            intent.putExtra(EXTRA_ID_TOKEN, "gid_tok_" + Base64.encodeToString(payload.getBytes(),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        }
        return intent;
    }
}
