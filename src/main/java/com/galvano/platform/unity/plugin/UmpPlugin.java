/*
 * Forwards consent-related calls from Unity to Joyple.Ump. The three callback-taking methods pass
 * the current activity and relay the result to Unity unchanged under the given callbackId. The two
 * boolean queries return the service's answer synchronously, without sending any message.
 */
package com.galvano.platform.unity.plugin;

import com.galvano.platform.Joyple;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.unity.UnityCommon;
import com.galvano.platform.unity.UnitySendObject;

public class UmpPlugin extends UnityCommon {
    private static final String TAG = JoypleUtil.GetClassTagName(UmpPlugin.class);
    /**
     * The string "Init(callbackID)" only labels the reply for logging and routing; the other
     * callback methods follow the same pattern with their own labels.
     */
    public static void Init(String callbackId) {
        JoypleLogger.v("%sInit ( callbackId : %s )", TAG, callbackId);
        Joyple.Ump.Init(getActivity(), (joypleResult) -> {
            UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "Init(callbackID)", joypleResult)
                    .build()
                    .SendUnityMessage();
        });
    }

    /**
     * Returns at once with whatever value Joyple.Ump reports, so the Unity side gets a plain
     * boolean and no callback.
     */
    public static boolean IsPrivacyOptionsRequirement(){
        JoypleLogger.v("%sIsPrivacyOptionsRequirement()", TAG);
        return Joyple.Ump.IsPrivacyOptionsRequirement();
    }

    public static boolean CanRequestAds(){
        JoypleLogger.v("%sCanRequestAds()", TAG);
        return Joyple.Ump.CanRequestAds();
    }

    /**
     * This method and ShowPrivacyOptionsForm both need an activity, taken from getActivity()
     * inherited from UnityCommon, to show their forms.
     */
    public static void ShowConsentFormIfRequired(String callbackId){
        JoypleLogger.v("%sShowConsentFormIfRequired ( callbackId : %s )", TAG, callbackId);
        Joyple.Ump.ShowConsentFormIfRequired(getActivity(), (joypleResult) -> {
            UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "ShowConsentFormIfRequired(callbackID)", joypleResult)
                    .build()
                    .SendUnityMessage();
        });
    }

    public static void ShowPrivacyOptionsForm(String callbackId){
        JoypleLogger.v("%sShowPrivacyOptionsForm ( callbackId : %s )", TAG, callbackId);
        Joyple.Ump.ShowPrivacyOptionsForm(getActivity(), (joypleResult) -> {
            UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "ShowPrivacyOptionsForm(callbackID)", joypleResult)
                    .build()
                    .SendUnityMessage();
        });
    }
}
