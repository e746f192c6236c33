package com.taltanix.daijia.consumer.emclient.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory image cache for Volley's ImageLoader. All instances share one LruCache of up to an
 * eighth of the heap, so a picture loaded on one screen is not decoded again on the next.
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private static LruCache<String, Bitmap> cache;

    public BitmapCache() {
        // Locked on the class, so screens built at the same time still create only one shared
        // cache.
        synchronized (BitmapCache.class) {
            if (cache == null) {
                // The limit is in KB, e.g. a 256 MB heap gives 32768 KB.
                int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
                cache = new LruCache<String, Bitmap>(maxKb) {
                    @Override
                    protected int sizeOf(String key, Bitmap bitmap) {
                        // Must use the same unit as maxKb. For example, a 100×100 ARGB_8888 bitmap
                        // is 40000 bytes, counted as 39 KB.
                        return bitmap.getByteCount() / 1024;
                    }
                };
            }
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
