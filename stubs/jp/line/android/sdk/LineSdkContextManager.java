// Stand-in for the LINE SDK, which no registry here serves: sign-in is not rebuilt. A login ends
// at once, as for a user who goes through it, with a token made on this machine.
package jp.line.android.sdk;

import android.content.Context;

import jp.line.android.sdk.login.LineAuthManager;

public final class LineSdkContextManager {

    private static LineSdkContext sdkContext;

    public static synchronized void initialize(Context context) {
        if (sdkContext == null) {
            sdkContext = new LineSdkContext();
        }
    }

    public static synchronized LineSdkContext getSdkContext() {
        if (sdkContext == null) {
            throw new IllegalStateException("LineSdkContextManager.initialize() was not called");
        }
        return sdkContext;
    }

    public static final class LineSdkContext {
        private final LineAuthManager authManager = new LineAuthManager();

        public LineAuthManager getAuthManager() {
            return authManager;
        }
    }
}
