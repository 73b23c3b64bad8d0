/*
 * Caches decoded bitmaps by URL in an LRU cache capped at 16 MiB of bitmap bytes, evicting the
 * least recently used entries beyond that. A null URL always misses without touching the cache.
 */
package com.cyratra.android.global_components.blicasso;

import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.annotation.Nullable;

/**
 * Blicasso's memory cache of decoded images, keyed by URL and bounded by bitmap bytes.
 */
public class Blicacho {
    private static final int MAX_CACHE_BYTES = 16 * 1024 * 1024;

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(MAX_CACHE_BYTES) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // At least 1, so even a zero-byte bitmap counts against the limit.
            return Math.max(1, bitmap.getByteCount());
        }
    };

    public boolean isImageCached(@Nullable String url) {
        return loadBitmapFromCache(url) != null;
    }

    @Nullable
    public Bitmap loadBitmapFromCache(@Nullable String url) {
        return url == null ? null : mCache.get(url);
    }

    /**
     * Package-private: only code in this package writes to the cache.
     */
    void saveBitmapInCache(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
