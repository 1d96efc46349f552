package com.galvano.platform.survey

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.survey.model.SurveyDetail

/**
 * 조이플 설문조사 Core 에서 구현할 기능들을 선언합니다.<br>
 * 게임에서 따로 구현하실 필요는 없습니다.<br>
 * */
interface IJoypleSurveyHelper {

    /**
     * 주어진 유저 계정으로 진행가능한 설문조사 리스트를 얻습니다.<br>
     * - 만일 에러 발생시 JoypleResult < ArrayList < String > > 와 함께 적절한 code 및 팝업용 title, msg을 제공합니다.<br>
     * ---
     * @param activity
     * @param callback
     * */
    fun getSurveyAvailableList(
        activity: Activity,
        callback: (JoypleResult<ArrayList<String>>) -> Unit
    )

    /**
     * 매개변수로 주어진 설문조사 ID 의 설문조사 상세 정보를 얻습니다.<br>
     * - 만일 에러 발생시 JoypleResult < SurveyDetail > 와 함께 적절한 code 및 팝업용 title, msg을 제공합니다.<br>
     * ---
     * @param activity
     * @param surveyId
     * @param callback
     * */
    fun getSurveyDetail(
        activity: Activity,
        surveyId: String,
        callback: (JoypleResult<SurveyDetail>) -> Unit
    )
}
