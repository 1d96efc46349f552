/*
 * Holds one user's agreement state for a single policy type. It is built either from a type and a
 * flag, or from a JSON object whose text is kept in rawData. getJsonData re-parses that stored
 * text, and getUpdatePolicyJsonData produces the type with a "Y"/"N" agreement.
 */
package com.galvano.platform.common.policy.model

import com.galvano.platform.common.log.JoypleLogger
import java.io.Serializable
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class JoypleUserPolicyInfo : Serializable, Comparable<JoyplePolicyInfo> {
    var type = PolicyType.NONE
        private set
    var isRequired = false
        private set
    var isAgreePolicy = false
        private set
    var rawData: String? = null
        private set

    /**
     * rawData stays null on this path; only the JSON constructor sets it.
     */
    constructor(type: PolicyType, agreePolicy: Boolean) {
        this.type = type
        isAgreePolicy = agreePolicy
        isRequired = false

        // These policy types are always treated as required
        if (type == PolicyType.PRIVACY || this.type == PolicyType.SERVICE || this.type == PolicyType.SERVICE_AD) {
            isRequired = true
        }
    }

    constructor(jsonInfo: JSONObject) {
        rawData = jsonInfo.toString()
        try {
            // If the name is unknown, type keeps its default of NONE.
            type = PolicyType.valueOf(jsonInfo.optString("type"))
        } catch (e: Exception) {
            JoypleLogger.e("Not Found Policy Enum Type : ${e.message}")
        }

        // Each flag is true only for "Y" in either case; a missing key or any other value gives
        // false.
        isRequired = jsonInfo.optString("required").uppercase(Locale.getDefault()) == "Y"
        isAgreePolicy = jsonInfo.optString("agreed").uppercase(Locale.getDefault()) == "Y"
    }

    fun getJsonData(): JSONObject {
        var obj: JSONObject
        try {
            // Each call parses the stored text afresh, so changes to the returned object do not
            // touch this instance.
            obj = JSONObject(rawData)
        } catch (e: JSONException) {
            return JSONObject()
        }
        return obj
    }

    fun getUpdatePolicyJsonData(): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("type", type)
            obj.put("agreed", if (isAgreePolicy) "Y" else "N")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return obj
    }

    override fun toString(): String {
        return "JoypleUserPolicyInfo\n{\n" +
                "mType=" + type + "\n" +
                "mRequired=" + isRequired + "\n" +
                "mAgreePolicy=" + isAgreePolicy + "\n" +
                "mRaw=" + rawData + "}\n"
    }

    /**
     * Every pair compares equal here, so a stable sort leaves the input order as it was.
     */
    override fun compareTo(other: JoyplePolicyInfo): Int {
        return 0
    }
}
