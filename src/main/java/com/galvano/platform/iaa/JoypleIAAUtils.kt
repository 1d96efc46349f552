/*
 * Stores QA test switches as strings in a private SharedPreferences file named from the package
 * name. setConfiguration writes them from a JSON object and the other functions read them; a
 * switch is on only when it holds exactly "true".
 */
package com.galvano.platform.iaa

import android.content.Context
import com.galvano.platform.common.utils.DeviceUtilsManager
import org.json.JSONObject

object JoypleIAAUtils {
    private const val PRE_NAME = ".v2.playerprefs"
    private const val DEFAULT_AD = "joyple_sdk_qa_iaa_default_ad"
    private const val TEST_MCC = "joyple_sdk_qa_iaa_country_mcc"
    private const val INIT_FAIL_ADMOB = "joyple_sdk_qa_iaa_test_init_fail_admob"
    private const val INIT_FAIL_MAX = "joyple_sdk_qa_iaa_test_init_fail_max"

    fun enableDefaultAdTest(context: Context): Boolean {
        // With package com.example.game, the file is named com.example.game.v2.playerprefs.
        val prefs = context.getSharedPreferences("${context.packageName}${PRE_NAME}", Context.MODE_PRIVATE)
        return prefs.getString(DEFAULT_AD, "").equals("true")
    }

    fun settingTestMcc(context: Context) {
        val prefs = context.getSharedPreferences("${context.packageName}${PRE_NAME}", Context.MODE_PRIVATE)
        val mcc = prefs.getString(TEST_MCC, "")
        // Passed on as stored, without checking.
        DeviceUtilsManager.GetInstance().setTestMcc(mcc)
    }

    fun enalbeTestInitFail(context: Context, adNetworkType: AdNetworkType): Boolean {
        val prefs = context.getSharedPreferences("${context.packageName}${PRE_NAME}", Context.MODE_PRIVATE)
        return when (adNetworkType) {
            // Every network type other than MAX reads the INIT_FAIL_ADMOB key.
            AdNetworkType.MAX -> prefs.getString(INIT_FAIL_MAX, "").equals("true")
            else -> prefs.getString(INIT_FAIL_ADMOB, "").equals("true")
        }
    }

    /**
     * Stores the IAA server's settings for this device (the QA test switches above, under their
     * keys); a setting that the server leaves out stays as it was.
     */
    fun setConfiguration(context: Context, deviceConfiguration: JSONObject?) {
        if (deviceConfiguration == null) return
        val editor = context.getSharedPreferences("${context.packageName}${PRE_NAME}", Context.MODE_PRIVATE).edit()
        for (key in arrayOf(DEFAULT_AD, TEST_MCC, INIT_FAIL_ADMOB, INIT_FAIL_MAX)) {
            // optString turns a JSON boolean true into the string "true", which is the exact form
            // the readers above compare against.
            if (deviceConfiguration.has(key)) editor.putString(key, deviceConfiguration.optString(key))
        }
        // apply writes in the background, so a read right after still sees the edit from the
        // in-memory copy.
        editor.apply()
    }
}
