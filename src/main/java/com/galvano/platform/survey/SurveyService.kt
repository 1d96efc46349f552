/*
 * Wraps the survey network calls for the current game character: fetching a survey, submitting its
 * answers, listing the available survey IDs and fetching a survey's detail. Each method runs its
 * request through JoypleUtils.runApi and reports through a JoypleResult callback, with null
 * response content turned into error -700. Fetching a survey appends a free-text option to
 * input-enabled choice questions and stores the privacy link once. Submitting strips that option
 * back out before sending. Callers share one instance obtained from GetInstance.
 */
package com.galvano.platform.survey

import android.app.Activity
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleStatusManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.JoyplePolicyManager
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import com.galvano.platform.survey.model.Option
import com.galvano.platform.survey.model.Question
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.model.SurveyDetail
import com.galvano.platform.survey.net.JoypleSurveyAPI
import org.json.JSONObject

class SurveyService {
	/**
	 * The nested object is initialized on its first access, so the shared instance is created
	 * lazily by the first GetInstance call.
	 */
	private object CommonImplHolder { val instance = SurveyService() }

	companion object {
		@JvmStatic
		fun GetInstance() : SurveyService = CommonImplHolder.instance
		@JvmStatic
		val SURVEY_USER_INPUT = -1
	}
	private val localize = LanguageDataAdapter.GetInstance()
	/**
	 * Set only by a successful policy request inside getSurveyData; while it stays null, each
	 * later fetch repeats that request.
	 */
	var privacyLink : String? = null

	fun getSurveyData(activity : Activity, surveyId : String,  callback: (result: JoypleResult<Survey?>) -> Unit) {
		// With no current character, an empty ID is sent.
		val curCharacterId = JoypleGameInfoManager.GetInstance().curGameCharacterInfo?.characterId ?: ""

		JoypleUtils.runApi(activity, {
			val jsonData = JoypleUtils.throwException(JoypleSurveyAPI.requestSurvey(curCharacterId, surveyId)).content as JSONObject?
			if (jsonData != null) {
				val survey = Survey(jsonData)
				for(question in survey.questions) {
					if (question.questionType == Question.QuestionType.RADIO_BUTTON ||
						question.questionType == Question.QuestionType.CHECKBOX) {
						// Append an "other" option that lets the user type a free-text answer
						if(question.isUserInput) {
							// The new option sorts right after the last existing one, so a last
							// sortOrderNumber of 3 gives 4.
							question.options.add(Option(
								SURVEY_USER_INPUT,
								localize.getString("survey_other", "기타"),
								question.options.last().sortOrderNumber+1
							))
						}
					}
				}
				// The callback receives the survey before the policy request starts, so
				// privacyLink can still be null when the caller first sees the result.
				JoypleResult.onSuccess(callback, survey)

				if(privacyLink == null) {
					JoyplePolicyManager.GetInstance().requestPopUpPolicyInfo(activity) { result ->
						if (!result.isSuccess) {
							// A policy failure only shows a toast; the survey result has already
							// been delivered.
							MessageUtils.showErrorToast(activity, result.errorCode)
							return@requestPopUpPolicyInfo
						}
						result.content?.let { privacyLink = it.privacyLink }
					}
				}
			} else JoypleResult.onError(callback, -700, "Survey Data Not Exist")
		}, { errno, errmsg -> JoypleResult.onError(callback, errno, errmsg) })
	}

	fun updateSurveyData(activity : Activity, survey : Survey,  callback: (result: JoypleResult<Void?>) -> Unit) {
		val curCharacterId = JoypleGameInfoManager.GetInstance().curGameCharacterInfo?.characterId ?: ""
		val choicesList = survey.questions.map { q ->
			val filteredOptionIds = q.optionIds.filter { it.toInt() != SURVEY_USER_INPUT }
			val questionsMap = HashMap<String, Any>()
			// A question ID that is not numeric is sent as an empty string.
			questionsMap["question_id"] = q.questionID.toIntOrNull() ?: ""
			// The option_ids and option_text keys are left out when they are empty, so an
			// unanswered question carries only question_id.
			if (filteredOptionIds.isNotEmpty()) questionsMap["option_ids"] = filteredOptionIds
			if (q.optionText.isNotBlank()) questionsMap["option_text"] = q.optionText
			questionsMap
		}
		val json = HashMap<String, Any>()
		json["auth_account_name"] = JoypleGameInfoManager.GetInstance().userFirebaseId ?: ""
		json["choices"] = choicesList
		
		val policiesList = survey.agreedPolicies.map { policy ->
			hashMapOf(
				"type" to policy.type.name,
				"agreed" to policy.agreed
			)
		}
		// The policies key is sent only when at least one agreed policy exists.
		if (policiesList.isNotEmpty()) {
			json["policies"] = policiesList
		}

		JoypleUtils.runApi(activity, { 
			JoypleUtils.throwException(JoypleSurveyAPI.updateSurvey(survey.surveyID, curCharacterId, json))
			// The success callback runs before the SURVEY_END status is broadcast.
			JoypleResult.onSuccess(callback)
			JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.SURVEY_END)
		}, { errno, errmsg -> JoypleResult.onError(callback, errno, errmsg) })
	}

	fun getSurveyAvailableList(activity : Activity,  callback: (result: JoypleResult<ArrayList<String>>) -> Unit) {
		val curGameCharacterInfo = JoypleGameInfoManager.GetInstance().curGameCharacterInfo
		val characterId = curGameCharacterInfo?.characterId ?: ""

		JoypleUtils.runApi(activity, {
			val jsonData = JoypleUtils.throwException(JoypleSurveyAPI.getSurveyAvailableList(characterId)).content as JSONObject?
			if (jsonData != null) {
				val surveyIdList = ArrayList<String>()
				// A fresh copy of the content is parsed, and the surveyIdList array is read from
				// that copy.
				val jsonObject = JSONObject(jsonData.toString())
				val jsonArray = jsonObject.getJSONArray("surveyIdList")
				for (i in 0 until jsonArray.length()) surveyIdList.add(jsonArray.getString(i))
				JoypleResult.onSuccess(callback, surveyIdList)
			} else JoypleResult.onError(callback, -700, "Survey Data Not Exist")
		}, { errno, errmsg -> JoypleResult.onError(callback, errno, errmsg) })
	}

	fun getSurveyDetail(activity : Activity, surveyId : String,  callback: (result: JoypleResult<SurveyDetail>) -> Unit) {
		JoypleUtils.runApi(activity, {
			val jsonData = JoypleUtils.throwException(JoypleSurveyAPI.getSurveyDetail(surveyId)).content as JSONObject?
			if (jsonData != null) {
				JoypleResult.onSuccess(callback, SurveyDetail(JSONObject(jsonData.toString())))
			} else JoypleResult.onError(callback, -700, "Survey Data Not Exist")
		}, { errno, errmsg -> JoypleResult.onError(callback, errno, errmsg) })
	}
}
