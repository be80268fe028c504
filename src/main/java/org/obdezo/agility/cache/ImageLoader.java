/*
 * Fetches images by url on a pool of three threads and hands each result to the main thread. The
 * bytes for a url are looked up in memory first, then on disk, and only then downloaded into the
 * disk cache. Whatever the source, the encoded bytes go into the memory cache and are decoded
 * again on every request. setImage shows a default drawable at once, then the bitmap or the error
 * drawable. getBitmap passes the bitmap to a BitmapReceiver, or null on any failure.
 */
package org.obdezo.agility.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by url through a memory and a disk cache, off the main thread.
 */
public class ImageLoader {

    /**
     * Connect and read time-outs for downloads, in milliseconds (20 seconds).
     */
    private static final int TIME_OUT = 20000;

    private final DiskCache diskCache;
    /**
     * Half of CacheUtils' eighth of the heap, so a sixteenth of it, counted by the entries' sizes.
     */
    private final MemoryCache memoryCache = new MemoryCache(CacheUtils.DEFAULT_MAX_MEMORY_CACHE / 2);
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built with nothing set: resource ids of 0 make setDrawable leave the view as it is, and
     * without Resources the bitmap is not scaled to the density.
     */
    private ViewReceiver.Options defaultOptions = new ViewReceiver.OptionsBuilder().create();

    public ImageLoader(Context context) {
        // 64 MiB (64 × 1024 × 1024 bytes) of files in an image directory under the app's cache
        // directory.
        diskCache = new DiskCache(CacheUtils.getDiskCacheDir(context, "image"), 0, 67108864);
    }

    public void setDefaultOptions(ViewReceiver.Options options) {
        defaultOptions = options;
    }

    public void setImage(View view, String url) {
        show(view, url, defaultOptions);
    }

    public void setImage(View view, String url, ViewReceiver.OptionsBuilder builder) {
        // A null builder falls back to the current default options.
        show(view, url, builder == null ? defaultOptions : builder.create());
    }

    public void getBitmap(BitmapReceiver receiver, String url) {
        getBitmap(receiver, url, new BitmapReceiver.Options());
    }

    public void getBitmap(final BitmapReceiver receiver, final String url, final BitmapReceiver.Options options) {
        // Decoded at options.sampleSize: a value of 2 halves the width and the height, giving a
        // quarter of the pixels.
        load(url, options.sampleSize, new Loaded() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                receiver.onReceive(url, bitmap);
            }
        });
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    private void show(final View view, String url, final ViewReceiver.Options options) {
        setDrawable(view, options.defaultRes);
        // The tag records which url the view now waits for; a later setImage on the same view, as
        // when a list row is reused, replaces it.
        view.setTag(url);
        final String expected = url;
        load(url, 1, new Loaded() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // A result for an older url that arrives after the view was given a new one is
                // dropped, so it cannot overwrite the newer image.
                if (!expected.equals(view.getTag())) {
                    return;
                }
                if (bitmap == null) {
                    setDrawable(view, options.errorRes);
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                } else {
                    // Views other than ImageView get the bitmap as their background; with
                    // Resources from setAutoSize the drawable takes the screen density, and
                    // without them the drawable is built without Resources.
                    view.setBackground(options.resources != null
                            ? new BitmapDrawable(options.resources, bitmap) : new BitmapDrawable(bitmap));
                }
            }
        });
    }

    private static void setDrawable(View view, int res) {
        // 0 means no resource was set, and the view keeps what it shows.
        if (res == 0) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(res);
        } else {
            view.setBackgroundResource(res);
        }
    }

    private void load(final String url, final int sampleSize, final Loaded loaded) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] bytes = bytesOf(url);
                    BitmapFactory.Options decode = new BitmapFactory.Options();
                    decode.inSampleSize = sampleSize;
                    // decodeByteArray returns null for bytes it cannot decode, which then shows as
                    // a failure, as any exception does.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                // The callback always runs on the main thread, where views may be touched, even
                // when the bitmap is null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loaded.onLoaded(result);
                    }
                });
            }
        });
    }

    private byte[] bytesOf(String url) throws Exception {
        String key = CacheUtils.convertKey(url);
        // The memory key is the MD5 hex of the url, the same name the disk file has; it does not
        // depend on sampleSize because the bytes are kept encoded.
        ObjectEntity entity = memoryCache.getCache(key);
        if (entity != null) {
            return (byte[]) entity.get();
        }
        InputStream in = diskCache.getCache(key);
        if (in == null) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            try {
                // setCache closes the body stream and deletes a partial file; an HTTP error status
                // makes getInputStream throw, and load turns that into a null bitmap.
                diskCache.setCache(key, connection.getInputStream());
            } finally {
                connection.disconnect();
            }
            in = diskCache.getCache(key);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        byte[] bytes = out.toByteArray();
        // Wrapped in an ObjectEntity for MemoryCache, which sizes each entry through it.
        ObjectEntity<Serializable> cached = new ObjectEntity<>();
        cached.decodeFrom((Serializable) bytes);
        memoryCache.setCache(key, cached);
        return bytes;
    }

    private interface Loaded {
        void onLoaded(Bitmap bitmap);
    }
}
