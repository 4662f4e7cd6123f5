package com.lanrania.sdk.android.precache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.lanrania.sdk.android.LanraNiaPublisherAgent;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.lanrania.sdk.volley.toolbox.Volley;

/**
 * All state is static and shared process-wide. Each getImageLoader call replaces the context; the
 * request queue and the ImageLoader are built once, on the first call.
 */
public class SSAImageLoader {

    private static ImageLoader mImageLoader;
    private static Context mContext;
    private static RequestQueue mRequestQueue;
    private static LruCache<String, Bitmap> mLruCache;
    private static boolean mIsCache = true; // always cache unless there is less
                                            // than 20 mb
    private static int MINIMUM_FREE_DISK_SIZE = 20;

    public static void setPreCach(boolean mIsCache) {
        // intentionally does nothing
    }

    public static ImageLoader getImageLoader(Context mContext) {

        SSAImageLoader.mContext = mContext;
        // Caching turns off only while storage is readable and under 20 MB is free. Once set to
        // false, nothing here sets it back; the queue reads it only when it is first built.
        if (CacheManager.isExternalStorageAvailable(mContext)
                && LanraNiaPublisherAgent.getAvailableSpaceInMB(mContext) < MINIMUM_FREE_DISK_SIZE) {
            SSAImageLoader.mIsCache = false;
        }
        if (mImageLoader == null) {
            mRequestQueue = Volley.newRequestQueue(mContext, mIsCache);
            // Sizes are in KB, matching sizeOf. A 64 MB heap gives 65536 KB, so the cache holds
            // 10922 KB.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = maxMemory / 6;

            mLruCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // A bitmap under 1 KB counts as 0 against the limit.
                    return ((bitmap.getRowBytes() * bitmap.getHeight()) / 1024);
                }
            };

            mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                @Override
                public void putBitmap(String key, Bitmap bitmap) {
                    mLruCache.put(key, bitmap);
                }

                @Override
                public Bitmap getBitmap(String key) {
                    return mLruCache.get(key);
                }
            });
        }
        return mImageLoader;
    }

    public static void clearLruCache() {
        if (mLruCache != null) {
            mLruCache.evictAll();
        }
    }

    public static void removeCacheKey(String key) {
        if (mRequestQueue != null) {
            mRequestQueue.getCache().remove(key);
        }
    }

    public static void clear() {
        if (mRequestQueue != null) {
            mRequestQueue.getCache().clear();
        }
    }

    public static void cancelAll() {
        if (mRequestQueue != null && mContext != null) {
            // Cancels requests tagged with the most recently stored context, on the latest queue.
            mRequestQueue.cancelAll(mContext);
        }
    }

}
