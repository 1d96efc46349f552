/*
 * Keeps Volley image-loader bitmaps in a size-bounded LRU cache on disk, as compressed files under
 * the app's internal cache directory. The constructor opens the cache. If opening fails, the cache
 * stays unopened, putBitmap does nothing, getBitmap returns null, and format and quality keep
 * their JPEG and 70 defaults. Every key is lowercased and stripped of characters outside a-z, 0-9,
 * underscore and hyphen, so each method maps a given key to the same entry.
 */
package vn.telvazo.gamesdk.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory

import com.android.volley.toolbox.ImageLoader
import com.jakewharton.disklrucache.DiskLruCache

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

class DiskLruImageCache(
    context: Context, uniqueName: String, diskCacheSize: Int,
    compressFormat: CompressFormat, quality: Int
) : ImageLoader.ImageCache {
    private lateinit var diskCache: DiskLruCache
    private var compressFormat = CompressFormat.JPEG
    private var compressQuality = 70

    init {
        try {
            val diskCacheDir = getDiskCacheDir(context, uniqueName)
            // APP_VERSION is passed to the library, which drops entries written under a different
            // value. VALUE_COUNT of 1 gives each entry one file, at index 0.
            diskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize.toLong())
            this.compressFormat = compressFormat
            compressQuality = quality
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun writeBitmapToFile(bitmap: Bitmap, editor: DiskLruCache.Editor): Boolean {
        var out: OutputStream? = null
        return try {
            out = BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE)
            // Returns whether compress succeeded; the stream is closed either way, so the editor's
            // file is not left open.
            bitmap.compress(compressFormat, compressQuality, out)
        } finally {
            out?.close()
        }
    }

    private fun getDiskCacheDir(context: Context, uniqueName: String?): File {
        val cachePath = context.cacheDir.path
        return File(cachePath + File.separator + uniqueName)
    }

    override fun putBitmap(key: String, data: Bitmap) {
        var editor: DiskLruCache.Editor? = null
        if (!::diskCache.isInitialized) return
        try {
            editor = diskCache.edit(key.lowercase(Locale.getDefault()).replace(STRING_KEY_PATTERN.toRegex(), ""))
            if (editor == null) {
                return
            }
            if (writeBitmapToFile(data, editor)) {
                diskCache.flush()
                // Commit makes the written file readable by get; abort on a failed compress
                // discards it, so no half-written bitmap is served.
                editor.commit()
            } else {
                editor.abort()
            }
        } catch (e: IOException) {
            try {
                // Abort here is best effort; if it also fails, the failure is ignored and the
                // bitmap is simply not stored.
                editor?.abort()
            } catch (ignored: IOException) {
            }
        } catch (e: IllegalArgumentException) {
            // Keys the cache cannot hold are not stored.
        }
    }

    override fun getBitmap(key: String): Bitmap? {
        var bitmap: Bitmap? = null
        if (!::diskCache.isInitialized) return null
        var snapshot: DiskLruCache.Snapshot? = null
        try {
            snapshot = diskCache.get(key.lowercase(Locale.getDefault()).replace(STRING_KEY_PATTERN.toRegex(), ""))
            if (snapshot == null) {
                return null
            }
            val `in` = snapshot.getInputStream(0)
            val buffIn = BufferedInputStream(`in`, IO_BUFFER_SIZE)
            // decodeStream yields null when the data cannot be decoded, which the caller sees as a
            // miss.
            bitmap = BitmapFactory.decodeStream(buffIn)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
        } catch (e: OutOfMemoryError) {
        } finally {
            // Closing the snapshot releases its file stream on every path, hit or failure.
            snapshot?.close()
        }
        return bitmap
    }

    fun containsKey(key: String): Boolean {
        var contained = false
        var snapshot: DiskLruCache.Snapshot? = null
        try {
            snapshot = diskCache[key.lowercase(Locale.getDefault()).replace(STRING_KEY_PATTERN.toRegex(), "")]
            // True only if a readable entry exists; the snapshot is opened just for this test and
            // closed at once.
            contained = snapshot != null
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            snapshot?.close()
        }
        return contained
    }

    fun clearCache() {
        try {
            // delete closes the cache and removes the contents of its directory.
            diskCache.delete()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val IO_BUFFER_SIZE = 8 * 1024
        private const val APP_VERSION = 1
        private const val VALUE_COUNT = 1
        /**
         * Each run of up to 120 disallowed characters is matched and removed, and longer runs are
         * removed in pieces, so no disallowed character survives.
         */
        const val STRING_KEY_PATTERN = "[^a-z0-9_-]{1,120}"
    }
}
