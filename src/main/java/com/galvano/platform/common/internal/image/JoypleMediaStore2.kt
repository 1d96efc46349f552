/*
 * Lets a caller pick an image from the device gallery and then crop it through an external crop
 * activity, returning each outcome as a JoypleResult. pickImage and requestCrop each build an
 * intent and launch it on the UI thread through JoypleProxyActivity. Each passes the listener's
 * outcome back through a MutexLock, which the calling method reads after lock(). requestCrop first
 * copies the source image into the cache directory and exposes the copy through a FileProvider
 * URI, so the crop app reads and writes that copy. Callers reach the class through the instance
 * returned by getInstance().
 */
package com.galvano.platform.common.internal.image

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.MutexLock
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.JvmStatic

internal class JoypleMediaStore2 {
    /**
     * User cancel is paired with -501 below, and every other failure message with -614.
     */
    private object ErrorMessages {
        const val PICK_NULL = "Picked Image is Empty"
        const val COPY_FAIL = "Failed to copy image"
        const val ERROR_USER_CANCEL = "USER_CANCELED"
        const val CROP_FAIL = "Failed to crop image"
        const val CROP_NULL = "Croped Image is Empty"
    }

    /**
     * Returns the content URI the user picked; any result code other than RESULT_OK gives -501,
     * and an OK result without data or without a data URI gives -614.
     */
    fun pickImage(
        activity: Activity
    ): JoypleResult<Uri> {
        val pickImageIntent = Intent(Intent.ACTION_PICK).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        // Each branch of the listener calls unlockWithContent once, and lock() and getContent() at
        // the end of the method read that value.
        val lock = MutexLock.CreateLock<JoypleResult<Uri>>()

        // The proxy activity is started from the UI thread, while this method goes on to lock() on
        // the caller's thread.
        activity.runOnUiThread {
            JoypleProxyActivity.RunJoypleActivity(activity, pickImageIntent, object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    if (resultCode != Activity.RESULT_OK) {
                        lock.unlockWithContent(JoypleResult.GetFailResult(-501,ErrorMessages.ERROR_USER_CANCEL))
                        return
                    }

                    val pickImageUri = data?.data
                    if (data == null || pickImageUri == null) {
                        lock.unlockWithContent(JoypleResult.GetFailResult(-614,ErrorMessages.PICK_NULL))
                        return
                    }

                    lock.unlockWithContent(JoypleResult.GetSuccessResult(pickImageUri))
                }
            })
        }

        lock.lock()
        return lock.getContent()
    }

    /**
     * Copies imageUri into the cache, asks the crop action to write a 150 by 150, 1:1 crop to that
     * copy, and returns a File in the cache directory named after the returned image's display
     * name.
     */
    fun requestCrop(
        activity: Activity,
        imageUri: Uri
    ): JoypleResult<File> {
        // A null from copy means the stream could not be opened or the copy or URI creation threw;
        // in that case the crop intent is never started.
        val fileUri = copy(activity, imageUri) ?: return JoypleResult.GetFailResult(-614, ErrorMessages.COPY_FAIL)

        // Grants the package com.android.camera read and write access to the FileProvider URI,
        // which is passed both as the data and as the output extra.
        activity.grantUriPermission("com.android.camera", fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val requestCropIntent = Intent("com.android.camera.action.CROP", MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        requestCropIntent.apply {
            setDataAndType(fileUri, "image/*")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // Extras read by the crop action are the output URI, a 150x150 result size, a 1:1
            // aspect ratio and scaling enabled.
            putExtra("output", fileUri)
            putExtra("outputX", 150)
            putExtra("outputY", 150)
            putExtra("aspectX", 1)
            putExtra("aspectY", 1)
            putExtra("scale", true)
        }

        val lock = MutexLock.CreateLock<JoypleResult<File>>()

        activity.runOnUiThread {
            JoypleProxyActivity.RunJoypleActivity(activity, requestCropIntent, object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    if (resultCode != Activity.RESULT_OK) {
                        lock.unlockWithContent(JoypleResult.GetFailResult(-501,ErrorMessages.ERROR_USER_CANCEL))
                        return
                    }
                    val cropImageUri = data?.data
                    if (data == null || cropImageUri == null) {
                        lock.unlockWithContent(JoypleResult.GetFailResult(-614,ErrorMessages.CROP_NULL))
                        return
                    }

                    // An empty name comes back for non-content URIs, a null cursor or a failed
                    // read, and is reported as CROP_FAIL.
                    val cropImageName = getDisplayName(activity, cropImageUri)
                    if (cropImageName.isEmpty()) {
                        lock.unlockWithContent(JoypleResult.GetFailResult(-614,ErrorMessages.CROP_FAIL))
                        return
                    }
                    // Only a path is built here, e.g. a display name of crop_1700000000000.jpg
                    // gives cacheDir/crop_1700000000000.jpg.
                    val cropImageFile = File(activity.cacheDir, cropImageName)
                    lock.unlockWithContent(JoypleResult.GetSuccessResult(cropImageFile))
                }
            })
        }
        lock.lock()
        return lock.getContent()
    }

    /**
     * Streams the content at contentUri into the cache file crop_<millis>.jpg and returns a
     * FileProvider URI for it. It returns null when the input stream is null or when one of the
     * four caught exceptions occurs.
     */
    private fun copy(activity: Activity, contentUri: Uri): Uri? {
        try {
            val fileName = "crop_${System.currentTimeMillis()}.jpg"
            val tempFile = File(activity.cacheDir, fileName)

            val input = activity.contentResolver.openInputStream(contentUri) ?: return null
            input.use {
                FileOutputStream(tempFile).use { output ->
                    val buffer = ByteArray(4096)
                    var length: Int
                    // read returns -1 at end of stream, which ends the loop; each count read is
                    // written out as is.
                    while (input.read(buffer).also { length = it } >= 0) {
                        output.write(buffer, 0, length)
                    }
                }
            }

            // Announces the new cache file to the media scanner before it is shared.
            activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)))

            // FileProvider.getUriForFile throws IllegalArgumentException if no provider with this
            // authority covers the cache path; that exception is caught below and yields null.
            val joypleFileProviderAuthority = "${activity.packageName}.joyplefileprovider"
            return FileProvider.getUriForFile(activity, joypleFileProviderAuthority, tempFile)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns the DISPLAY_NAME column of the first row for a content URI. It returns an empty
     * string for any other scheme, a null cursor or any exception while reading, and closes the
     * cursor whenever one was opened.
     */
    private fun getDisplayName(activity: Activity, uri: Uri): String {
        if (uri.scheme.equals("content")) {
            val cursor = activity.contentResolver.query(uri, null, null, null, null) ?: return ""
            try {
                with(cursor) {
                    moveToNext()
                    return getString(getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor.close()
            }
        }
        return ""
    }

    companion object {
        private const val TAG: String = "JoypleMediaStore2"

        /**
         * by lazy is synchronized by default, so concurrent first calls to getInstance() share one
         * instance.
         */
        private val lazyInstance: JoypleMediaStore2 by lazy { JoypleMediaStore2() }
        @JvmStatic
        fun getInstance(): JoypleMediaStore2 = lazyInstance
    }
}
