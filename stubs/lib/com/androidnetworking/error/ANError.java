// Stand-in for Fast Android Networking's error (see AndroidNetworking.kt). In Java, as in the
// library, so its getters are platform-typed.
package com.androidnetworking.error;

public class ANError {
    private final String errorDetail;
    private final int errorCode;
    private final String errorBody;

    public ANError(String errorDetail, int errorCode, String errorBody) {
        this.errorDetail = errorDetail;
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public String getErrorDetail() { return errorDetail; }
    public int getErrorCode() { return errorCode; }
    public String getErrorBody() { return errorBody; }

    @Override
    public String toString() {
        return "ANError(errorCode=" + errorCode + ", errorDetail=" + errorDetail + ", errorBody=" + errorBody + ")";
    }
}
