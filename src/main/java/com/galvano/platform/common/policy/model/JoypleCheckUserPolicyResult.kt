/*
 * Parses the policyList array of a JSON response into policy info objects, keeping only those
 * whose type is not NONE.
 */
package com.galvano.platform.common.policy.model

import org.json.JSONArray
import org.json.JSONObject

class JoypleCheckUserPolicyResult(val rawData: JSONObject) {
	private val mJoypleUserPolicyInfoList = mutableListOf<JoypleUserPolicyInfo>()
	var isAgreedRequirePolicy = true

	val joypleUserPolicyInfoList: List<JoypleUserPolicyInfo>
		get() = mJoypleUserPolicyInfoList

	init {
		// A missing or non-array policyList gives an empty list and leaves isAgreedRequirePolicy
		// true.
		val policies = rawData.optJSONArray("policyList") ?: JSONArray()
		for (i in 0 until policies.length()) {
			val policyJsonObject = policies.optJSONObject(i)
			val info = JoypleUserPolicyInfo(policyJsonObject)
			// The agreement check runs before the NONE filter, so an unagreed required entry of
			// type NONE still clears the flag.
			if (info.isRequired && !info.isAgreePolicy)
				isAgreedRequirePolicy = false
			if (info.type != PolicyType.NONE)
				mJoypleUserPolicyInfoList.add(info)
		}
	}
}
