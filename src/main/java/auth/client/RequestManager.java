/*
 * Holds one process-wide Volley request queue and an image loader backed by a disk cache. The
 * first getInstance call builds both, and OAuthClient then fetches the queue through
 * getRequestQueue.
 */
package auth.client;

import android.content.Context;
import android.graphics.Bitmap;

import cache.DiskImageCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static RequestManager instance;
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes for the photo disk cache.
     */
    private static int cacheSize = 1024 * 1024 * 10;
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    /**
     * Writes the static fields directly, so each construction replaces the shared queue and
     * loader.
     */
    public RequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new DiskImageCache(context, "photos", cacheSize, compressFormat, 100));
    }

    public static RequestManager getInstance(Context context) {
        if(instance == null) {
            synchronized(RequestManager.class) {
                if(instance == null) {
                    instance = new RequestManager(context);
                }
            }
        }

        return instance;
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        }

        // Thrown until getInstance has run at least once.
        throw new IllegalStateException("RequestQueue not initialized");
    }
}
