/*
 * Holds the push and ad-push endpoint URLs, each built by appending a fixed path to the push or
 * content server base URL read from JoypleServer when the object is first accessed.
 */
package com.galvano.platform.message

import com.galvano.platform.common.server.JoypleServer

object JoypleMessageAPI {
    val GALVANO_PUSH_SETTING_API = JoypleServer.getInstance().pushServerUrl + "/v2/set-token"

    val GALVANO_PUSH_UPDATED_STATUS_API = JoypleServer.getInstance().pushServerUrl + "/v2/users/set-status"

    val GALVANO_PUSH_EACH_SEND_API = JoypleServer.getInstance().pushServerUrl + "/v2/send/each"

    val GALVANO_PUSH_STATUS_API = JoypleServer.getInstance().pushServerUrl + "/v2/users/status"

    val GALVANO_AD_PUSH_UPDATED_STATUS_API = JoypleServer.getInstance().contentServerUrl + "/v2.1/policy/ad-information/set-status"
}
