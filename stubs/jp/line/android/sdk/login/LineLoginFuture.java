// Stand-in for the LINE SDK (see jp.line.android.sdk.LineSdkContextManager).
package jp.line.android.sdk.login;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class LineLoginFuture {

    public enum Progress {
        STARTED, SUCCESS, CANCELED, FAILED
    }

    public static final class AccessToken {
        public final String accessToken;

        AccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    private Progress progress = Progress.STARTED;
    private AccessToken token;
    private Throwable cause;

    void succeed() {
        token = new AccessToken("line-" + UUID.randomUUID());
        progress = Progress.SUCCESS;
    }

    public LineLoginFuture addFutureListener(final LineLoginFutureListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.loginComplete(LineLoginFuture.this);
            }
        });
        return this;
    }

    public Progress getProgress() {
        return progress;
    }

    public AccessToken getAccessToken() {
        return token;
    }

    public Throwable getCause() {
        return cause;
    }
}
