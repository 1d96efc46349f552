/*
 * Hosts a mediated rewarded ad full screen. onCreate finds the ad view by the uniq_id intent extra
 * through JoypleMediationManager and finishes at once when none is found. Otherwise it hands each
 * lifecycle callback and the back press to that view as an IIAAActivityListener.
 */
package com.galvano.platform.iaa.joyple

import android.app.Activity
import android.os.Bundle
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.iaa.joyple.internal.IIAAActivityListener
import com.galvano.platform.iaa.joyple.internal.JoypleMediationManager

/**
 * Activity that hosts a rewarded ad view registered with the mediation manager
 */
class JoypleIAAActivity : Activity() {
    companion object {
        private val TAG: String = JoypleUtil.GetClassTagName(JoypleIAAActivity::class.java)
        private const val UNIQUE_ID_KEY = "uniq_id"
    }

    private var _activityListener: IIAAActivityListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val id = intent.getStringExtra(UNIQUE_ID_KEY)
            JoypleLogger.d("$TAG unitId : $id")
            // A missing extra and a missing view both give null, which finishes the activity
            // below.
            _activityListener = id?.let { JoypleMediationManager.getRewardedAdView(it) } as IIAAActivityListener?
            if (_activityListener == null) {
                JoypleLogger.d("$TAG activityListener is null")
                finish()
                return
            }
            _activityListener?.onCreate(this@JoypleIAAActivity, savedInstanceState)
            JoypleUtil.hideSoftHomeKey(window.decorView, window.decorView.systemUiVisibility)
        } catch (e: Exception) {
            // Errors are logged and not rethrown, so the activity stays open with whatever
            // listener state was already set.
            JoypleLogger.e("$TAG onCreate error : ${e.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        _activityListener?.onResume()
    }

    override fun onPause() {
        super.onPause()
        _activityListener?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        _activityListener?.onDestroy()
    }

    override fun onBackPressed() {
        // super is not called, so a back press does nothing unless the listener closes the
        // activity.
        _activityListener?.onBackPressed()
    }
}
