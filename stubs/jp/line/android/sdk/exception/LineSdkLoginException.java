// Stand-in for the LINE SDK (see jp.line.android.sdk.LineSdkContextManager).
package jp.line.android.sdk.exception;

public class LineSdkLoginException extends Exception {

    public final LineSdkLoginError error;

    public LineSdkLoginException(LineSdkLoginError error) {
        this.error = error;
    }
}
