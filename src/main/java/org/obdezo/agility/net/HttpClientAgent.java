package org.obdezo.agility.net;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

import org.obdezo.agility.net.parser.IDataParser;

/**
 * Sends requests off the main thread and delivers each one's parsed result, or its error, to its
 * adapter on the main thread.
 */
public abstract class HttpClientAgent {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void enqueue(Request request);

    /**
     * Cancels the requests sent with this tag; none of them is delivered afterwards.
     */
    public abstract void cancel(Object tag);

    public abstract void release();

    /**
     * Runs on the worker thread: asks the adapter first (true skips the network), then calls
     * load for the body and parses it there.
     */
    @SuppressWarnings("unchecked")
    protected final void perform(final Request request, BodyLoader loader) {
        final OnRequestAdapter adapter = request.getAdapter();
        if (adapter != null && adapter.onRequestPrepare(request)) {
            return;
        }
        Object result = null;
        Exception error = null;
        try {
            InputStream body = loader.load(request);
            try {
                IDataParser parser = request.getParser();
                if (parser != null) {
                    parser.parse(body);
                    result = parser.getResult();
                }
            } finally {
                body.close();
            }
        } catch (Exception e) {
            error = e;
        }
        if (adapter == null || request.isCanceled()) {
            return;
        }
        final Object response = result;
        final Exception exception = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                if (exception != null) {
                    adapter.onDeliverError(exception);
                } else {
                    adapter.onDeliverSuccess(response);
                }
            }
        });
    }

    protected interface BodyLoader {
        InputStream load(Request request) throws Exception;
    }

    public static abstract class OnRequestAdapter<T> {

        /**
         * Called off the main thread before the request is sent; true means it is not sent.
         */
        public boolean onRequestPrepare(Request request) {
            return false;
        }

        public abstract void onDeliverSuccess(T response);

        public abstract void onDeliverError(Exception e);
    }
}
