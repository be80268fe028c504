/*
 * Wraps Glide to load images into views, with a default loading image as both placeholder and
 * error image. A single lazily created instance keeps one request builder, configured in the
 * constructor and reused by most setImage calls, so settings changed on it carry over to later
 * calls. The other methods pass through to Glide's pause, resume and cache clearing for the app
 * context.
 */
package com.dalnorix.superme.phone.ad;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.R;

import java.io.File;

/**
 * 有默认占位图的图片加载工具
 */

public class ImageGlideLoader {
    private static ImageGlideLoader instance = null;

    /**
     * Built from the app context with an empty model; each use swaps in the real address through
     * load(url).
     */
    private DrawableTypeRequest<String> mDrawableTypeRequest = Glide.with(App.instance).load("");

    /**
     * 获取ImageLoader的实例(单例模式)
     */

    public static synchronized ImageGlideLoader getInstance() {
        // synchronized makes the null check and the creation one step, so concurrent callers share
        // one instance.
        if (instance == null) {
            instance = new ImageGlideLoader();
        }
        return instance;
    }

    private ImageGlideLoader() {
        // DiskCacheStrategy.RESULT keeps the transformed image on disk rather than the source
        // data.
        mDrawableTypeRequest.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .priority(Priority.NORMAL).
                placeholder(R.drawable.img_loading_default).error(R.drawable.img_loading_default);
    }

    public void setImage(ImageView imageView, String url) {
        mDrawableTypeRequest.load(url).into(imageView);
    }

    /**
     * 加载图片，并指定占位图和错误图
     */
    public void setImage(ImageView imageView, String url, int drawableId) {
        // Changes placeholder and error on the shared builder, so later setImage(imageView, url)
        // calls also show drawableId until another call changes it.
        mDrawableTypeRequest.placeholder(drawableId).error(drawableId);
        mDrawableTypeRequest.load(url).into(imageView);
    }

    /**
     * The same change to the shared builder applies here and lasts past this call.
     */
    public void setImage(int resourceId, ImageView imageView, String url) {
        mDrawableTypeRequest.placeholder(resourceId).error(resourceId).load(url).into(imageView);
    }

    public void setSplashFileImage(ImageView imageView, File file) {
        // A fresh request with no placeholder or error image, leaving the shared builder
        // untouched.
        Glide.with(App.instance).load(file).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .priority(Priority.NORMAL).
                placeholder(null).error(null).into(imageView);
    }

    public void getBitmap(SimpleTarget<Bitmap> simpleTarget, int resourceId, String url) {
        // asBitmap delivers a Bitmap to the target instead of drawing into a view.
        mDrawableTypeRequest.asBitmap().placeholder(resourceId).error(resourceId).load(url).into(simpleTarget);
    }

    public void pauseRequest() {
        // Pauses every request made under the app context, not just this class's.
        Glide.with(App.instance).pauseRequests();
    }

    public void resumeRequest() {
        Glide.with(App.instance).resumeRequests();
    }

    public void clearMemory() {
        try {
            Glide.get(App.instance).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearDiskCache() {
        try {
            // Glide refuses to clear the disk cache on the main thread, so on the main looper the
            // work moves to a new thread and elsewhere it runs inline; an exception on that new
            // thread is not caught here.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(App.instance).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(App.instance).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the caller's builder, so none of this class's defaults apply.
     */
    public void setImage(String url, ImageView imageView, DrawableTypeRequest<String> drawableTypeRequest) {
        drawableTypeRequest.load(url).into(imageView);
    }

}
