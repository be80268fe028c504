/*
 * Carries one GET's settings from its Builder to the agent, along with the cancel state that the
 * caller's thread and the worker running the request share. The parser and adapter, set together,
 * decide what perform parses and where the result goes. Cancelling sets the flag and cancels
 * whatever OkHttp call the request holds at that moment.
 */
package org.obdezo.agility.net;

import okhttp3.Call;

import org.obdezo.agility.net.parser.IDataParser;

/**
 * One GET: the url that is sent, the url without the encrypted parts (the cache key), a tag for
 * cancel, time-outs in seconds and the number of retries.
 */
public class Request {

    private String url;
    private String noEncyptUrl;
    private Object tag;
    private int timeOut;
    private int readTimeOut;
    private int retryTime;
    private IDataParser<?> parser;
    private HttpClientAgent.OnRequestAdapter<?> adapter;
    /**
     * Volatile because cancel runs on the caller's thread while the worker reads the flag.
     */
    private volatile boolean canceled;
    private volatile Call call;

    private Request() {
    }

    /**
     * The shared T makes the parser's result match the type the adapter receives; without a
     * parser, the adapter gets null on success.
     */
    public <T> void setResponseParser(IDataParser<T> parser, HttpClientAgent.OnRequestAdapter<T> adapter) {
        this.parser = parser;
        this.adapter = adapter;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A GET is sent without encryption, so the url is its own key.
     */
    public String getNoEncyptUrlByMethod() {
        return noEncyptUrl != null ? noEncyptUrl : url;
    }

    public Object getTag() {
        return tag;
    }

    int getTimeOut() {
        return timeOut;
    }

    int getReadTimeOut() {
        // A value of 0 or less falls back to the connect time-out: timeOut(10, 0) reads for 10
        // seconds and timeOut(10, 30) for 30.
        return readTimeOut > 0 ? readTimeOut : timeOut;
    }

    int getRetryTime() {
        return retryTime;
    }

    IDataParser<?> getParser() {
        return parser;
    }

    HttpClientAgent.OnRequestAdapter<?> getAdapter() {
        return adapter;
    }

    boolean isCanceled() {
        return canceled;
    }

    void setCall(Call call) {
        this.call = call;
        // Covers a cancel that came after the retry loop's check but before this call: the new
        // call is canceled at once.
        if (canceled) {
            call.cancel();
        }
    }

    void cancel() {
        canceled = true;
        // Read once into a local, since the worker may replace the call through setCall meanwhile.
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public static class Builder {
        /**
         * The one Request that every setter fills; create returns it as it is, so setters used
         * after create still change it.
         */
        private final Request request = new Request();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder noEncyptUrl(String url) {
            request.noEncyptUrl = url;
            return this;
        }

        public Builder tag(Object tag) {
            request.tag = tag;
            return this;
        }

        /**
         * Seconds to connect, and to read (0: the same).
         */
        public Builder timeOut(int timeOut, int readTimeOut) {
            request.timeOut = timeOut;
            request.readTimeOut = readTimeOut;
            return this;
        }

        public Builder retryTime(int retryTime) {
            request.retryTime = retryTime;
            return this;
        }

        public Request create() {
            return request;
        }
    }
}
