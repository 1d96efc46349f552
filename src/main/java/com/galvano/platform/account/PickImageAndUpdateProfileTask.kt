/*
 * Chains three steps: it picks an image, crops it, then uploads the crop as the profile image and
 * passes the server's content to the callback. Each step's result goes through
 * JoypleUtils.throwException, and a null uri or crop file throws -500. Every failure therefore
 * leaves invoke as an exception, and only success uses the callback.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.image.JoypleMediaStore2
import com.galvano.platform.common.utils.JoypleUtils
import org.json.JSONObject

/**
 * Background task for pickImageAndUpdateProfile operation
 * 
 * Handles image picking, cropping, and profile update
 */
internal class PickImageAndUpdateProfileTask(
    private val activity: Activity,
    private val callback: (JoypleResult<JSONObject>) -> Unit
) : () -> Unit {

    override fun invoke() {
        val resultPick = JoypleUtils.throwException(
            JoypleMediaStore2.getInstance().pickImage(activity)
        )
        resultPick.content?.let { targetUri ->
            val resultCrop = JoypleUtils.throwException(
                JoypleMediaStore2.getInstance().requestCrop(activity, targetUri)
            )
            resultCrop.content?.let { imageFile ->
                val resultUpdate = JoypleUtils.throwException(JoypleAccountAPINew.requestUpdateProfileImage(imageFile))
                JoypleResult.onSuccess(callback, resultUpdate.content)
            } ?: run {
                // Checked after the crop result passed throwException, so this fires only when the
                // crop succeeded but yielded no file.
                throw JoypleException(-500, "Crop File is null")
            }
        } ?: run {
            throw JoypleException(-500, "Image Uri is null")
        }
    }
}
