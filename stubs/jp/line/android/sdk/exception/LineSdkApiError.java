// Stand-in for the LINE SDK (see jp.line.android.sdk.LineSdkContextManager).
package jp.line.android.sdk.exception;

public enum LineSdkApiError {
    SERVER_ERROR, UNKNOWN
}
