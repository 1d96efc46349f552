/*
 * Bridges Unity calls to Joyple.Facebook. The logging and setup methods return nothing, while the
 * graph request, friend finder and media uploads reply through UnitySendObject using the caller's
 * callbackId. LogAppEvent is the only method that parses a structured payload: it reads it with
 * UnityParams and chooses between a purchase log, a plain event and an event with a value.
 */
package com.galvano.platform.unity.plugin;

import android.os.Bundle;

import com.galvano.platform.Joyple;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.unity.UnityCommon;
import com.galvano.platform.unity.UnityParams;
import com.galvano.platform.unity.UnitySendObject;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONObject;

public class FacebookPlugin extends UnityCommon {
    private static final String TAG = JoypleUtil.GetClassTagName(FacebookPlugin.class);

    /**
     * This method, ActivateApp and LogAppEvent use UnityPlayer.currentActivity directly, while the
     * others use getActivity() from UnityCommon.
     */
    public static void SetIsDebugEnabled(boolean isDebugEnabled) {
        JoypleLogger.v(TAG  + " SetIsDebugEnabled : " + isDebugEnabled);
        Joyple.Facebook.SetIsDebugEnabled(UnityPlayer.currentActivity, isDebugEnabled);
    }

    public static void ActivateApp(String facebookId) {
        JoypleLogger.v(TAG  + " Activate App ");
        Joyple.Facebook.ActivateApp(UnityPlayer.currentActivity, facebookId);
    }

    public static void LogAppEvent(String strParams) {
        JoypleLogger.v(TAG  + " LogAppEvent (" + strParams + ")");
        UnityParams params = UnityParams.parse(strParams);

        // Starts empty so that payloads without "parameters" still pass a non-null Bundle.
        Bundle bundleParams = new Bundle();
        // extras json을 FB extras로 설정
        if (params.has("parameters")) {
            bundleParams = params.getParamsObject("parameters").getStringParams();
        }

        // FB Extras 설정 후 logPurchase인지 logEvent인지만 구분하여 LogEvent호출
        if (params.has("logPurchase")) {
            Joyple.Facebook.LogPurchaseWithType(UnityPlayer.currentActivity, new BigDecimal(params.getDouble("logPurchase")),
                    Currency.getInstance(params.getString("currency")), bundleParams);
        } else if (params.has("logEvent")) {
            // "valueToSum" is optional; without it the event is logged with no numeric value.
            if (!params.has("valueToSum")) {
                Joyple.Facebook.LogEventWithType(UnityPlayer.currentActivity, params.getString("logEvent"), bundleParams);
            } else {
                Joyple.Facebook.LogEventWithType(UnityPlayer.currentActivity, params.getString("logEvent"), params.getDouble("valueToSum"), bundleParams);
            }
        } else {
            // A new Throwable is passed along with the message, so the logger also receives the
            // current stack.
            JoypleLogger.e(new Throwable(), TAG + "could't logPurchase or logEvent params : " + strParams);
        }
    }

    public static void AddPermissions(String strPermissions){
        JoypleLogger.v(TAG  + "AddPermissions ( arrPermissions : %s )", strPermissions);
        // A plain comma split without trimming: "email,public_profile" gives two permissions.
        String[] arrPermissions = strPermissions.split(",");
        ArrayList<String> listPermissions = new ArrayList<String>(Arrays.asList(arrPermissions));

        Joyple.Facebook.AddPermissions(getActivity(), listPermissions);
    }

    public static void ExecuteGraphRequest(String callbackId, String strGraphPath) {
        JoypleLogger.v(TAG  + "ExecuteGraphRequest ( callbackId : %s, graphPath : %s )", callbackId, strGraphPath);

        // On success the graph response JSONObject becomes "data"; on failure only status and
        // error fields are sent.
        Joyple.Facebook.ExecuteGraphRequest(getActivity(), strGraphPath, new IJoypleResultCallback<JSONObject>() {
            @Override
            public void onResult(JoypleResult<JSONObject> result) {
                UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "ExecuteGraphRequest(callbackID, graphPath)", result);

                if (result.isSuccess() == true) {
                    unitySendObjectBuilder.responseData(result.getContent());
                }

                UnitySendObject unitySendObject = unitySendObjectBuilder.build();
                unitySendObject.SendUnityMessage();
            }
        });
    }

    public static void OpenFriendFinderDialog(String callbackId) {
        JoypleLogger.v(TAG  + "OpenFriendFinderDialog ( callbackId : %s )", callbackId);

        // Replies for the friend finder and both media uploads carry only status and error fields.
        Joyple.Facebook.OpenFriendFinderDialog(getActivity(), new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "OpenFriendFinderDialog(callbackID)", result);

                UnitySendObject unitySendObject = unitySendObjectBuilder.build();
                unitySendObject.SendUnityMessage();
            }
        });
    }

    public static void UploadImageToMediaLibrary(String callbackId) {
        JoypleLogger.v(TAG  + "UploadImageToMediaLibrary ( callbackId : %s )", callbackId);

        Joyple.Facebook.UploadImageToMediaLibrary(getActivity(), new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "UploadImageToMediaLibrary(callbackID)", result);

                UnitySendObject unitySendObject = unitySendObjectBuilder.build();
                unitySendObject.SendUnityMessage();
            }

        });
    }

    public static void UploadVideoToMediaLibrary(String callbackId) {
        JoypleLogger.v(TAG  + "UploadVideoToMediaLibrary ( callbackId : %s )", callbackId);

        Joyple.Facebook.UploadVideoToMediaLibrary(getActivity(), new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "UploadVideoToMediaLibrary(callbackID)", result);

                UnitySendObject unitySendObject = unitySendObjectBuilder.build();
                unitySendObject.SendUnityMessage();
            }

        });
    }
}
