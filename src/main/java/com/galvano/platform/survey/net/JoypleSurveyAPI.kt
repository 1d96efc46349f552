/*
 * Wraps four survey endpoints. Each builds an authorized JoypleHttpRequest against the base chosen
 * by getSurveyUrl, runs it through JoypleHttpCallNew.get and returns the joypleResult of the
 * resulting SyncResponse. requestSurvey and updateSurvey put the survey id in the path and send
 * the character in a Game-User-Info header. The list and detail calls post to fixed info paths
 * instead, with a JSON body that includes the language read from JoypleGameInfoManager.
 */
package com.galvano.platform.survey.net

import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.JoypleHttpCallNew
import com.galvano.platform.common.internal.net.JoypleHttpRequest
import com.galvano.platform.common.internal.net.SyncResponse
import com.galvano.platform.common.internal.net.http.HttpContentType
import com.galvano.platform.common.internal.net.http.HttpMethod
import com.galvano.platform.common.internal.net.http.HttpRequestType
import org.json.JSONObject

object JoypleSurveyAPI {

    private const val LIVE_SURVEY_URI = "https://survey-live.example/api/surveys/"
    private const val QA_SURVEY_URI = "https://survey-qa.example/api/surveys/"

    /**
     * Sends a GET with no body. The id is appended directly because the base already ends in a
     * slash, so surveyId "42" gives the path ".../surveys/42".
     */
    fun requestSurvey(characterId : String, surveyId : String): JoypleResult<JSONObject> {
        val requestBuilder = JoypleHttpRequest.Builder(getSurveyUrl() + surveyId)
            .method(HttpMethod.GET)
            .requestType(HttpRequestType.AUTHORIZATION)
            .addHeader("Game-User-Info","character_id=${characterId};")


        // The lambda wraps the raw response so its joypleResult can be handed straight back to the
        // caller.
        return JoypleHttpCallNew.get(requestBuilder.build()) { response ->
            SyncResponse(response)
        }.joypleResult
    }

    /**
     * Takes surveyId before characterId, the reverse of requestSurvey. The survey map is posted as
     * the JSON body.
     */
    fun updateSurvey(surveyId: String, characterId : String, survey : Map<String, Any>): JoypleResult<JSONObject> {
        val requestBuilder = JoypleHttpRequest.Builder(getSurveyUrl() + surveyId)
            .method(HttpMethod.POST)
            .contentType(HttpContentType.JSON)
            .requestType(HttpRequestType.AUTHORIZATION)
            .addHeader("Game-User-Info","character_id=${characterId};")
            .parameters(survey)

        return JoypleHttpCallNew.get(requestBuilder.build()) { response ->
            SyncResponse(response)
        }.joypleResult
    }

    fun getSurveyAvailableList(characterId : String): JoypleResult<JSONObject> {
        val params : MutableMap<String, Any> = HashMap()
        params["character_id"] = characterId
        // The game code and language are read from the singleton on each call, so they follow its
        // current state.
        params["gamecode"] = JoypleGameInfoManager.GetInstance().gameCode
        params["language-joyple"] = JoypleGameInfoManager.GetInstance().joypleLanguage

        val requestBuilder = JoypleHttpRequest.Builder(getSurveyUrl() + "info/available-list")
            .method(HttpMethod.POST)
            .contentType(HttpContentType.JSON)
            .requestType(HttpRequestType.AUTHORIZATION)
            .parameters(params)

        return JoypleHttpCallNew.get(requestBuilder.build()) { response ->
            SyncResponse(response)
        }.joypleResult
    }

    /**
     * Unlike the other calls, this one sends no character id, only the survey id and language.
     */
    fun getSurveyDetail(surveyId : String): JoypleResult<JSONObject> {
        val params : MutableMap<String, Any> = HashMap()
        params["survey_id"] = surveyId
        params["language-joyple"] = JoypleGameInfoManager.GetInstance().joypleLanguage

        val requestBuilder = JoypleHttpRequest.Builder(getSurveyUrl() + "info/detail")
            .method(HttpMethod.POST)
            .contentType(HttpContentType.JSON)
            .requestType(HttpRequestType.AUTHORIZATION)
            .parameters(params)

        return JoypleHttpCallNew.get(requestBuilder.build()) { response ->
            SyncResponse(response)
        }.joypleResult
    }

    /**
     * The base is chosen again on every call, so a change to isLiveServer affects the next
     * request.
     */
    fun getSurveyUrl(): String {
        return if (JoypleGameInfoManager.GetInstance().isLiveServer)
            LIVE_SURVEY_URI
        else
            QA_SURVEY_URI
    }
}
