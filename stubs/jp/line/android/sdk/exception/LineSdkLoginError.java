// Stand-in for the LINE SDK (see jp.line.android.sdk.LineSdkContextManager).
package jp.line.android.sdk.exception;

public enum LineSdkLoginError {
    FAILED_START_LOGIN_ACTIVITY, FAILED_A2A_LOGIN, UNKNOWN
}
