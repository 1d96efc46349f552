package vn.telvazo.gamesdk.helper

import android.app.Activity
import android.content.Context
import android.util.Log

/**
 * The login SDK's analytics calls (events and screen views). No analytics service is joined in
 * this build, so each call is written to the log under the tag "GoPlayAnalytics".
 */
object FirebaseHelper {
    private const val TAG = "GoPlayAnalytics"
    private var appName: String = ""

    @JvmStatic
    fun initializeAnalyticsTracker(context: Context) {
        appName = context.packageName
    }

    @JvmStatic
    fun sendEvent(category: String, action: String, label: String?) {
        Log.d(TAG, "$appName event $category/$action/${label ?: ""}")
    }

    @JvmStatic
    fun sendScreenView(activity: Activity, screenName: String) {
        Log.d(TAG, "$appName screen $screenName in ${activity.javaClass.simpleName}")
    }
}
