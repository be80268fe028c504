/*
 * Runs HTTP GET requests for event dispatchers on a shared cached thread pool and delivers each
 * outcome to an OnDispatchListener on the Android main thread. Subclasses call fetchAsync with a
 * finished URL, or submitTask for their own background work, and postResult or postError report
 * back. A null listener makes both posting methods do nothing. The pool is created in the
 * constructor and shut down by release, which also nulls the field, so after release fetchAsync
 * reports an error and submitTask drops the task without notice. Requests log their URL only when
 * MultiScreenManager.LOGOUT is set.
 */
package com.dalnorix.library.dlna;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalnorix.library.dlna.multicast.MultiCastServiceConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class BaseEventDispatcher implements IEventDispatcher {
    private ExecutorService executor = null;
    public BaseEventDispatcher() {
        // Cached pool: idle threads are reused and a new thread starts whenever all are busy, so
        // concurrent dispatches do not queue behind one another.
        executor = Executors.newCachedThreadPool();
    }
    protected final void postError(
            final OnDispatchListener callback, final Exception ex) {
        if (callback != null) {
            // A Handler on the main looper is made per call, so listener callbacks run on the UI
            // thread whichever pool thread finished the work.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDispatchError(ex);
                }
            });
        }
    }
    protected final void postResult(
            final OnDispatchListener callback, final String result) {
        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDispatchSuccess(result);
                }
            });
        }
    }

    protected final void submitTask(final Runnable task) {
        // Local copy for the same reason as in fetchAsync; a released dispatcher ignores the task
        // without reporting anything.
        ExecutorService pool = executor;
        if (pool != null)
            pool.submit(task);
    }

    protected final void fetchAsync(final String url, final OnDispatchListener callback) {
        // Read once: release() on another thread may null the field between check and submit.
        ExecutorService pool = executor;
        // An empty URL is rejected before any thread is used, but the error still arrives later
        // through the main looper.
        if (TextUtils.isEmpty(url))
            postError(callback, new IllegalStateException("Connection url is empty."));
        else if (pool == null)
            postError(callback, new IllegalStateException("HttpDispatcher need init first."));
        else {
            pool.submit(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        if (MultiScreenManager.LOGOUT) {
                            Log.d(MultiScreenManager.TAG, url);
                        }
                        //连接指定url
                        URL resUrl = new URL(url);
                        conn = (HttpURLConnection) resUrl.openConnection();
                        conn.setConnectTimeout(MultiCastServiceConfig.CONNECT_TIME_OUT);
                        conn.setReadTimeout(MultiCastServiceConfig.CONNECT_TIME_OUT);
                        conn.setRequestMethod("GET");
                        conn.connect();

                        //获得状态，并读取返回信息
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            BufferedReader resRead = new BufferedReader(
                                    new InputStreamReader(conn.getInputStream()));
                            StringBuilder resStr = new StringBuilder();
                            String line = null;
                            // readLine strips line terminators, so a multi-line body is joined
                            // without newlines, e.g. "a\nb" arrives as "ab".
                            while ((line = resRead.readLine()) != null) {
                                resStr.append(line);
                            }
                            resRead.close();
                            postResult(callback, resStr.toString());
                        }else
                            throw new IllegalStateException(conn.getResponseMessage());
                    }catch (Exception ex){
                        postError(callback, ex);
                    }finally {
                        if (conn != null) conn.disconnect();
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        // shutdown lets requests already submitted finish and only refuses new ones.
        if (executor != null) executor.shutdown();
        executor = null;
    }
}
