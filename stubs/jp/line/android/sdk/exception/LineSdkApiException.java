// Stand-in for the LINE SDK (see jp.line.android.sdk.LineSdkContextManager).
package jp.line.android.sdk.exception;

public class LineSdkApiException extends Exception {

    public final LineSdkApiError apiError;

    public LineSdkApiException(LineSdkApiError apiError) {
        this.apiError = apiError;
    }

    public boolean isAccessTokenExpired() {
        return false;
    }
}
