/*
 * Exposes policy information and survey queries to Unity by calling Joyple.Common and
 * Joyple.Survey with the current activity. Each call is answered through a UnitySendObject built
 * by hand. Every reply carries status 1 on success and 0 otherwise, plus the result's error code
 * and message. JSON content is attached only when the result has any. A JSON error while building
 * that content is swallowed, so the reply is still sent, just without response data.
 */
package com.galvano.platform.unity.plugin;

import com.galvano.platform.Joyple;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.policy.model.JoyplePolicyInfo;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.unity.UnityCommon;
import com.galvano.platform.unity.UnitySendObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyPlugin extends UnityCommon {
    private static final String TAG = JoypleUtil.GetClassTagName(SurveyPlugin.class);

    public static void RequestPolicyInfo(String callbackId) {
        JoypleLogger.v("%sRequestPolicyInfo ( callbackId : %s )", TAG, callbackId);
        Joyple.Common.RequestPolicyInfo(getActivity(), new IJoypleResultCallback<List<JoyplePolicyInfo>>() {
            @Override
            public void onResult(JoypleResult<List<JoyplePolicyInfo>> joypleResult) {
                // Status comes from isSuccess: 1 for success, 0 for any failure.
                UnitySendObject.Builder builder = new UnitySendObject.Builder(callbackId, joypleResult.isSuccess() ? 1 : 0)
                        .methodName("RequestPolicyInfo(callbackId)")
                        .errorCode(joypleResult.getErrorCode())
                        .errorMessage(joypleResult.getErrorMessage())
                        .logTag(TAG);


                if (joypleResult.getContent() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray list = new JSONArray();
                        // Each policy entry contributes its own JSON, so two policies produce
                        // {"info":[p1,p2]}.
                        for (JoyplePolicyInfo PolicyInfo : joypleResult.getContent()) {
                            list.put(PolicyInfo.getJsonData());
                        }
                        jsonObject.put("info", list);

                        builder.responseData(jsonObject);
                    }
                    catch (JSONException e) {

                    }
                }
                // This sits outside the content check, so a failed or empty result still reaches
                // Unity.
                builder.build().SendUnityMessage();
            }
        });
    }

    public static void GetSurveyAvailableList(String callbackId){
        JoypleLogger.v("%sGetSurveyAvailableList ( callbackId : %s )", TAG, callbackId);

        Joyple.Survey.GetSurveyAvailableList(getActivity(), surveyListJoypleResult -> {
            UnitySendObject.Builder builder = new UnitySendObject.Builder(callbackId, surveyListJoypleResult.isSuccess() ? 1 : 0)
                    .methodName("GetSurveyAvailableList(callbackId)")
                    .errorCode(surveyListJoypleResult.getErrorCode())
                    .errorMessage(surveyListJoypleResult.getErrorMessage())
                    .logTag(TAG);


            if (surveyListJoypleResult.getContent() != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The returned content is wrapped directly into a JSONArray and published
                    // under the surveyIdList key.
                    JSONArray surveyIdList = new JSONArray(surveyListJoypleResult.getContent());
                    jsonObject.put("surveyIdList", surveyIdList);

                    builder.responseData(jsonObject);
                }
                catch (JSONException ignored) {

                }
            }
            builder.build().SendUnityMessage();
        });
    }

    public static void GetSurveyDetail(String callbackId, String surveyId) {
        JoypleLogger.v("%sGetSurveyDetail ( callbackId : %s )", TAG, callbackId);

        Joyple.Survey.GetSurveyDetail(getActivity(), surveyId, joypleResult -> {
            // The survey detail's raw data is passed through as it is, rather than rebuilt into
            // new JSON. Null is sent as response data when the result has no content.
            new UnitySendObject.Builder(callbackId, joypleResult.isSuccess() ? 1 : 0)
                    .methodName("GetSurveyDetail(callbackId, surveyId)")
                    .responseData(joypleResult.getContent() != null ? joypleResult.getContent().getRawData() : null)
                    .errorCode(joypleResult.getErrorCode())
                    .errorMessage(joypleResult.getErrorMessage())
                    .logTag(TAG)
                    .build()
                    .SendUnityMessage();
        });
    }
}
