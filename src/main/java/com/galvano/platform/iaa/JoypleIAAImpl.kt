/*
 * Serves in-app ads. Init fetches configuration from the IAA server, starts each mediation adapter
 * the server names, and hands the ad configurations to every registered adapter. Each load asks
 * the server for the unit, sends it to the adapter of its network and returns the result. The
 * adapter map is shared state: init fills it and every load reads it, so before init only the
 * JOYPLE adapter is found. Without ad consent, a load returns a GDPR fallback ad and calls no
 * adapter.
 */
package com.galvano.platform.iaa

import android.app.Activity
import android.content.Context

import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleResultCallback
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MutexLock
import com.galvano.platform.iaa.ad.JoypleBaseAd
import com.galvano.platform.iaa.ad.JoypleInterstitialAd
import com.galvano.platform.iaa.ad.JoypleRewardedAd
import com.galvano.platform.iaa.gdpr.GDPRManager
import com.galvano.platform.iaa.gdpr.GDPRMediationInterstitialAd
import com.galvano.platform.iaa.gdpr.GDPRMediationRewardedAd
import com.galvano.platform.iaa.joyple.internal.JoypleMediationManager
import com.galvano.platform.iaa.model.AdNetworkAdapterStatus
import com.galvano.platform.iaa.model.JoypleIAAData
import com.galvano.platform.iaa.model.JoypleIAAJoypleData
import com.galvano.platform.iaa.model.JoypleIAAMediationData
import com.galvano.platform.iaa.net.JoypleIAAServerApi
import org.json.JSONArray
import org.json.JSONObject

class JoypleIAAImpl : IJoypleIAAHelper {
	companion object {
		private val TAG = JoypleUtil.GetClassTagName(JoypleIAAImpl::class.java)
		@JvmStatic
		val instance by lazy(::JoypleIAAImpl)
		/**
		 * Adapters are loaded by class name in getIAAAdpter; if a class is absent, Class.forName
		 * throws and initAdapters reports that network not ready.
		 */
		private const val ADMOB_ADPTER_PATH = "com.galvano.platform.iaa.admob.AdmobMediationImpl"
		private const val MAX_ADPTER_PATH = "com.galvano.platform.iaa.max.MaxMediationImpl"
	}

	// The in-house network is always there; the mediation networks join at init, as the server names them.
	internal val _adNetworkHelperList = HashMap<AdNetworkType, IJoypleIAAAdapter>().apply { put(AdNetworkType.JOYPLE, JoypleMediationManager) }
	override fun init(activity: Activity, callback: JoypleResultCallback<List<AdNetworkAdapterStatus>>) {
		// Reads consent state before initAdapters has called GDPRManager.init.
		JoypleLogger.i("$TAG Init Version ${GDPRManager.isPrivacyOptionsRequirement()},${GDPRManager.canRequestAds()}")

		JoypleIAAServerApi.init { result: JoypleResult<JSONObject> ->
			callback.invoke(when {
				result.isSuccess -> result.content?.run {
					JoypleIAAUtils.setConfiguration(activity, optJSONObject("device_configuration"))
					val adConfigurations = optJSONObject("ad_configurations")
					// Runs before the loop below, so newly added mediation adapters also get the
					// configurations.
					val adNetworkStatuses = initAdapters(activity, optJSONArray("ad_networks"))
					_adNetworkHelperList.entries.forEach {
						// Each adapter's error is caught on its own, so one faulty adapter neither
						// stops the others nor fails init.
						try {
							it.value.setConfigurations(adConfigurations)
						} catch (e: Exception) {
							JoypleLogger.e("${it.key.name} adapter error $e")
						}
					}
					// Still a success when some adapters are not ready; readiness is carried per
					// network in the statuses.
					JoypleResult.GetSuccessResult<List<AdNetworkAdapterStatus>>(adNetworkStatuses)
				} ?: JoypleResult.GetSuccessResult<List<AdNetworkAdapterStatus>>(mutableListOf())

				else -> JoypleResult.GetFailResult(ErrorData.ADAPTER_ERROR.code, "IAA Server Error")
			})
		}
	}

	override fun loadRewardedAd(
		activity: Activity,
		joypleUnitId: String,
		callback: JoypleResultCallback<JoypleRewardedAd>
	) {
		// The same wrapped callback serves the GDPR fallback, the adapter result and every failure
		// path in loadJoypleAd.
		val onceCallback = JoypleResult.once(callback)
		loadJoypleAd(
			activity, AdFormatType.REWARDED, joypleUnitId,
			{ adapter, jdata, cb -> adapter.loadRewardedAd(activity, jdata, cb) },
			{ jdata -> onceCallback(JoypleResult.GetSuccessResult<JoypleRewardedAd>(GDPRMediationRewardedAd(jdata))) },
			onceCallback
		)
	}

	override fun loadInterstitialAd(
		activity: Activity,
		joypleUnitId: String,
		callback: JoypleResultCallback<JoypleInterstitialAd>
	) {
		val onceCallback = JoypleResult.once(callback)
		loadJoypleAd(
			activity, AdFormatType.INTERSTITIAL, joypleUnitId,
			{ adapter, jdata, cb -> adapter.loadInterstitialAd(activity, jdata, cb) },
			{ jdata -> onceCallback(JoypleResult.GetSuccessResult<JoypleInterstitialAd>(GDPRMediationInterstitialAd(jdata))) },
			onceCallback
		)
	}

	override fun showMediationDebugger(context: Context, adNetworkType: AdNetworkType) {
		// The mediation debugger is only available on the QA server
		if (!JoypleGameInfoManager.GetInstance().isQAServer()) return
		// A network with no registered adapter is ignored.
		_adNetworkHelperList[adNetworkType]?.showMediationDebugger(context)
	}

	override fun showPrivacyOptionsForm(activity: Activity, callback: JoypleResultCallback<Void?>) {
		GDPRManager.showPrivacyOptionsForm(activity, callback)
	}

	override fun isPrivacyOptionsRequirement(): Boolean {
		return GDPRManager.isPrivacyOptionsRequirement()
	}

	override fun canRequestAds(): Boolean {
		return GDPRManager.canRequestAds()
	}

	override fun logAdSkipEvent(
		adSkipType: AdSkipEventType,
		placement: String
	) {
		JoypleIAAServerApi.logAdSkipEvent(adSkipType, placement)
	}

	@Suppress("UNCHECKED_CAST")
	private fun <T : JoypleBaseAd> loadJoypleAd(
		activity: Activity,
		adFormatType: AdFormatType,
		joypleUnitId: String,
		loadAd: (adapter: IJoypleIAAAdapter, adData: JoypleIAAData, JoypleResultCallback<T>) -> Unit,
		loadGdprAd: (adData: JoypleIAAData) -> Unit,
		callback: JoypleResultCallback<T>,
	) {
		JoypleIAAUtils.settingTestMcc(activity)
		JoypleIAAServerApi.loadJoypleAd(joypleUnitId) { result: JoypleResult<JSONObject> ->
			callback.run {
				// The server's own message is only logged; the caller gets the fixed
				// IAA_SERVER_ERROR code and message.
				if (!result.isSuccess) {
					JoypleIAALogUtils.adApiRequestFailLog(adFormatType, joypleUnitId, result.errorMessage)
					invoke(JoypleResult.GetFailResult(ErrorData.IAA_SERVER_ERROR.code, ErrorData.IAA_SERVER_ERROR.message))
					return@run
				}

				// A reply without an ad unit id gives null here and ends in the same
				// IAA_SERVER_ERROR as a failed request.
				toJoypleIAAData(result.content)?.let { joypleIAAData ->
					JoypleIAALogUtils.adApiRequestLog(adFormatType, joypleUnitId, joypleIAAData)
					try {
						// Passes this unit's configurations to its network's adapter; if that
						// network has no adapter, the step is skipped, and an error is only
						// logged.
						_adNetworkHelperList[joypleIAAData.adNetworkType]?.setConfigurations(joypleIAAData.adConfigurations)
					} catch (e: Exception) {
						JoypleLogger.e("${joypleIAAData.adNetworkType.name} adapter error $e")
					}

					// Without ad consent, fall back to the GDPR ad
					if (!GDPRManager.canRequestAds()) {
						loadGdprAd(joypleIAAData)
						return@let
					}
					// Blocks this server callback until the adapter reports its result.
					invoke(tryToLoadAd(joypleIAAData, loadAd))
				} ?: invoke(JoypleResult.GetFailResult(ErrorData.IAA_SERVER_ERROR.code, ErrorData.IAA_SERVER_ERROR.message))
			}
		}
	}

	internal fun <T : JoypleBaseAd> tryToLoadAd(
		joypleIAAData: JoypleIAAData,
		loadAd: (adapter: IJoypleIAAAdapter, adData: JoypleIAAData, JoypleResultCallback<T>) -> Unit,
	): JoypleResult<T> {
		// A default video always goes to the JOYPLE adapter, whatever network it names.
		val adapter = _adNetworkHelperList[joypleIAAData.takeIf { !it.isDefaultVideo }?.adNetworkType ?: AdNetworkType.JOYPLE]
			?: return JoypleResult.GetFailResult(-5104, "IAA Adapter Not Found")
		// Blocks until the adapter reports the load result
		val mutexLock = MutexLock.CreateLock<JoypleResult<T>>()
		loadAd(adapter, joypleIAAData) { mutexLock.unlockWithContent(it) }
		mutexLock.lock()
		// The result that the adapter passed to unlockWithContent.
		return mutexLock.content
	}

	/**
	 * Asks for consent information first, then starts the adapter of each mediation network that
	 * the server names ("ad_network_type"); one that is missing or fails is reported not ready.
	 */
	private fun initAdapters(activity: Activity, adNetworks: JSONArray?): List<AdNetworkAdapterStatus> {
		GDPRManager.init(activity)
		// A null array gives an empty list.
		return (0 until (adNetworks?.length() ?: 0)).map { i ->
			val type = AdNetworkType.fromInt(adNetworks!!.optJSONObject(i)?.optInt("ad_network_type") ?: -1)
			val ready = try {
				val adapter = _adNetworkHelperList[type] ?: getIAAAdpter(type)
				// Stored before init runs, so an adapter whose init fails or throws stays
				// registered; only a failure while loading its class keeps it out.
				_adNetworkHelperList[type] = adapter
				adapter.init(activity).isSuccess
			} catch (e: Throwable) {
				JoypleLogger.e("${type.name} adapter not found $e")
				false
			}
			AdNetworkAdapterStatus(type, ready)
		}
	}

	/**
	 * The ad unit that the server hands out: an in-house or default video, or a mediation
	 * network's unit ("ad_network"). Null when the answer holds no unit.
	 */
	private fun toJoypleIAAData(data: JSONObject?): JoypleIAAData? {
		// optString gives an empty string for a missing key, so an absent and an empty unit id are
		// treated alike.
		if (data == null || data.optString("joyple_ad_unit_id").isEmpty()) {
			JoypleLogger.e("$TAG no ad unit in the IAA server's answer")
			return null
		}
		// DEFAULT (1) and JOYPLE_IN_HOUSE (2) both give JoypleIAAJoypleData; 3, a missing ad_type
		// (0) or any other value gives mediation data.
		return when (AdType.fromInt(data.optInt("ad_type"))) {
			// A missing ad_network object becomes an empty one, never null.
			AdType.MEDIATION -> JoypleIAAMediationData(data, data.optJSONObject("ad_network") ?: JSONObject())
			else -> JoypleIAAJoypleData(data)
		}
	}

	/**
	 * Every type other than MAX maps to the AdMob class; initAdapters calls this only for types
	 * not yet in the map, and JOYPLE is always there.
	 */
	internal fun getIAAAdpter(adNetworkType: AdNetworkType): IJoypleIAAAdapter =
		Class.forName(
			when (adNetworkType) {
				AdNetworkType.MAX -> MAX_ADPTER_PATH
				else -> ADMOB_ADPTER_PATH
			}
		)
			.getConstructor()
			.newInstance() as IJoypleIAAAdapter
}
