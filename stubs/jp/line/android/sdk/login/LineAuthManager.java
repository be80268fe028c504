// Stand-in for the LINE SDK (see jp.line.android.sdk.LineSdkContextManager).
package jp.line.android.sdk.login;

import android.app.Activity;

public final class LineAuthManager {

    /**
     * The user signs in at once; the future completes on the main thread.
     */
    public LineLoginFuture login(Activity activity) {
        LineLoginFuture future = new LineLoginFuture();
        future.succeed();
        return future;
    }

    public void logout() {
    }
}
