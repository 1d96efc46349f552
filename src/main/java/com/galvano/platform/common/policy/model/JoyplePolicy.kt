package com.galvano.platform.common.policy.model

import java.io.Serializable

import org.json.JSONObject

/**
 * 정책 정보
 * @property serviceLink 이용약관 링크
 * @property privacyLink 개인정보처리방침 링크
 * @property countryList 지원 국가 코드 목록
 * @property policyInfo 정책 정보 목록
 * @property rawData 정책 원시 데이터
 */
data class JoyplePolicy(
	var serviceLink: String = "",
	var privacyLink: String = "",
	var countryList: List<String> = emptyList(),
	var policyInfo: List<JoyplePolicyInfo> = emptyList(),
	var rawData: String = ""
): Serializable {

	/**
	 * Keys absent from the JSON leave the defaults, so links stay empty strings and lists stay
	 * empty.
	 */
	constructor(jsonInfo: JSONObject) : this() {
		// rawData holds the whole input, including entries filtered out below.
		rawData = jsonInfo.toString()

		jsonInfo.optJSONObject("link")?.let {
			serviceLink = it.optString("terms_of_service")
			privacyLink = it.optString("privacy_policy")
		}

		// 국가 목록이 없으면 빈 목록, 있으면 빈 문자열을 제외한 목록
		countryList = jsonInfo.optJSONArray("supported_countries")?.let { countries ->
			(0 until countries.length()).map { countries.optString(it) }.filter { it.isNotEmpty() }
		} ?: listOf()

		val list = mutableListOf<JoyplePolicyInfo>()
		jsonInfo.optJSONArray("info")?.let { info ->
			for (i in 0 until info.length()) {
				val item = JoyplePolicyInfo(info.optJSONObject(i))
				// Entries of type NONE are dropped from policyInfo.
				if (item.type != PolicyType.NONE)
					list.add(item)
			}
			policyInfo = list
		}
	}
}
