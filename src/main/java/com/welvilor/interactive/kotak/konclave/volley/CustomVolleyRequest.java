package com.welvilor.interactive.kotak.konclave.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue and image loader, built once from the application context.
 */
public class CustomVolleyRequest {

    private static final int IMAGE_CACHE_ENTRIES = 20;

    private static CustomVolleyRequest instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private CustomVolleyRequest(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(IMAGE_CACHE_ENTRIES);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * A null context is accepted once the instance exists (a holder asks before its context is
     * set); the first call needs a real one.
     */
    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CustomVolleyRequest(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
