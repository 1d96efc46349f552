/*
 * Sends ad revenue parameters to Firebase Analytics as a paid_ad_impression event. It looks up
 * FirebaseAnalytics by reflection, so the app still runs when that dependency is absent.
 */
package com.galvano.platform.iaa.admob

import android.content.Context
import android.os.Bundle
import com.galvano.platform.common.log.JoypleLogger

object AdmobUtils {


    // Note. Firebase Analytics 의존성이 없을때를 위해서 Reflection 사용
    fun sendFirebaseAnalytics(context: Context, bundle: Bundle) {
        try {
            val firebaseAnaClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics")

            val getInstanceMethod =
                firebaseAnaClass.getDeclaredMethod("getInstance", Context::class.java)
            val logEventMethod = firebaseAnaClass.getDeclaredMethod(
                "logEvent",
                String::class.java,
                Bundle::class.java
            )

            // getInstance is static, so it is invoked with a null receiver.
            logEventMethod.invoke(getInstanceMethod.invoke(null, context), "paid_ad_impression", bundle)

        } catch (e: Exception) {
            // Every failure, including a missing class, is only logged, and the event is dropped.
            JoypleLogger.d("AdmobUtils [${e.message}]")
        }
    }
}
