package com.galvano.platform.survey.model

import java.io.Serializable
import org.json.JSONObject

/**
 * 설문 상세 객체
 *
 * @property description 설문조사 설명
 * @property endDate 설문조사 마감기한
 * @property reward 설문조사 리워드 객체
 * @constructor JSONObject를 통해 설문조사 상세 객체 생성
 */
data class SurveyDetail (val description : String, val endDate : String, var reward : Reward?) : Serializable {
    /**
     * 설문 상세의 데이터를 JSON으로 가지고 있는 변수
     */
    @Transient
    var rawData : JSONObject? = null
        /**
         * Set only by the JSON constructor. An instance built from fields keeps null.
         */
        private set

    /**
     * Json객체를 parsing하여 설문상세 객체로 변환
     *
     * @param jsonData - 설문조사 상세 파싱용 전용 JSONObject 객체
     */
    constructor(jsonData: JSONObject) : this (
        description = jsonData.optString("Description"),
        endDate = jsonData.optString("EndDate"),
        reward = jsonData.optJSONObject("reward")?.let { Reward.fromJson(it) }
    )
    {
        // Keeps the source object, including any keys beyond the three parsed ones.
        rawData = jsonData
    }

    /**
     * 설문조사 상세 데이터에 대한 JSON 가공
     *
     * @return JSONObject 형태로 가공
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        // Key casing mirrors the JSON constructor: "Description" and "EndDate" are capitalised,
        // "reward" is lower case.
        json.put("Description",description)
        json.put("EndDate", endDate)
        json.put("reward", reward?.toJson())
        return json
    }

    /**
     * 설문조사 상세 객체에 대해 문자열 표시(설문 객체 정보)
     *
     * @see Any.toString
     */
    override fun toString(): String {
        return "SurveyDetail\n" +
                "{\n" +
                "description=$description\n" +
                "endDate=$endDate\n" +
                "$reward" +
                "}\n"
    }

    /**
     * 설문 상세 객체 비교
     *
     * @see Any.equals
     */
    override fun equals(other: Any?): Boolean {
        // rawData is left out, so details parsed from different JSON with equal fields compare
        // equal.
        if (this === other) return true
        if (other !is SurveyDetail) return false

        if (description != other.description) return false
        if (endDate != other.endDate) return false
        if (reward != other.reward) return false
        return true
    }

    /**
     * 설문 상세 객체 해쉬코드
     *
     * @see Any.hashCode
     */
    override fun hashCode(): Int {
        // Uses the same three fields as equals. A null reward contributes 0, for example.
        var result = description.hashCode()
        result = 31 * result + endDate.hashCode()
        result = 31 * result + (reward?.hashCode() ?: 0)
        return result
    }

}
