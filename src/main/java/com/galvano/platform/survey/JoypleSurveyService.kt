package com.galvano.platform.survey

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.survey.model.SurveyDetail

/**
 * Joyple Core 서비스 관리 클래스<br>
 * ---
 * 설문조사 서비스를 위한 매니저 클래스 입니다.<br>
 * 설문조사 게임에서 직접적으로 호출할 수 있습니다.<br>
 * - 직접적으로 Impl 생성자를 호출할 수 없기때문에,<br>
 * 해당 클래스를 통해 Impl 클래스의 함수들을 호출할 수 있습니다.<br>
 * */
class JoypleSurveyService {

    companion object {
        private val TAG = JoypleUtil.GetClassTagName(JoypleSurveyService::class.java)
        private const val JOYPLE_SURVEY_CORE_PATH = "com.galvano.platform.survey.SurveyImpl"

        @JvmStatic
        val Instance by lazy { JoypleSurveyService() }
    }

    private var _joypleSurveyHelper: IJoypleSurveyHelper? = null
    /**
     * Creates a new helper on every call; nothing is cached.
     */
    private fun getJoypleSurveyHelper(): IJoypleSurveyHelper? {
        return try {
            // Loaded by reflection so the survey module can be absent; a missing class,
            // constructor failure or wrong type all give null.
            val surveyClass = Class.forName(JOYPLE_SURVEY_CORE_PATH)
            val obj = surveyClass.getConstructor().newInstance()
            obj as? IJoypleSurveyHelper
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 주어진 유저 계정으로 진행가능한 설문조사 리스트를 얻습니다.<br>
     * - 만일 에러 발생시 JoypleResult < ArrayList< String > > 와 함께 적절한 code 및 팝업용 title, msg을 제공합니다.<br>
     * ---
     * @param activity
     * @param callback
     * */
    fun getSurveyAvailableList(
        activity: Activity,
        callback: (JoypleResult<ArrayList<String>>) -> Unit
    ) {
        // The return leaves the whole function, so the failure callback below never also fires.
        getJoypleSurveyHelper()?.let { helper ->
            return helper.getSurveyAvailableList(activity) { result ->
                callback(result)
            }
        }
        // Reached only when no helper could be created.
        callback(JoypleResult.GetFailResult(-999, "Not Found Survey!!!"))
    }

    /**
     * 매개변수로 주어진 설문조사 ID 의 설문조사 상세 정보를 얻습니다.<br>
     * - 만일 에러 발생시 JoypleResult < SurveyDetail > 와 함께 적절한 code 및 팝업용 title, msg을 제공합니다.<br>
     * ---
     * @param activity
     * @param surveyId 설문조사 ID.
     * @param callback
     * */
    fun getSurveyDetail(
        activity: Activity, surveyId: String, callback: (JoypleResult<SurveyDetail>) -> Unit
    ) {
        getJoypleSurveyHelper()?.let { helper ->
            return helper.getSurveyDetail(activity, surveyId) { result ->
                callback(result)
            }
        }
        callback(JoypleResult.GetFailResult(-999, "Not Found Survey!!!"))
    }
}
