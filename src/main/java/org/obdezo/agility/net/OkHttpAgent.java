/*
 * Runs each request on a fixed pool and fetches its body with OkHttp, retrying failed attempts;
 * HttpClientAgent.perform then parses the body and delivers the result. Requests stay in running
 * from enqueue until their task ends, which is how cancel and release find them. Cancelling marks
 * the request and cancels its current OkHttp call, so a blocked attempt stops and the retry loop
 * ends.
 */
package org.obdezo.agility.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * HttpClientAgent on OkHttp: a GET of the request's url, with its time-outs and retries, on at
 * most maxRequests threads at once.
 */
public class OkHttpAgent extends HttpClientAgent {

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor;
    private final Set<Request> running = ConcurrentHashMap.newKeySet();

    private final BodyLoader loader = new BodyLoader() {
        @Override
        public InputStream load(Request request) throws Exception {
            // A client for this request with its time-outs, derived from the shared client.
            OkHttpClient timed = client.newBuilder()
                    .connectTimeout(request.getTimeOut(), TimeUnit.SECONDS)
                    .readTimeout(request.getReadTimeOut(), TimeUnit.SECONDS)
                    .build();
            IOException last = null;
            // At most retryTime + 1 tries: retryTime 2 allows three attempts. A cancel stops any
            // further attempts.
            for (int i = 0; i <= request.getRetryTime() && !request.isCanceled(); i++) {
                Call call = timed.newCall(new okhttp3.Request.Builder().url(request.getUrl()).get().build());
                // Registered before execute so that cancel can abort this attempt; setCall cancels
                // it at once if the request was already canceled.
                request.setCall(call);
                try {
                    Response response = call.execute();
                    // A non-2xx response is closed and turned into an IOException, so it is
                    // retried like a network failure.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code() + " " + request.getUrl());
                    }
                    // The open body stream; perform closes it after parsing.
                    return response.body().byteStream();
                } catch (IOException e) {
                    last = e;
                }
            }
            // The last failure, or a Canceled error when the request was canceled before any
            // attempt.
            throw last != null ? last : new IOException("Canceled");
        }
    };

    public OkHttpAgent(int maxRequests) {
        executor = Executors.newFixedThreadPool(maxRequests);
    }

    @Override
    public void enqueue(final Request request) {
        // Added before the task is queued, so a request still waiting for a thread can be canceled
        // too.
        running.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    perform(request, loader);
                } finally {
                    running.remove(request);
                }
            }
        });
    }

    @Override
    public void cancel(Object tag) {
        Iterator<Request> iterator = running.iterator();
        while (iterator.hasNext()) {
            Request request = iterator.next();
            // Tags match by equals, and a null tag matches requests that have no tag.
            if (tag == null ? request.getTag() == null : tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    @Override
    public void release() {
        for (Request request : running) {
            request.cancel();
        }
        // Interrupts running tasks and leaves queued ones unrun; the executor rejects any later
        // enqueue.
        executor.shutdownNow();
    }
}
