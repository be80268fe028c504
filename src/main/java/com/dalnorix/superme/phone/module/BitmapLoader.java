/*
 * Wraps one ImageLoader as an app-wide singleton, set up once to show the same placeholder while
 * loading and on error, and to size images from the app's resources. Each call forwards to that
 * loader. clearCache empties both its disk and memory caches.
 */
package com.dalnorix.superme.phone.module;

import android.content.Context;
import android.view.View;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.R;

import org.obdezo.agility.cache.BitmapReceiver;
import org.obdezo.agility.cache.DiskCache;
import org.obdezo.agility.cache.ImageLoader;
import org.obdezo.agility.cache.MemoryCache;
import org.obdezo.agility.cache.ViewReceiver;

public final class BitmapLoader {

    private static BitmapLoader instance = null;
    private ImageLoader imageLoader;

    public static synchronized BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader(App.instance);
        }
        return instance;
    }

    private BitmapLoader(Context context) {
        imageLoader = new ImageLoader(context);
        ViewReceiver.OptionsBuilder builder = new ViewReceiver.OptionsBuilder();

        // One drawable serves as both the loading placeholder and the error image.
        builder.setErrorRes(R.drawable.img_loading_default)
                .setDefaultRes(R.drawable.img_loading_default)
                .setAutoSize(App.instance.getResources());
        imageLoader.setDefaultOptions(builder.create());
    }

    public void setImage(View view, String url) {
        if (imageLoader != null) {
            // Only this overload swallows exceptions. The others let them reach the caller.
            try{
                imageLoader.setImage(view, url);
            }catch(Exception e ){
                // 加载异常时忽略
            }
        }
    }

    public void setImage(View view, String url, ViewReceiver.OptionsBuilder options) {
        if (imageLoader != null) {
            imageLoader.setImage(view, url, options);
        }
    }

    public void getBitmap(BitmapReceiver receiver,String url) {
        if (imageLoader != null) {
            imageLoader.getBitmap(receiver, url);
        }
    }

    public void getBitmap(BitmapReceiver receiver,String url, BitmapReceiver.Options options) {
        if (imageLoader != null) {
            imageLoader.getBitmap(receiver, url, options);
        }
    }

    public void clearCache() {
        // No null check is needed here, because the constructor always sets imageLoader.
        DiskCache disk = imageLoader.getDiskCache();
        disk.delete();

        MemoryCache memory = imageLoader.getMemoryCache();
        memory.clear();
    }
}
