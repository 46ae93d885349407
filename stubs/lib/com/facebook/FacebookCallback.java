// Stand-in for the Facebook Login SDK (see login/LoginManager.kt): the callback that a login result
// is handed to. Java, as in the SDK, so that Kotlin callers may override with nullable parameters.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
