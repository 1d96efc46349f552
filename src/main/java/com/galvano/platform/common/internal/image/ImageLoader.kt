package com.galvano.platform.common.internal.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.galvano.platform.common.core.JoypleThreadManager
import java.net.URL

/**
 * Loads an image from a URL off the main thread and hands the bitmap, or null when it can't be
 * loaded, to the listener on the main thread.
 */
class ImageLoader private constructor() {

    fun interface ImageLoadingListener {
        fun onLoaded(bitmap: Bitmap?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadBitmap(url: String?, listener: ImageLoadingListener) {
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT) {
            val bitmap = try {
                if (url.isNullOrEmpty()) null else URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            mainHandler.post { listener.onLoaded(bitmap) }
        }
    }

    companion object {
        @Volatile
        private var instance: ImageLoader? = null

        @JvmStatic
        fun getInstance(context: Context): ImageLoader =
            instance ?: synchronized(this) { instance ?: ImageLoader().also { instance = it } }
    }
}
