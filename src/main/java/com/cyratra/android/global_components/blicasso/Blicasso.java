/*
 * Loads images into views through one shared instance. setUrlInImageView first checks the memory
 * cache; on a miss it fetches the bytes over HTTP, decodes them and caches the bitmap, then hands
 * it to the view and the callback through onLoaded. An empty URL, a download error or undecodable
 * bytes all go through onFailed, which sets an optional fallback drawable and reports a message.
 * The cache is exposed so that callers can check it themselves.
 */
package com.cyratra.android.global_components.blicasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.cyratra.android.global_components.blicasso.callbacks.BlicassoCallback;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

/**
 * The SDK's image loader: downloads an image, decodes and caches it, and sets it in a view.
 */
public class Blicasso {
    /**
     * Created lazily on the first getInstance call, under the class lock.
     */
    private static Blicasso sInstance;

    private final Blicacho mBlicacho = new Blicacho();
    private final HttpManager mHttpManager = new HttpManager();

    public static synchronized Blicasso getInstance() {
        if (sInstance == null) {
            sInstance = new Blicasso();
        }
        return sInstance;
    }

    public Blicacho getBlicacho() {
        return mBlicacho;
    }

    /**
     * Sets the image from the cache, or downloads it first. On failure the view gets
     * fallbackImage (a drawable id; 0 leaves it empty).
     *
     * @param skipCache true to load from the network even when cached, and to not cache the result
     */
    public void setUrlInImageView(final String url, @Nullable final ImageView imageView, final boolean skipCache,
                                  final int fallbackImage, @Nullable final BlicassoCallback callback) {
        // skipCache bypasses the cache read here and the cache write after decoding. A null URL
        // misses the cache and then fails the empty check below.
        Bitmap cached = skipCache ? null : mBlicacho.loadBitmapFromCache(url);
        if (cached != null) {
            onLoaded(cached, imageView, callback);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            onFailed("Image url is empty", imageView, fallbackImage, callback);
            return;
        }
        mHttpManager.get(url, new HttpManager.NetworkResponse() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                // decodeByteArray yields null for bytes that are not a decodable image, which is
                // handled as a failure.
                Bitmap bitmap = BitmapFactory.decodeByteArray(httpResponse.mBody, 0, httpResponse.mBody.length);
                if (bitmap == null) {
                    onFailed("Failed to decode image " + url, imageView, fallbackImage, callback);
                    return;
                }
                if (!skipCache) {
                    mBlicacho.saveBitmapInCache(url, bitmap);
                }
                onLoaded(bitmap, imageView, callback);
            }

            @Override
            public void onError(HttpError httpError) {
                onFailed("Failed to download image " + url + ": " + httpError, imageView, fallbackImage, callback);
            }
        });
    }

    /**
     * The view gets the bitmap before the callback runs; either may be null and is then skipped.
     */
    private static void onLoaded(Bitmap bitmap, @Nullable ImageView imageView, @Nullable BlicassoCallback callback) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (callback != null) {
            callback.onSuccess(bitmap);
        }
    }

    private static void onFailed(String message, @Nullable ImageView imageView, int fallbackImage, @Nullable BlicassoCallback callback) {
        // A fallback of 0 leaves the view's current image as it is rather than clearing it.
        if (imageView != null && fallbackImage != 0) {
            imageView.setImageResource(fallbackImage);
        }
        if (callback != null) {
            callback.onFailure(message);
        }
    }
}
