/*
 * Entry activity for scheme links. It dispatches a link only when it is not the root of its task
 * and the URI has no scheme or one containing "joyple". A "survey" host goes to the survey screen
 * and any other host goes to the scheme listener, and the activity finishes on every path.
 */
package com.galvano.platform.common.core

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import com.galvano.platform.common.log.JoypleLogger

class JoypleSchemeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        JoypleLogger.d("JoypleSchemeActivity onCreate")

        Log.d("Test", intent.data.toString())
        // A null scheme counts as a match because null != false evaluates to true.
        if (!isTaskRoot && intent.data?.let { it.scheme?.contains("joyple") != false } == true) {
            intent.data?.let { uri ->
                when (uri.host) {
                    "survey" -> JoypleSchemeManager.sendSchemeResultWithSurvey(this, uri)
                    else -> JoypleSchemeManager.sendSchemeResultWithDefault(uri)
                }
            }
            finish()
        } else {
            Log.d("Test", "isTaskRoot : ${isTaskRoot}, intent data : ${intent.data} ")
            finish()
        }
    }
}
