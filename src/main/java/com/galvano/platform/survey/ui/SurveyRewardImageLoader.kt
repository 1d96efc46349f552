package com.galvano.platform.survey.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import java.net.URL

/**
 * Sets rewardBitmap on success or isImageError on any exception, and always clears isImageLoading.
 */
internal suspend fun loadSurveyRewardImage(
    url: String,
    rewardBitmap: MutableState<Bitmap?>,
    isImageError: MutableState<Boolean>,
    isImageLoading: MutableState<Boolean>,
) {
    try {
        val input = URL(url).openStream()
        // decodeStream returns null for undecodable data, which shows as an image error.
        val bitmap = input.use { BitmapFactory.decodeStream(it) }
        rewardBitmap.value = bitmap
        if (bitmap == null) isImageError.value = true
    } catch (e: Exception) {
        e.printStackTrace()
        // Handle any exceptions
        isImageError.value = true
    } finally {
        // Set imageLoading to false regardless of success or failure
        isImageLoading.value = false
    }
}
