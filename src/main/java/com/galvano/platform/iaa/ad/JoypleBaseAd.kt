/*
 * Base class for ad wrappers that copies identifiers out of the IAA data, builds a JSON
 * description of the ad, and guards showing with one flag. The flag and its start time live in the
 * companion object, so every ad instance in the process shares them. Subclasses call checkShowAd
 * before showing and endFlagIAAShowAsync when the show ends. A flag held for five seconds or more
 * is treated as stale and can be taken over.
 */
package com.galvano.platform.iaa.ad

import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.iaa.AdFormatType
import com.galvano.platform.iaa.model.JoypleIAAData
import org.json.JSONException
import org.json.JSONObject

abstract class JoypleBaseAd(private val _joypleIAAData: JoypleIAAData) {

  val joypleAdUniId: String = _joypleIAAData.joypleAdUnitId
  val adNetworkAdUnitId: String? = _joypleIAAData.adNetworkAdUnitId
  val logId: String = _joypleIAAData.logId
  val adFormatType: AdFormatType = _joypleIAAData.adFormatType

  abstract fun release()

  abstract fun isGDPRDelay(): Boolean

  /**
   * Returns "DEFAULT" for the default video; otherwise it returns the enum name of the ad network
   * type.
   */
  val iaaType: String
    get() =
        if (_joypleIAAData.isDefaultVideo) {
          "DEFAULT"
        } else _joypleIAAData.adNetworkType.name

  /**
   * Built again on every read, so isGDPRDelay is evaluated each time. A JSONException is swallowed
   * and may leave a partial object. A null adNetworkAdUnitId drops that key rather than storing
   * null.
   */
  val infoJson: JSONObject
    get() {
      val json = JSONObject()
      try {
        json.put("iaa_type", this.iaaType)
        json.put("log_id", logId)
        json.put("joyple_ad_unit_id", joypleAdUniId)
        json.put("ad_network_ad_unit_id", adNetworkAdUnitId)
        json.put("is_gdpr_delay", this.isGDPRDelay())
      } catch (e: JSONException) {}
      return json
    }

  /**
   * A missing or blank user key fails with -5002 and leaves the flag alone. The callback runs
   * synchronously while the lock is held.
   */
  protected fun checkShowAd(callback: ((JoypleResult<Void?>) -> Unit)) {
    val userKey = JoypleGameInfoManager.GetInstance().iaaUserKey
    if (userKey == null || userKey.isBlank()) {
      JoypleResult.onError(callback, -5002, "userkey is null!!")
      return;
    }

    synchronized(_asyncJoypleIAAShowLock) {
      // A show lock older than LOCK_TIME is treated as stale and taken over
      val elapsedTime = System.currentTimeMillis() - _lockStartTime
      // For example, a flag set at 1000 ms is refused for a call at 4000 ms, since 3000 is below
      // 5000. A call at 6000 ms takes it over, since 5000 is not below 5000.
      if (!_asyncJoypleIAAShow || elapsedTime >= LOCK_TIME) {
        _asyncJoypleIAAShow = true
        _lockStartTime = System.currentTimeMillis()
        JoypleLogger.d(TAG + "Staring async Joyple IAA Show")
        JoypleResult.onSuccess(callback)
      } else {
        JoypleResult.onError(callback, -5013, "Ads are already showing.")
      }
    }
  }

  /**
   * This clears the flag whichever instance set it.
   */
  protected fun endFlagIAAShowAsync() {
    synchronized(_asyncJoypleIAAShowLock) {
      JoypleLogger.d(TAG + "Ending async Joyple IAA Show")
      _asyncJoypleIAAShow = false
      _lockStartTime = 0L
    }
  }


  companion object {
    private val TAG = JoypleUtil.GetClassTagName(JoypleBaseAd::class.java)
    private val _asyncJoypleIAAShowLock = Any()
    private var _asyncJoypleIAAShow = false
    private var _lockStartTime = 0L
    private const val LOCK_TIME = 5000L
  }
}
