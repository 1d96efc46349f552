package vn.telvazo.gamesdk.helper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** The login SDK's analytics: its events and screen views go to Firebase Analytics. */
object FirebaseHelper {
    private var analytics: FirebaseAnalytics? = null

    @JvmStatic
    fun initializeAnalyticsTracker(context: Context) {
        if (analytics == null) analytics = FirebaseAnalytics.getInstance(context.applicationContext)
    }

    /** An event named after its category, with the action and label as its parameters. */
    @JvmStatic
    fun sendEvent(category: String, action: String, label: String?) {
        val params = Bundle()
        params.putString("action", action)
        params.putString("label", label ?: "")
        analytics?.logEvent(category.lowercase(), params)
    }

    @JvmStatic
    fun sendScreenView(activity: Activity, screenName: String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.javaClass.simpleName)
        analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }
}
