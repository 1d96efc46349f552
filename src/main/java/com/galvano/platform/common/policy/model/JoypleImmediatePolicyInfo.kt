/*
 * Builds a JSON payload for an immediate policy prompt from four localized strings and the two
 * URLs given at construction. The strings are looked up once in init, so an instance keeps the
 * texts of the language active when it was created, while getJsonData rebuilds the object on each
 * call.
 */
package com.galvano.platform.common.policy.model

import com.galvano.platform.common.database.LanguageDataAdapter

import org.json.JSONException
import org.json.JSONObject

class JoypleImmediatePolicyInfo(private val serviceUrl: String = "", private val privacyUrl: String = "") {
    private var policyTitle = ""
    private var policyDescription = ""
    private var serviceText = ""
    private var privacyText = ""

    init {
        policyTitle = LanguageDataAdapter.GetInstance().getLocalizeString("ui_immediate_policy_title")
        policyDescription = LanguageDataAdapter.GetInstance().getLocalizeString("ui_immediate_policy_description")
        serviceText = LanguageDataAdapter.GetInstance().getLocalizeString("ui_immediate_policy_service")
        privacyText = LanguageDataAdapter.GetInstance().getLocalizeString("ui_immediate_policy_privacy")
    }

    /**
     * A JSONException from any put discards the partly filled object and returns a new empty
     * JSONObject instead.
     */
    fun getJsonData(): JSONObject = try {
        JSONObject().apply {
            put("policyTitle", policyTitle)
            put("policyDescription", policyDescription)
            put("serviceText", serviceText)
            put("privacyText", privacyText)
            put("serviceUrl", serviceUrl)
            put("privacyUrl", privacyUrl) }
    } catch (e: JSONException) { JSONObject() }

    /**
     * trimIndent drops the blank first and last lines and the common indentation, so the result
     * ends with a single newline after the closing brace.
     */
    override fun toString(): String = """
                JoypleImmediatePolicyInfo
                {
                json=${getJsonData()}
                }
                
                """.trimIndent()
}
