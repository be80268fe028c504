/*
 * Runs HTTP GET requests and file downloads on one worker thread and delivers the results on the
 * main thread. execute builds a query string and returns the body as a String. downFile streams
 * the body into a file and returns its absolute path. Both methods report non-200 statuses and
 * exceptions through sendFailResultCallback, and results through sendSuccessResultCallback, which
 * post to the main looper. getSavePath picks a storage directory.
 */
package com.dalnorix.stcupdate;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUrlUtils {
    private static HttpUrlUtils mInstance = null;
    /**
     * With one thread, requests run one at a time in the order they were submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private final Handler dispatchHandler = new Handler(Looper.getMainLooper());

    private HttpUrlUtils() {
    }

    /**
     * Creates the instance when none exists yet and returns the stored one afterwards.
     */
    public static HttpUrlUtils getInstance() {
	if (mInstance == null) {
	    synchronized (HttpUrlUtils.class) {
		mInstance = new HttpUrlUtils();
	    }
	}
	return mInstance;
    }

    public void execute(final String urlStr, final Map<String, String> paramsMap, final Callback callback) {

	String params = "";
	if (paramsMap != null) {
	    for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
		try {
		    // Only values are URL-encoded, not keys. For example, {a:"x y"} yields "a=x+y&", and
		    // an entry whose encoding throws is skipped.
		    params = params + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
	    }
	    // Drops the trailing '&'. An empty but non-null map leaves "", yet the URL still gets a
	    // bare "?" appended.
	    if (params.length() > 0) {
		params = params.substring(0, params.length() - 1);
	    }
	}

	final String finalParams = params;
	executor.execute(new Runnable() {
	    @Override
	    public void run() {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		ByteArrayOutputStream outstr = null;
		try {
		    URL url;
		    if (paramsMap != null) {
			url = new URL(urlStr + "?" + finalParams);
		    } else {
			url = new URL(urlStr);
		    }
		    urlConnection = (HttpURLConnection) url.openConnection();
		    Log.d("APIManager", "[n22_a_1] " + urlConnection.getURL().toString());
		    Log.d("UPDATE", urlConnection.getURL().toString());

		    urlConnection.setConnectTimeout(20000);
		    urlConnection.setReadTimeout(20000);
		    // Any status other than 200, including other 2xx codes, counts as failure, and the
		    // body is not read.
		    if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			if (callback != null) {
			    sendFailResultCallback(new IOException("Canceled Or Failed"), callback);
			}
			return;
		    }

		    inputStream = new BufferedInputStream(urlConnection.getInputStream());
		    outstr = new ByteArrayOutputStream();
		    byte[] buff = new byte[1024];
		    int len;
		    while ((len = inputStream.read(buff)) != -1) {
			outstr.write(buff, 0, len);
		    }
		    // The body is decoded as UTF-8 whatever charset the server declares.
		    String response = new String(outstr.toByteArray(), "UTF-8");
		    sendSuccessResultCallback(response, callback);
		} catch (Exception e) {
		    if (callback != null) {
			sendFailResultCallback(e, callback);
		    }
		} finally {
		    if (inputStream != null) {
			try {
			    inputStream.close();
			} catch (Exception e) {
			    if (callback != null) {
				sendFailResultCallback(e, callback);
			    }
			}
		    }

		    if (outstr != null) {
			try {
			    outstr.close();
			} catch (IOException e) {
			    if (callback != null) {
				sendFailResultCallback(e, callback);
			    }
			}
		    }
		    if (urlConnection != null) {
			urlConnection.disconnect();
		    }
		}
	    }
	});
    }

    /**
     * Downloads urlStr to dir/name. The directory is not created here, so a missing one fails in
     * the FileOutputStream constructor and is reported as an error.
     */
    public void downFile(final String urlStr, final String dir, final String name, final Callback callback) {

	executor.execute(new Runnable() {
	    @Override
	    public void run() {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;

		try {
		    URL url = new URL(urlStr);
		    urlConnection = (HttpURLConnection) url.openConnection();

		    urlConnection.setConnectTimeout(20000);
		    urlConnection.setReadTimeout(20000);
		    if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			if (callback != null) {
			    sendFailResultCallback(new IOException("Canceled Or Failed"), callback);
			}
			return;
		    }
		    inputStream = urlConnection.getInputStream();

		    File apkFile = new File(dir, name);
		    if (apkFile.exists()) {
			// An existing file whose length matches Content-Length is returned without reading the
			// body. getContentLength gives -1 when the length is unknown, so such a file never
			// matches and is deleted and fetched again.
			if (apkFile.length() == urlConnection.getContentLength()) {
			    sendSuccessResultCallback(apkFile.getAbsolutePath(), callback);
			    return;
			} else {
			    apkFile.delete();
			}
		    }

		    fos = new FileOutputStream(apkFile);
		    byte[] buf = new byte[1024];
		    int len;
		    while ((len = inputStream.read(buf)) != -1) {
			fos.write(buf, 0, len);
		    }
		    fos.flush();

		    sendSuccessResultCallback(apkFile.getAbsolutePath(), callback);
		} catch (Exception e) {
		    if (callback != null) {
			sendFailResultCallback(e, callback);
		    }
		} finally {
		    if (inputStream != null) {
			try {
			    inputStream.close();
			} catch (Exception e) {
			    if (callback != null) {
				sendFailResultCallback(e, callback);
			    }
			}
		    }
		    if (fos != null) {
			try {
			    fos.close();
			} catch (IOException e) {
			    if (callback != null) {
				sendFailResultCallback(e, callback);
			    }
			}
		    }
		    if (urlConnection != null) {
			urlConnection.disconnect();
		    }
		}
	    }
	});

    }

    /**
     * A null callback is ignored. Otherwise onError runs later on the main thread.
     */
    public void sendFailResultCallback(final Exception e, final Callback callback) {
	if (callback != null) {
	    dispatchHandler.post(new Runnable() {
		@Override
		public void run() {
		    callback.onError(e);
		}
	    });
	}
    }

    public void sendSuccessResultCallback(final Object object, final Callback callback) {
	if (callback != null) {
	    dispatchHandler.post(new Runnable() {
		@Override
		public void run() {
		    callback.onResponse(object);
		}
	    });
	}
    }

    /**
     * Uses the external storage root when it is mounted, and otherwise a path under /data/data
     * built from pkg. An empty pkg selects a fixed default name.
     */
    public String getSavePath(String pkg) {
	String path;
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    path = Environment.getExternalStorageDirectory().getAbsolutePath();
	} else {
	    path = "".equals(pkg) ? "/data/data/gzgd/file" : "/data/data/" + pkg + "/file";
	}
	return path;
    }

    /**
     * On success, both methods pass a String: the response body from execute, or the file's
     * absolute path from downFile.
     */
    public interface Callback {
	void onResponse(Object response);

	void onError(Exception e);
    }
}
