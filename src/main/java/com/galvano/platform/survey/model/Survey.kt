package com.galvano.platform.survey.model

import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.model.PolicyType
import java.io.Serializable
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 *
 * 구조화된 설문조사 객체
 * 각각의 멤버변수는 설문조사에 정해진 내용
 *  - Survey ID
 *  - 설문조사 전체 설명 텍스트
 *  - 설문조사 리워드 객체
 *  - 설문조사 객체에 포함된 설문지(들)(객관식/주관식)
 *  - 언어코드
 *  - 설문조사 종료시 게임측이 수신해야 하는 특정 유저 데이터(연령대, 닉네임 등) 타입 명시
 *  - 설문지 디자인 관련 정보(Orientation / Light / Dark Mode)
 *
 * @property surveyID
 * @property description
 * @property reward
 * @property questions
 * @property languageCode
 * @property personalInfoList
 * @property themeType
 * @property orientationType
 * @property questionDisplayType
 * @constructor
 */
class Survey (
    var surveyID : String,
    var description : String,
    var reward : Reward?,
    var questions : List<Question>,
    var languageCode : String,
    var hasPersonalData : Boolean,
    var themeType : Theme,
    var orientationType: OrientationType,
    var questionDisplayType: DisplayType,
    var personalInfoList : List<PersonalInfo> = listOf(),
    var isShowPolicy : Boolean = false,
    var isTabletMode : Boolean = false,
    var agreedPolicies : List<SurveyPolicy> = listOf(),
    var currentQuestionIndex : Int = 0
) : Serializable {
    /**
     * The JSON constructor matches orientation_type and question_display_type with valueOf after
     * uppercasing. A missing or unrecognised value throws IllegalArgumentException. Only
     * theme_type has a fallback, which is DARK.
     */
    enum class OrientationType { VERTICAL, HORIZONTAL }
    enum class Theme { LIGHT, DARK }
    enum class DisplayType { ALL, SINGLE }
    /**
     * The code is the value written to and read from personal_info_list in JSON, so codes must
     * stay unique and unchanged.
     */
    enum class PersonalInfo (val code : Int, val localizeKey : String, val defaultText: String) {
        NONE(0,"survey_personal_none","선택/없음 (개인정보 수집 안 함)"),
        AGE_GROUP(1, "survey_age_group","연령대"),
        GENDER(2, "survey_user_gender", "성별"),
        ACCOUNT_ID(3, "survey_user_account_id","계정 ID"),
        NICKNAME(4, "survey_user_nickname", "닉네임"),
        ;

        fun getDescription(): String {
            // defaultText is passed as the fallback text for localizeKey.
            val localizedString = LanguageDataAdapter.GetInstance().getString(localizeKey, defaultText)
            return localizedString
        }

        companion object {
            /**
             * Returns null for an unknown code, and parsePersonalInfo drops such entries.
             */
            fun fromCode(code: Int): PersonalInfo? {
                return values().find { it.code == code }
            }
        }
    }

    /**
     * Json Object 를 통한 생성자
     * @param jsonData
     */
    constructor(jsonData: JSONObject) : this(
        surveyID = jsonData.optString("survey_id"),
        description = jsonData.optString("description"),
        reward = jsonData.optJSONObject("reward")?.let { Reward.fromJson(it) },
        questions = jsonData.optJSONArray("questions")?.let { parseQuestions(it) } ?: listOf(),
        languageCode = jsonData.optString("language_code"),
        hasPersonalData = jsonData.optBoolean("has_personal_data"),
        // 알 수 없는 테마 값은 DARK 로 처리
        themeType = Theme.values().find { it.name == jsonData.optString("theme_type").uppercase(Locale.ROOT) } ?: Theme.DARK,
        orientationType = OrientationType.valueOf(jsonData.optString("orientation_type").uppercase(Locale.ROOT)),
        questionDisplayType = DisplayType.valueOf(jsonData.optString("question_display_type").uppercase(Locale.ROOT)),
        personalInfoList = jsonData.optJSONArray("personal_info_list")?.let { parsePersonalInfo(it) } ?: listOf(),
        isShowPolicy = jsonData.optBoolean("is_show_policy"),
        isTabletMode = jsonData.optBoolean("is_tablet_mode"),
        agreedPolicies = jsonData.optJSONArray("policies")?.let { parsePolicies(it) } ?: listOf(),
        currentQuestionIndex = jsonData.optInt("current_question_index", 0),
    )

    /**
     * 설문조사 데이터 가공
     *
     * @return JSONObject 형태로 가공
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("survey_id", surveyID)
        json.put("description", description)
        // org.json removes a key whose value is null. A survey without a reward therefore has no
        // "reward" key and reads back with a null reward.
        json.put("reward", reward?.toJson())
        json.put("questions", JSONArray(questions.map { it.toJson() }))
        json.put("language_code", languageCode)
        json.put("has_personal_data", hasPersonalData)
        // Enums are written by name. The JSON constructor uppercases before matching, so the round
        // trip holds.
        json.put("theme_type", themeType)
        json.put("orientation_type", orientationType)
        json.put("question_display_type", questionDisplayType)
        // Written as codes, not names, because parsePersonalInfo reads them back with fromCode.
        json.put("personal_info_list", JSONArray(personalInfoList.map { it.code }))
        json.put("is_show_policy", isShowPolicy)
        json.put("is_tablet_mode", isTabletMode)
        json.put("current_question_index", currentQuestionIndex)
        json.put("policies", JSONArray(agreedPolicies.map { it.toJson() }))
        return json
    }

    companion object {

        /**
         * Unlike parseQuestions, bad entries are skipped instead of failing the whole survey.
         */
        private fun parsePolicies(jsonArray: JSONArray): List<SurveyPolicy> {
            val policyList = mutableListOf<SurveyPolicy>()
            for (i in 0 until jsonArray.length()) {
                // Entries that are not objects are skipped.
                val jsonObject = jsonArray.optJSONObject(i) ?: continue
                val typeStr = jsonObject.optString("type")
                val agreed = jsonObject.optBoolean("agreed")
                try {
                    // Matching is exact and case-sensitive. valueOf throws for an empty or unknown
                    // name, and the catch drops that entry.
                    val type = PolicyType.valueOf(typeStr)
                    policyList.add(SurveyPolicy(type, agreed))
                }
                catch (e: Exception) {
                    // Ignore type parsing error
                }
            }
            return policyList
        }

        /**
         * 설문 객체의 Questions를 배열로부터 생성
         *
         * @param jsonArray Questions 전용 JSONArray 객체
         * @return 생성된 Question들의 list
         */
        private fun parseQuestions(jsonArray: JSONArray): List<Question> {
            val tmpQuestList = mutableListOf<Question>()
            for (i in 0 until jsonArray.length()) {
                // Throws JSONException if an entry is not an object, which fails the whole Survey
                // constructor.
                val jsonObject = jsonArray.getJSONObject(i)
                val question = Question.fromJson(jsonObject)
                tmpQuestList.add(question)
            }
            // Questions end up in Question's natural order, not in array order.
            tmpQuestList.sort()
            return  tmpQuestList
        }



        /**
         * 개인정보 추출 목록을 배열로부터 생성
         *
         * @param jsonArray 개인정보 추출 목록 전용 JSONArray 객체
         * @return 생성된 개인정보 추출 목록 list
         */
        private fun parsePersonalInfo(jsonArray: JSONArray): List<PersonalInfo> {
            val personalInfoList = mutableListOf<PersonalInfo>()
            for(i in 0 until jsonArray.length()) {
                // A non-numeric entry reads as 0 and so becomes NONE.
                val personalInfoCode = jsonArray.optInt(i)
                val personalInfo = PersonalInfo.fromCode(personalInfoCode)
                if (personalInfo != null) {
                    personalInfoList.add(personalInfo)
                }
            }
            return personalInfoList
        }
    }
}
