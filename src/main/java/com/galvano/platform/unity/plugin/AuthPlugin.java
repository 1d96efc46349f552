/*
 * Exposes the SDK's account and authentication operations as static methods that Unity code can
 * call. It turns Unity-side primitives such as int codes, JSON strings and callback ids into SDK
 * types. Simple queries, like token and login-state checks, return their value directly after a
 * verbose log line. Most other methods forward the request to the SDK Auth facade together with an
 * activity. When the SDK answers, they build one UnitySendObject keyed by the caller's callback id
 * and send it to Unity. The reply carries a 1 or 0 status, a method label, and either an error
 * code and message or a response map.
 */
package com.galvano.platform.unity.plugin;

import android.text.TextUtils;

import com.galvano.platform.Joyple;
import com.galvano.platform.account.EmailOperationType;
import com.galvano.platform.account.JoypleUIType;
import com.galvano.platform.account.china.JoypleChineseRealNameInfo;
import com.galvano.platform.account.idp.info.IIdpAuthInfo;
import com.galvano.platform.account.idp.info.JoypleAppleAuthInfo;
import com.galvano.platform.account.idp.info.JoypleDiscordAuthInfo;
import com.galvano.platform.account.idp.info.JoypleFacebookAuthInfo;
import com.galvano.platform.account.idp.info.JoypleGoogleAuthInfo;
import com.galvano.platform.account.idp.info.JoypleLineAuthInfo;
import com.galvano.platform.account.idp.info.JoypleVTCAuthInfo;
import com.galvano.platform.account.idp.info.JoypleXAuthInfo;
import com.galvano.platform.account.model.ExistUser;
import com.galvano.platform.account.model.JProfileUIState;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.unity.UnityCommon;
import com.galvano.platform.unity.UnityParams;
import com.galvano.platform.unity.UnitySendObject;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and hold no mutable state. Most SDK calls get their activity from the
 * inherited getActivity(), so the bridge needs no instance.
 */
public class AuthPlugin extends UnityCommon {
    /**
     * Prefix for every log format string in this class, as in TAG + "...". It is also passed to
     * each reply builder through logTag(TAG).
     */
    private static final String TAG = JoypleUtil.GetClassTagName(AuthPlugin.class);

    // Placeholder logged instead of passwords, tokens and other secrets
    private static final String MASKED = "****";

    /**
     * Passes the current activity to the SDK and returns its answer unchanged; the boolean is
     * logged first.
     */
    public static boolean HasAccessToken() {
        final boolean isHasAccessToken = Joyple.Auth.HasAccessToken(getActivity());

        JoypleLogger.v(TAG + "HasAccessToken() : %s", isHasAccessToken);
        return isHasAccessToken;
    }

    /**
     * Unlike HasAccessToken and IsAlreadyLogin, this query passes no activity to the SDK.
     */
    public static boolean IsLoggedIn() {
        final boolean isLoggedIn = Joyple.Auth.IsLoggedIn();

        JoypleLogger.v(TAG + "IsLoggedIn() : %s", isLoggedIn);
        return isLoggedIn;
    }

    /**
     * Takes the activity like HasAccessToken. Whatever the SDK returns is logged and handed back
     * to Unity as is.
     */
    public static boolean IsAlreadyLogin() {
        final boolean isAlreadyLogin = Joyple.Auth.IsAlreadyLogin(getActivity());

        JoypleLogger.v(TAG + "IsAlreadyLogin() : %s", isAlreadyLogin);
        return isAlreadyLogin;
    }

    /**
     * Unity receives the real token as the return value; only the log line hides it.
     */
    public static String GetAccessToken() {
        // 발급 받은 AccessToken을 얻음
        final String accessToken = Joyple.Auth.GetAccessToken();

        JoypleLogger.v(TAG + "GetAccessToken() : %s", MASKED);
        return accessToken;
    }

    /**
     * Same pattern as GetAccessToken: the caller gets the real refresh token while the log shows
     * the mask.
     */
    public static String GetRefreshToken() {
        // 발급 받은 RefreshToken을 얻음
        final String refreshToken = Joyple.Auth.GetRefreshToken();

        JoypleLogger.v(TAG + "GetRefreshToken() : %s", MASKED);
        return refreshToken;
    }

    /**
     * Activity-based query; the SDK's guest flag is logged and returned without change.
     */
    public static boolean IsGuestUser() {
        final boolean isGuestUser = Joyple.Auth.IsGuestUser(getActivity());

        JoypleLogger.v(TAG + "IsGuestUser() : %s", isGuestUser);
        return isGuestUser;
    }

    /**
     * Turns the SDK's current AuthType into the int code Unity uses, with -1 standing for "no
     * type".
     */
    public static int GetCurrentAuthType() {
        AuthType authType = Joyple.Auth.GetCurrentAuthType();
        // A null AuthType maps to -1 and is logged. A non-null one returns getLoginType() with no
        // log line, so Unity can test for -1 before trusting the code.
        if (authType == null) {
            JoypleLogger.v(TAG + "GetCurrentAuthType()");
            return -1;
        } else {
            return authType.getLoginType();
        }
    }

    /**
     * StartSDK 전에 SSO 등 세팅으로 인해 설정할 수 없는 Provider들을 여기서 설정해준다.
     * Empty로 전달되면 StartSDK시의 Config를 유지한다.
     *
     * @param jsonData Ex)
     *                 [
     *                 {
     *                 "auth_type": AuthType.GOOGLE,
     *                 "google_server_id": ""
     *                 },
     *                 {
     *                 "auth_type": AuthType.FACEBOOK,
     *                 "facebook_app_id": "",
     *                 "facebook_app_client_token": ""
     *                 },
     *                 {
     *                 "auth_type": AuthType.APPLE
     *                 },
     *                 {
     *                 "auth_type": AuthType.VTC,
     *                 "vtc_client_id": "",
     *                 "vtc_client_secret": ""
     *                 },
     *                 {
     *                 "auth_type": AuthType.LINE,
     *                 },
     *                 {
     *                 "auth_type": AuthType.X,
     *                 },
     *                 {
     *                 "auth_type": AuthType.DISCORD,
     *                 }
     *                 ]
     */
    public static void SetAuthProviders(String jsonData) {
        // The payload may hold client ids and secrets, so the whole string is logged as the mask.
        // The code parses the array, maps each object to the matching IIdpAuthInfo by its
        // auth_type code, and then hands the full set to the SDK in a single call.
        JoypleLogger.v(TAG + "SetAuthProviders ( jsonData : %s )", MASKED);
        try {
            // Collects provider infos in input order. Nothing filters repeats, so two entries with
            // the same auth_type yield two infos in the array.
            List<IIdpAuthInfo> list = new ArrayList<>();

            // Null or empty input skips parsing, so a zero-length array reaches the SDK, which per
            // the method doc keeps the StartSDK configuration.
            if (!TextUtils.isEmpty(jsonData)) {
                // A malformed string throws JSONException here. Control jumps to the catch, so the
                // SDK's SetAuthProviders is never called for that input.
                JSONArray jArray = new JSONArray(jsonData);

                for (int index = 0; index < jArray.length(); index++) {
                    final JSONObject jinfo = jArray.optJSONObject(index);
                    // org.json's optInt returns 0 when auth_type is missing or not numeric. That 0
                    // is then resolved by AuthType.valueOf like any other code.
                    AuthType authType = AuthType.valueOf(jinfo.optInt("auth_type"));

                    // Codes that match none of these branches add nothing and are skipped
                    // silently. Missing string keys become "" through optString. For example, an
                    // entry with only the Google auth_type builds a JoypleGoogleAuthInfo with an
                    // empty server id.
                    if (authType == AuthType.GOOGLE)
                        list.add(new JoypleGoogleAuthInfo(jinfo.optString("google_server_id")));
                    else if (authType == AuthType.FACEBOOK)
                        list.add(new JoypleFacebookAuthInfo(jinfo.optString("facebook_app_id"),
                                jinfo.optString("facebook_app_client_token")));
                    else if (authType == AuthType.APPLE)
                        list.add(new JoypleAppleAuthInfo());
                    else if (authType == AuthType.VTC)
                        list.add(new JoypleVTCAuthInfo(jinfo.optString("vtc_client_id"),
                                jinfo.optString("vtc_client_secret")));
                    else if (authType == AuthType.LINE)
                        list.add(new JoypleLineAuthInfo());
                    else if (authType == AuthType.X)
                        list.add(new JoypleXAuthInfo());
                    else if (authType == AuthType.DISCORD)
                        list.add(new JoypleDiscordAuthInfo());
                }
            }
            // Converts the collected list to an array; with no recognised entries this is a
            // zero-length array.
            Joyple.Auth.SetAuthProviders(list.toArray(new IIdpAuthInfo[0]));
        } catch (JSONException e) {
            // Parse failures are only printed. Nothing is sent to Unity and no exception reaches
            // the caller.
            e.printStackTrace();
        }
    }

    /**
     * Forwards the three values to the SDK with no reply to Unity; all three appear in the log in
     * clear.
     */
    public static void SetCustomerServiceInfo(String nickName, String serverName, String userFields) {
        JoypleLogger.v(TAG + "SetCustomerServiceInfo ( nickName : %s, serverName : %s, userFields : %s )", nickName, serverName, userFields);
        Joyple.Auth.SetCustomerServiceInfo(nickName, serverName, userFields);
    }

    /**
     * Opens the profile UI. Replies use the bare label "ShowProfileByUI", without the parameter
     * list other methods put in their labels.
     */
    public static void ShowProfileByUI(final String callbackID) {
        JoypleLogger.v(TAG + "ShowProfileByUI ( callbackID : %s )", callbackID);
        Joyple.Auth.ShowProfileByUI(getActivity(), new IJoypleResultCallback<JProfileUIState>() {
            public void onResult(JoypleResult<JProfileUIState> result) {
                if (result.isSuccess()) {
                    JProfileUIState state = result.getContent();
                    Map<String, Object> objParams = new HashMap<>();
                    // On success the JProfileUIState is split into two response fields, so Unity
                    // receives the state type and its payload as separate keys.
                    objParams.put("profile_ui_state", state.getUiStateType());
                    objParams.put("profile_ui_data", state.getUiStateData());

                    new UnitySendObject.Builder(callbackID, 1).methodName("ShowProfileByUI")
                            .responseData(objParams).logTag(TAG).build().SendUnityMessage();
                } else {
                    // Failure replies carry status 0 with the SDK's error code and message and no
                    // response data.
                    new UnitySendObject.Builder(callbackID, 0).methodName("ShowProfileByUI")
                            .errorCode(result.getErrorCode()).errorMessage(result.getErrorMessage()).logTag(TAG).build().SendUnityMessage();
                }
            }
        });
    }

    /**
     * Unlike the other calls here, this passes UnityPlayer.currentActivity directly instead of
     * getActivity().
     */
    public static void ShowCustomerServiceByUI(final String callbackID, String nickName, String serverName, String userFields) {
        JoypleLogger.v(TAG + "ShowCustomerServiceByUI ( callbackID : %s, nickName : %s, serverName : %s, userFields : %s )", callbackID, nickName, serverName, userFields);
        Joyple.Auth.ShowCustomerServiceByUI(UnityPlayer.currentActivity, nickName, serverName, userFields, new IJoypleResultCallback<Void>() {
            public void onResult(final JoypleResult<Void> result) {
                // A successful reply has status 1 and no response data; Unity only learns that the
                // UI finished without error.
                if (result.isSuccess()) {
                    new UnitySendObject.Builder(callbackID, 1)
                            .methodName("ShowCustomerServiceByUI").logTag(TAG).build().SendUnityMessage();
                } else {
                    new UnitySendObject.Builder(callbackID, 0).methodName("ShowCustomerServiceByUI")
                            .errorCode(result.getErrorCode()).errorMessage(result.getErrorMessage()).logTag(TAG).build().SendUnityMessage();
                }
            }
        });
    }

    /**
     * Starts the SDK's default login flow. The callback hands the whole JoypleResult and a label
     * to CreateDefaultSendObjectBuilder and adds nothing of its own before sending.
     */
    public static void Login(final String callbackId) {
        JoypleLogger.v(TAG + "Login ( callbackId : %s )", callbackId);
        Joyple.Auth.Login(getActivity(), new IJoypleResultCallback<Void>() {
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "Login(callbackID)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * The int code is turned into an AuthType before logging, so the log shows the type's string
     * form rather than the raw number.
     */
    public static void LoginWithType(final String callbackId, int authType) {
        final AuthType iAuthType = AuthType.valueOf(authType);

        JoypleLogger.v(TAG + "LoginWithType ( callbackId : %s, authType : %s )", callbackId, iAuthType.toString());
        Joyple.Auth.LoginWithType(getActivity(), iAuthType, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "LoginWithType(callbackID, authType)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * Email and password go to the SDK; the log keeps the email but masks the password.
     */
    public static void LoginWithEmail(final String callbackId, String email, String password) {
        JoypleLogger.v(TAG + "LoginWithEmail ( callbackId : %s, email : %s, password : %s )", callbackId, email, MASKED);

        Joyple.Auth.LoginWithEmail(getActivity(), email, password, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "LoginWithType(callbackID, authType)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * Forwards email and password to the SDK's LoginWithJoin. The reply is built from the result
     * by the shared default builder.
     */
    public static void LoginWithJoin(final String callbackId, String email, String password) {
        JoypleLogger.v(TAG + "LoginWithType ( callbackId : %s, email : %s, password : %s )", callbackId, email, MASKED);

        Joyple.Auth.LoginWithJoin(getActivity(), email, password, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "LoginWithType(callbackID, authType, email, password)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * Overload that also forwards a provider access token supplied by Unity. The token is masked
     * in the log, but it is passed to the SDK unchanged.
     */
    public static void LoginWithType(final String callbackId, int authType, String snsAccessToken) {
        final AuthType iAuthType = AuthType.valueOf(authType);

        JoypleLogger.v(TAG + "LoginWithType ( callbackId : %s, authType : %s, snsAccessToken : %s )", callbackId, iAuthType.toString(), MASKED);
        Joyple.Auth.LoginWithType(getActivity(), iAuthType, snsAccessToken, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "LoginWithType(callbackID, authType, snsAccessToken)", result).build().SendUnityMessage();
            }
        });
    }

    public static void LoginWithKakao(final String callbackId, String kakaoAccessToken, String kakaoPlayerId) {
        JoypleLogger.v(TAG + "LoginWithKakao ( callbackId : %s, kakaoAccessToken : %s, kakaoPlayerId : %s )", callbackId, MASKED, kakaoPlayerId);
    }

    /**
     * uiType is an int code resolved by JoypleUIType.valueOf. It picks the UI variant passed to
     * LoginByUI, and its string form is logged.
     */
    public static void LoginByUI(final String callbackId, int uiType) {
        final JoypleUIType joypleUIType = JoypleUIType.valueOf(uiType);

        JoypleLogger.v(TAG + "LoginByUI ( callbackId : %s, loginUItype : %s )", callbackId, joypleUIType.toString());
        Joyple.Auth.LoginByUI(getActivity(), joypleUIType, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "LoginByUI(callbackId, loginUIType)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * Takes nothing beyond the callback id. The SDK result goes back through the default builder.
     */
    public static void LoginByQuick(final String callbackId) {
        JoypleLogger.v(TAG + "LoginByQuick ( callbackId : %s)", callbackId);

        Joyple.Auth.LoginByQuick(getActivity(), new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "LoginByQuick(callbackId)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * Resolves the int code to an AuthType and asks the SDK to link that provider. The outcome is
     * sent through the default builder.
     */
    public static void LinkServiceWithAuthType(final String callbackId, int authType) {
        final AuthType iAuthType = AuthType.valueOf(authType);

        JoypleLogger.v(TAG + "LinkServiceWithAuthType ( callbackId : %s, authType : %s )", callbackId, iAuthType.toString());
        Joyple.Auth.LinkServiceWithAuthType(getActivity(), iAuthType, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "LinkServiceWithAuthType(callbackId, authType)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * Email variant of linking: the password goes to the SDK and is masked in the log.
     */
    public static void LinkServiceWithEmail(final String callbackId, String email, String password) {
        JoypleLogger.v(TAG + "LinkServiceWithAuthType ( callbackId : %s, email : %s, password : %s )", callbackId, email, MASKED);

        Joyple.Auth.LinkServiceWithEmail(getActivity(), email, password, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "LinkServiceWithAuthType(callbackId, authType, email, password)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * Link overload that forwards a provider token from Unity along with the type; the token is
     * masked in the log.
     */
    public static void LinkServiceWithAuthType(final String callbackId, int authType, String snsAccessToken) {
        final AuthType iAuthType = AuthType.valueOf(authType);

        JoypleLogger.v(TAG + "LinkServiceWithAuthType ( callbackId : %s, authType : %s, snsAccessToken : %s )", callbackId, iAuthType.toString(), MASKED);
        Joyple.Auth.LinkServiceWithAuthType(getActivity(), iAuthType, snsAccessToken, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "LinkServiceWithAuthType(callbackId, authType, snsAccessToken)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * The callback is a lambda, but it does what the anonymous classes elsewhere do: it builds the
     * default reply from the result and sends it.
     */
    public static void LinkServiceWithGuestByUI(final String callbackId) {
        JoypleLogger.v(TAG + "LinkServiceWithGuestByUI ( callbackId : %s )", callbackId);
        Joyple.Auth.LinkServiceWithGuestByUI(getActivity(), result -> UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "LinkServiceWithGuestByUI(callbackId, authType, snsAccessToken)", result).build().SendUnityMessage());
    }

    /**
     * Resolves the int code to an AuthType. The SDK's unlink result is sent back through the
     * default builder in a lambda.
     */
    public static void UnLinkServiceWithAuthType(final String callbackId, int authType) {
        final AuthType iAuthType = AuthType.valueOf(authType);

        JoypleLogger.v(TAG + "UnLinkServiceWithAuthType ( callbackId : %s, authType : %s )", callbackId, iAuthType.toString());
        Joyple.Auth.UnLinkServiceWithAuthType(getActivity(), iAuthType, result -> UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "UnLinkServiceWithAuthType(callbackId, authType)", result).build().SendUnityMessage());
    }

    /**
     * The logout result reaches Unity through the default builder with no extra data.
     */
    public static void Logout(final String callbackId) {
        JoypleLogger.v(TAG + "Logout ( callbackId : %s )", callbackId);
        Joyple.Auth.Logout(getActivity(), new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "Logout(callbackID)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * Asks the SDK to withdraw the account; the reply is built from the result by the default
     * builder.
     */
    public static void Withdraw(final String callbackId) {
        JoypleLogger.v(TAG + "Withdraw ( callbackId : %s )", callbackId);
        Joyple.Auth.Withdraw(getActivity(), new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "Withdraw(callbackID)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * Passes the given uid to the SDK's RevokeWithdrawal; both the id and the callback id are
     * logged.
     */
    public static void RevokeWithdrawal(final String callbackId, String uid) {
        JoypleLogger.v(TAG + "RevokeWithdrawal ( callbackId : %s, uid : %s )", callbackId, uid);
        Joyple.Auth.RevokeWithdrawal(getActivity(), uid, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RevokeWithdrawal(callbackID, uid)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * Resets the guest account via the SDK. The reply is assembled by hand instead of through the
     * default builder.
     */
    public static void ResetGuest(final String callbackID) {
        JoypleLogger.v(TAG + "ResetGuest ( callbackID : %s )", callbackID);

        Joyple.Auth.ResetGuest(getActivity(), new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                // Status is 1 on success and 0 on failure. The label sent is
                // "GuestReset(callbackId)" rather than the Java method name.
                UnitySendObject.Builder resultBuilder = new UnitySendObject.Builder(callbackID, (result.isSuccess() ? 1 : 0));

                resultBuilder.methodName("GuestReset(callbackId)").logTag(TAG);

                // Error fields are added only on failure; a success reply carries no response
                // data.
                if (!result.isSuccess()) {
                    resultBuilder.errorCode(result.getErrorCode());
                    resultBuilder.errorMessage(result.getErrorMessage());
                }

                resultBuilder.build().SendUnityMessage();
            }
        });
    }

    /**
     * Asks the SDK whether a guest exists and returns the answer as response data on success.
     */
    public static void CheckExistGuest(final String callbackID) {
        JoypleLogger.v(TAG + "CheckExistGuest ( callbackID : %s )", callbackID);

        Joyple.Auth.CheckExistGuest(getActivity(), new IJoypleResultCallback<Boolean>() {
            @Override
            public void onResult(JoypleResult<Boolean> result) {
                UnitySendObject.Builder resultBuilder = new UnitySendObject.Builder(callbackID, (result.isSuccess() ? 1 : 0));

                resultBuilder.methodName("CheckExistGuest(callbackId)").logTag(TAG);

                if (!result.isSuccess()) {
                    resultBuilder.errorCode(result.getErrorCode());
                    resultBuilder.errorMessage(result.getErrorMessage());
                } else {
                    Map<String, Object> objParams = new HashMap<>();
                    // The Boolean is sent as an integer under game_exists, 1 for true and 0 for
                    // false. For example, an existing guest arrives in Unity as game_exists = 1.
                    objParams.put("game_exists", result.getContent() ? 1 : 0);
                    resultBuilder.responseData(objParams);
                }

                resultBuilder.build().SendUnityMessage();
            }
        });
    }

    /**
     * Reply status follows isSuccess(), but the data and error fields are set independently of it.
     */
    public static void CheckExistUserWithJDID(final String callbackId) {
        JoypleLogger.v(TAG + "CheckExistUserWithJDID ( callbackId : %s )", callbackId);

        Joyple.Auth.CheckExistUserWithJdid(getActivity(), new IJoypleResultCallback<ExistUser>() {
            @Override
            public void onResult(JoypleResult<ExistUser> result) {
                UnitySendObject.Builder resultBuilder = new UnitySendObject.Builder(callbackId, (result.isSuccess() ? 1 : 0));

                resultBuilder.methodName("CheckExistUserWithJDID(callbackId)").logTag(TAG);

                // Response data is attached whenever content is non-null, whatever the status.
                // Error code and message are copied in both cases, so one reply can carry data and
                // error fields together.
                if (result.getContent() != null) {
                    ExistUser existUser = result.getContent();
                    resultBuilder.responseData(existUser.GetData());
                }
                resultBuilder.errorCode(result.getErrorCode());
                resultBuilder.errorMessage(result.getErrorMessage());

                resultBuilder.build().SendUnityMessage();
            }
        });
    }

    /**
     * Forwards the user key to the SDK's merge request; the key is logged in clear.
     */
    public static void RequestMergeAccount(final String callbackId, String userkey) {
        JoypleLogger.v(TAG + "RequestMergeAccount ( callbackId : %s, userkey : %s )", callbackId, userkey);

        Joyple.Auth.RequestMergeAccount(getActivity(), userkey, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestMergeAccount(callbackID, userKey)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * The SDK hands back a JSONObject. The callback adds it as response data only when the result
     * is a success.
     */
    public static void RequestVerifyAccount(final String callbackId, int authType) {
        JoypleLogger.v(TAG + "RequestVerifyAccount ( callbackId : %s, authType : %d )", callbackId, authType);
        Joyple.Auth.RequestVerifyAccount(getActivity(), new IJoypleResultCallback<JSONObject>() {
            @Override
            public void onResult(JoypleResult<JSONObject> result) {
                // Starts from the default builder, then adds the JSON content on success before
                // sending.
                UnitySendObject.Builder resultBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestVerifyAccount(callbackID, authType)", result);

                if (result.isSuccess()) {
                    resultBuilder.responseData(result.getContent());
                }

                resultBuilder.build().SendUnityMessage();
            }
        });
    }

    /**
     * data is a serialized parameter set parsed by UnityParams. It may contain a password, so the
     * raw string is logged only as the mask.
     */
    public static void ManagementEmailAccount(final String callbackID, String data) {
        JoypleLogger.v(TAG + "ManagementEmailAccount ( callbackID : %s, data : %s )", callbackID, MASKED);

        UnityParams params = UnityParams.parse(data);

        // email and password are optional and default to "" when their keys are absent.
        String email = "";
        String password = "";

        if (params.has("email")) {
            email = params.getString("email");
        }

        if (params.has("password")) {
            password = params.getString("password");
        }

        // operationType is read with no presence check, so it must be in data. Its string is
        // resolved by EmailOperationType.valueOf to choose the SDK operation.
        EmailOperationType emailOperationType = EmailOperationType.valueOf(params.getString("operationType"));

        Joyple.Auth.ManagementEmailAccount(getActivity(), emailOperationType, email, password, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                // Status 1 or 0 follows the result. Error fields are added only on failure, and
                // there is never response data.
                UnitySendObject.Builder resultBuilder = new UnitySendObject.Builder(callbackID, result.isSuccess() ? 1 : 0);

                resultBuilder.methodName("ManagementEmailAccount(data)").logTag(TAG);

                if (!result.isSuccess()) {
                    resultBuilder.errorCode(result.getErrorCode());
                    resultBuilder.errorMessage(result.getErrorMessage());
                }

                resultBuilder.build().SendUnityMessage();
            }
        });
    }

    /**
     * On success the response is the info's raw JSON, or null when content is null. Unity can
     * therefore get status 1 with no data.
     */
    public static void CheckExistChineseRealName(String callbackID) {
        JoypleLogger.v(TAG + "CheckExistChineseRealName ( callbackID : %s )", callbackID);

        Joyple.Auth.CheckExistChineseRealName(getActivity(), new IJoypleResultCallback<JoypleChineseRealNameInfo>() {
            @Override
            public void onResult(JoypleResult<JoypleChineseRealNameInfo> result) {
                // The builder is assigned in both branches. The shared logTag, build and send step
                // after the if therefore always has one to use.
                UnitySendObject.Builder resultBuilder = null;
                if (result.isSuccess()) {
                    resultBuilder = new UnitySendObject.Builder(callbackID, 1)
                            .methodName("CheckExistChineseRealName(callbackId)")
                            .responseData(result.getContent() != null ? result.getContent().getJsonRawData() : null);
                } else {
                    resultBuilder = new UnitySendObject.Builder(callbackID, 0)
                            .methodName("CheckExistChineseRealName(callbackId)")
                            .errorCode(result.getErrorCode())
                            .errorMessage(result.getErrorMessage());
                }

                resultBuilder.logTag(TAG).build().SendUnityMessage();
            }
        });
    }

    /**
     * Same reply pattern as CheckExistChineseRealName, with idNumber forwarded to the SDK. Both
     * arguments are written to the log.
     */
    public static void CheckDuplicateExistChineseIDNumber(String callbackID, String idNumber) {
        JoypleLogger.v(TAG + "CheckDuplicateExistChineseIDNumber ( callbackID : %s, idNumber : %s )", callbackID, idNumber);

        Joyple.Auth.CheckDuplicateExistChineseIDNumber(getActivity(), idNumber, new IJoypleResultCallback<JoypleChineseRealNameInfo>() {
            @Override
            public void onResult(JoypleResult<JoypleChineseRealNameInfo> result) {
                UnitySendObject.Builder resultBuilder = null;
                if (result.isSuccess()) {
                    resultBuilder = new UnitySendObject.Builder(callbackID, 1)
                            .methodName("CheckDuplicateExistChineseIDNumber(callbackId, idNumber)")
                            .responseData(result.getContent() != null ? result.getContent().getJsonRawData() : null);
                } else {
                    resultBuilder = new UnitySendObject.Builder(callbackID, 0)
                            .methodName("CheckDuplicateExistChineseIDNumber(callbackId, idNumber)")
                            .errorCode(result.getErrorCode())
                            .errorMessage(result.getErrorMessage());
                }

                resultBuilder.logTag(TAG).build().SendUnityMessage();
            }
        });
    }

    /**
     * realName and idNumber go to the SDK. The String result is wrapped in a map on success, and
     * the error fields are used on failure.
     */
    public static void AddChineseRealName(String callbackID, String realName, String idNumber) {
        JoypleLogger.v(TAG + "AddChineseRealName ( callbackID : %s, realName : %s, idNumber : %s )", callbackID, realName, idNumber);

        Joyple.Auth.AddChineseRealName(getActivity(), realName, idNumber, new IJoypleResultCallback<String>() {
            @Override
            public void onResult(JoypleResult<String> result) {
                UnitySendObject.Builder resultBuilder = null;
                if (result.isSuccess()) {
                    Map<String, Object> map = new HashMap<>();
                    // A null string result becomes "" under the key value, so every success reply
                    // has that field.
                    map.put("value", result.getContent() != null ? result.getContent() : "");

                    resultBuilder = new UnitySendObject.Builder(callbackID, 1)
                            .methodName("AddChineseRealName(callbackId, realName, idNumber)")
                            .responseData(map);
                } else {
                    resultBuilder = new UnitySendObject.Builder(callbackID, 0)
                            .methodName("AddChineseRealName(callbackId, realName, idNumber)")
                            .errorCode(result.getErrorCode())
                            .errorMessage(result.getErrorMessage());
                }

                resultBuilder.logTag(TAG).build().SendUnityMessage();
            }
        });
    }

    /**
     * Opens the SDK's real-name UI; the result is relayed through the default builder with no
     * added data.
     */
    public static void ShowChineseRealNameAuthByUI(String callbackID) {
        JoypleLogger.v(TAG + "ShowChineseRealNameAuthByUI ( callbackID : %s )", callbackID);

        Joyple.Auth.ShowChineseRealNameAuthByUI(getActivity(), new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackID, "ShowChineseRealNameAuthByUI(callbackId)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * On success the SDK's JSONObject becomes the response data. On failure only the error code
     * and message are sent.
     */
    public static void UpdateProfileImage(final String callbackId) {
        JoypleLogger.v(TAG + "UpdateProfileImage ( callbackId : %s )", callbackId);
        Joyple.Auth.UpdateProfileImage(getActivity(), new IJoypleResultCallback<JSONObject>() {
            @Override
            public void onResult(JoypleResult<JSONObject> result) {
                if (result.isSuccess()) {
                    new UnitySendObject.Builder(callbackId, 1).methodName("UpdateProfileImage(callbackID)")
                            .responseData(result.getContent()).logTag(TAG).build().SendUnityMessage();
                } else {
                    new UnitySendObject.Builder(callbackId, 0)
                            .methodName("UpdateProfileImage(callbackID)").errorCode(result.getErrorCode())
                            .errorMessage(result.getErrorMessage()).logTag(TAG).build().SendUnityMessage();
                }
            }
        });
    }

    /**
     * Shows the SDK's ad-push consent UI and relays the plain result through the default builder.
     */
    public static void ShowKRAgreeAdPushUI(final String callbackId) {
        JoypleLogger.v(TAG + "ShowKRAgreeAdPushUI ( callbackId : %s )", callbackId);
        Joyple.Auth.ShowKRAgreeAdPushUI(getActivity(), new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "ShowKRAgreeAdPushUI(callbackId)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * Queries a login state from the SDK and adds it as response data on success.
     */
    public static void RequestLoginStateByPGS(final String callbackId) {
        JoypleLogger.v(TAG + "RequestLoginStateByPGS ( callbackId : %s )", callbackId);

        Joyple.Auth.RequestLoginStateByPGS(getActivity(), new IJoypleResultCallback<Boolean>() {
            @Override
            public void onResult(JoypleResult<Boolean> result) {
                UnitySendObject.Builder resultBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestLoginStateByPGS(callbackID)", result);

                if (result.isSuccess()) {
                    Map<String, Object> map = new HashMap<>();
                    // Unlike CheckExistGuest, the Boolean is stored as is rather than turned into
                    // 1 or 0.
                    map.put("login_state", result.getContent());

                    resultBuilder.responseData(map);
                }

                resultBuilder.build().SendUnityMessage();
            }
        });
    }

    /**
     * The log shows the raw int code here, not the AuthType's string form as in LoginWithType.
     */
    public static void IDPLogin(final String callbackId, int authType) {
        final AuthType iAuthType = AuthType.valueOf(authType);

        JoypleLogger.v(TAG + "IDPLogin ( callbackId : %s, authType : %s )", callbackId, authType);
        Joyple.Auth.IDPLogin(getActivity(), iAuthType, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "IDPLogin(callbackID, authType)", result).build().SendUnityMessage();

            }
        });
    }

    /**
     * The URL string from the SDK is wrapped under image_url on success; a failure reply has only
     * the default builder's content.
     */
    public static void GetIDPImageURL(final String callbackId, int authType) {
        final AuthType iAuthType = AuthType.valueOf(authType);

        JoypleLogger.v(TAG + "GetIDPImageURL ( callbackId : %s, authType : %s )", callbackId, authType);
        Joyple.Auth.GetIDPImageURL(getActivity(), iAuthType, new IJoypleResultCallback<String>() {
            @Override
            public void onResult(JoypleResult<String> result) {
                UnitySendObject.Builder resultBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "GetIDPImageURL(callbackID, authType)", result);

                if (result.isSuccess()) {
                    String imageUrl = result.getContent();
                    // A single-key map. LinkedHashMap keeps insertion order, though with one key
                    // that order has no effect.
                    Map<String, Object> objParams = new LinkedHashMap<>();
                    objParams.put("image_url", imageUrl);

                    resultBuilder.responseData(objParams);
                }

                resultBuilder.build().SendUnityMessage();

            }
        });
    }

    /**
     * Shows the SDK's restriction UI and relays the result through the default builder.
     */
    public static void ShowFacebookRestrictionUI(final String callbackId) {
        JoypleLogger.v(TAG + "ShowFacebookRestrictionUI ( callbackId : %s )", callbackId);
        Joyple.Auth.ShowFacebookRestrictionUI(getActivity(), new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "ShowFacebookRestrictionUI(callbackId)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * On success the SDK's country code string is sent under the key code. The log line omits the
     * callback id.
     */
    public static void RequestUserCountryCode(final String callbackId) {
        JoypleLogger.v(TAG + "RequestUserCountryCode(callbackId)");
        Joyple.Auth.RequestUserCountryCode(getActivity(), new IJoypleResultCallback<String>() {
            @Override
            public void onResult(JoypleResult<String> result) {
                UnitySendObject.Builder resultBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestUserCountryCode(callbackID)", result);

                if (result.isSuccess()) {
                    String code = result.getContent();
                    Map<String, Object> objParams = new LinkedHashMap<>();
                    objParams.put("code", code);

                    resultBuilder.responseData(objParams);
                }

                resultBuilder.build().SendUnityMessage();

            }
        });
    }

    /**
     * Opens the SDK's web view and relays the plain result; the log line omits the callback id.
     */
    public static void ShowWebviewWithAniplex(final String callbackId) {
        JoypleLogger.v(TAG + "ShowWebviewWithAniplex(callbackId)");
        Joyple.Auth.ShowWebviewWithAniplex(getActivity(), new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "ShowWebviewWithAniplex(callbackId)", result).build().SendUnityMessage();
            }
        });
    }

    /**
     * No activity is passed. The two flags and the redirect URL go straight to the SDK, and its
     * JSONObject is attached on success.
     */
    public static void RequestPccUrl(final String callbackId, boolean isGameLocalMode, boolean isBypassAdultCheck, String redirectUrl) {
        JoypleLogger.v(TAG + "RequestPccUrl ( callbackID : %s, isGameLocalMode : %s, isBypassAdultCheck : %s, redirectUrl : %s )", callbackId, isGameLocalMode, isBypassAdultCheck, redirectUrl);

        Joyple.Auth.RequestPccUrl(isGameLocalMode, isBypassAdultCheck, redirectUrl, new IJoypleResultCallback<JSONObject>() {
            @Override
            public void onResult(JoypleResult<JSONObject> result) {
                UnitySendObject.Builder resultBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestPccUrl(callbackID, isGameLocalMode, isBypassAdultCheck, redirectUrl)", result);

                if (result.isSuccess()) {
                    resultBuilder.responseData(result.getContent());
                }

                resultBuilder.build().SendUnityMessage();
            }
        });
    }

    /**
     * Takes only a callback id and no activity; the SDK's JSONObject becomes response data on
     * success.
     */
    public static void RequestPccInfoByGameLocalMode(final String callbackId) {
        JoypleLogger.v(TAG + "RequestPccInfoByGameLocalMode(callbackId)");
        Joyple.Auth.RequestPccInfoByGameLocalMode(new IJoypleResultCallback<JSONObject>() {
            @Override
            public void onResult(JoypleResult<JSONObject> result) {
                UnitySendObject.Builder resultBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestPccInfoByGameLocalMode(callbackID)", result);

                if (result.isSuccess()) {
                    resultBuilder.responseData(result.getContent());
                }

                resultBuilder.build().SendUnityMessage();
            }
        });
    }

    /**
     * countryCode is forwarded to the SDK, but the reply label leaves it out. The JSON result is
     * attached only on success.
     */
    public static void RequestExistRealName(final String callbackId, String countryCode) {
        JoypleLogger.v(TAG + "RequestExistRealName ( callbackID : %s, countryCode : %s )", callbackId, countryCode);
        Joyple.Auth.RequestExistRealName(countryCode, new IJoypleResultCallback<JSONObject>() {
            @Override
            public void onResult(JoypleResult<JSONObject> result) {
                UnitySendObject.Builder resultBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestExistRealName(callbackID)", result);

                if (result.isSuccess()) {
                    resultBuilder.responseData(result.getContent());
                }

                resultBuilder.build().SendUnityMessage();
            }
        });
    }
}
