/*
 * Forwards both survey calls, with arguments and callback unchanged, to the instance returned by
 * SurveyService.GetInstance(), so results arrive only through that callback.
 */
package com.galvano.platform.survey

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.survey.model.SurveyDetail

/**
 * Keep the no-argument constructor, because JoypleSurveyService instantiates this class
 * reflectively by its full name.
 */
class SurveyImpl : IJoypleSurveyHelper {
    override fun getSurveyAvailableList(
        activity: Activity,
        callback: (JoypleResult<ArrayList<String>>) -> Unit
    ) {
        SurveyService.GetInstance().getSurveyAvailableList(activity, callback)
    }

    override fun getSurveyDetail(
        activity: Activity,
        surveyId: String,
        callback: (JoypleResult<SurveyDetail>) -> Unit
    ) {
        SurveyService.GetInstance().getSurveyDetail(activity, surveyId, callback)
    }
}
