/*
 * Fetches a user profile from the content server with a single GET that sends a fixed scope list
 * and the device id, then returns the parsed JoypleResult. The request is built with
 * JoypleHttpRequest.Builder and run by JoypleHttpCallNew.get, whose callback wraps the JSON body
 * as a JoypleProfile response.
 */
package com.galvano.platform.user

import com.galvano.platform.account.model.JoypleProfile
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.JoypleHttpCallNew
import com.galvano.platform.common.internal.net.JoypleHttpRequest
import com.galvano.platform.common.internal.net.SyncResponseWithJoypleObject
import com.galvano.platform.common.internal.net.http.HttpMethod
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtil
import org.json.JSONObject

object JoypleUserAPI {
	private const val PROFILE_URI = "/v2/users/info"
	private val TAG = JoypleUtil.GetClassTagName(JoypleUserAPI::class.java)
	fun requestProfile(): JoypleResult<JoypleProfile> {
		// The profile path is appended to contentServerUrl as it stands, with no separator added.
		val url = JoypleServer.getInstance().contentServerUrl + "$PROFILE_URI"
		val params: MutableMap<String, Any> = HashMap()
		params["scope"] = "user_info,services,devices,games,grade,user_grades,ad_information_policy,pcc_info" //전체 scope를 명시적으로 작성
		// The device id goes along as udid on each profile request.
		params["udid"] = DeviceUtilsManager.GetInstance().deviceId
		var builder = JoypleHttpRequest.Builder(url)
		builder.method(HttpMethod.GET)
		builder.requestType(HttpRequestType.API)
		builder.parameters(params)
		var request = builder.build()
		// The lambda decides how the JSON body is wrapped; the cast is checked only against the
		// raw class, not its JoypleProfile type.
		var response: SyncResponseWithJoypleObject<JoypleProfile> =
			JoypleHttpCallNew.get(request) { json: JSONObject ->
				SyncResponseWithJoypleObject(
					JoypleProfile::class.java,
					json
				)
			} as SyncResponseWithJoypleObject<JoypleProfile>
		return response.joypleResult
	}
}
