/*
 * Connects Unity to Joyple.User for the profile, game characters, friends and user search.
 * GetJoypleLocalUser returns the stored profile JSON at once. Every other method starts a request
 * and answers through UnitySendObject under the caller's callbackId, attaching the content's inner
 * JSON object when there is one. Some replies use the default builder; others build status 1 or 0
 * from isSuccess plus the error code and message. The friend add and status updates never attach
 * response data. Only RequestUpdateGameCharacter parses input, and it reports malformed jsonData
 * as fail code -611.
 */
package com.galvano.platform.unity.plugin;

import com.galvano.platform.Joyple;
import com.galvano.platform.account.model.JoypleFriends;
import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.model.JoypleUsers;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.ObjectUtils;
import com.galvano.platform.unity.UnityCommon;
import com.galvano.platform.unity.UnitySendObject;
import com.galvano.platform.user.JoypleGameCharacter;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPlugin extends UnityCommon {

    private static final String TAG = JoypleUtil.GetClassTagName(UserPlugin.class);
    /**
     * Returns the local profile as JSON text, or Java null (not an empty string) when
     * ObjectUtils.isEmpty judges the profile empty.
     */
    public static String GetJoypleLocalUser() {
        JoypleLogger.v("%sGetJoypleLocalUser ()", TAG);
        JoypleProfile profile = Joyple.User.GetProfile();

        if (ObjectUtils.isEmpty(profile)) return null;

        return profile.getInnerJSONObject().toString();
    }

    public static void RequestProfile(String callbackId) {
        JoypleLogger.v("%sRequestProfile ( callbackId : %s )", TAG, callbackId);

        Joyple.User.RequestProfile(getActivity(), new IJoypleResultCallback<JoypleProfile>() {
            @Override
            public void onResult(JoypleResult<JoypleProfile> joypleResult) {
                // The default builder supplies the status and error fields. The profile JSON is
                // added only on success, and is added as null if that success carries no content.
                UnitySendObject.Builder builder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestProfile(callbackId)", joypleResult);

                if (joypleResult.isSuccess()) builder.responseData(joypleResult.getContent() != null ? joypleResult.getContent().getInnerJSONObject() : null);

                builder.build().SendUnityMessage();
            }
        });
    }

    /**
     * Builds a character from jsonData. The opt getters turn a missing key into an empty string,
     * or 0 for level, so {"character_id":"c1"} gives a character with only its ID set and level 0.
     */
    public static void RequestUpdateGameCharacter(String callbackId, String jsonData) {
        JoypleLogger.v("%sRequestUpdateGameCharacter ( callbackId : %s, jsonData : %s )", TAG, callbackId, jsonData);
        try {
            JSONObject object = new JSONObject(jsonData);
            String characterID = object.optString("character_id");
            String serverID = object.optString("server_id");
            // The name key fills the third constructor argument.
            String serverName = object.optString("name");
            String job = object.optString("job");
            int level = object.optInt("level");
            String worldID = object.optString("world_id");
            String extraInfo = object.optString("extra_info");

            JoypleGameCharacter character = new JoypleGameCharacter(characterID,
                    serverID,
                    serverName,
                    job,
                    level,
                    worldID);

            // extra_info is not a constructor argument, so it is set on the character afterwards,
            // before the request is sent.
            character.setExtraInfo(extraInfo);

            Joyple.User.RequestUpdateGameCharacter(getActivity(), character, new IJoypleResultCallback<Void>() {
                @Override
                public void onResult(JoypleResult<Void> joypleResult) {
                    UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestUpdateGameCharacter(callbackId, jsonData)", joypleResult)
                            .build()
                            .SendUnityMessage();
                }
            });
        }
        catch (JSONException e) {
            // The stack trace goes to standard error, and Unity still receives a fail result, so
            // its callback is not left waiting.
            e.printStackTrace();
            UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestUpdateGameCharacter(callbackId, jsonData)", JoypleResult.GetFailResult(-611, e.getMessage()))
                    .build()
                    .SendUnityMessage();
        }
    }

    /**
     * Unlike the other requests, this one passes no activity. The result is relayed unchanged.
     */
    public static void RequestDeleteGameCharacter(String callbackId, String characterID) {
        JoypleLogger.v("%sRequestDeleteGameCharacter ( callbackId : %s, characterId : %s )", TAG, callbackId, characterID);
        Joyple.User.RequestDeleteGameCharacter(characterID, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> joypleResult) {
                UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestDeleteGameCharacter(callbackId, characterId)", joypleResult)
                        .build()
                        .SendUnityMessage();
            }
        });
    }

    /**
     * Whenever content is present, the friend list's inner JSON is attached regardless of success.
     */
    public static void RequestFriends(String callbackId) {
        JoypleLogger.v("%sRequestFriends ( callbackId : %s )", TAG, callbackId);
        Joyple.User.RequestFriends(getActivity(), new IJoypleResultCallback<JoypleFriends>() {
            @Override
            public void onResult(JoypleResult<JoypleFriends> joypleResult) {
                new UnitySendObject.Builder(callbackId, joypleResult.isSuccess() ? 1 : 0)
                        .methodName("RequestFriends(callbackId)")
                        .responseData(joypleResult.getContent() != null ? joypleResult.getContent().getInnerJSONObject() : null)
                        .errorCode(joypleResult.getErrorCode())
                        .errorMessage(joypleResult.getErrorMessage())
                        .logTag(TAG)
                        .build()
                        .SendUnityMessage();
            }

        });
    }

    /**
     * Calls the same Joyple.User.RequestFriends as RequestFriends; the reply differs only in its
     * methodName label.
     */
    public static void RequestRecommendFriends(String callbackId) {
        JoypleLogger.v("%sRequestRecommendFriends ( callbackId : %s )", TAG, callbackId);
        Joyple.User.RequestFriends(getActivity(), new IJoypleResultCallback<JoypleFriends>() {
            @Override
            public void onResult(JoypleResult<JoypleFriends> joypleResult) {
                new UnitySendObject.Builder(callbackId, joypleResult.isSuccess() ? 1 : 0)
                        .methodName("RequestRecommendFriends(callbackId)")
                        .responseData(joypleResult.getContent() != null ? joypleResult.getContent().getInnerJSONObject() : null)
                        .errorCode(joypleResult.getErrorCode())
                        .errorMessage(joypleResult.getErrorMessage())
                        .logTag(TAG)
                        .build()
                        .SendUnityMessage();
            }
        });
    }

    /**
     * Only the status, error code and message are reported; userKey is passed as an int and no
     * content is attached.
     */
    public static void RequestAddFriend(String callbackId, int userKey) {
        JoypleLogger.v("%sRequestAddFriend ( callbackId : %s, userKey : %d )", TAG, callbackId, userKey);
        Joyple.User.RequestAddFriends(getActivity(), userKey, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> joypleResult) {
                new UnitySendObject.Builder(callbackId, joypleResult.isSuccess() ? 1 : 0)
                        .methodName("RequestAddFriend(callbackId, userKey)")
                        .errorCode(joypleResult.getErrorCode())
                        .errorMessage(joypleResult.getErrorMessage())
                        .logTag(TAG)
                        .build()
                        .SendUnityMessage();
            }
        });
    }

    /**
     * f_userKey and status are passed through as ints to RequestUpdateFriendsStatus. As with
     * RequestAddFriend, no response data is sent.
     */
    public static void RequestUpdateFriendStatus(String callbackId, int f_userKey, int status) {
        JoypleLogger.v("%sRequestUpdateFriendStatus ( callbackId : %s, f_userKey : %d, status : %d )", TAG, callbackId, f_userKey, status);
        Joyple.User.RequestUpdateFriendsStatus(getActivity(), f_userKey, status, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> joypleResult) {
                new UnitySendObject.Builder(callbackId, joypleResult.isSuccess() ? 1 : 0)
                        .methodName("RequestUpdateFriendStatus(callbackId, f_userKey, status)")
                        .errorCode(joypleResult.getErrorCode())
                        .errorMessage(joypleResult.getErrorMessage())
                        .logTag(TAG)
                        .build()
                        .SendUnityMessage();
            }
        });
    }

    /**
     * nickName is passed to RequestSearchedUsers as given. The matching users' inner JSON is
     * attached whenever the result has content, whether or not it succeeded.
     */
    public static void RequestSearchUsers(String callbackId, String nickName) {
        JoypleLogger.v("%sRequestSearchUsers ( callbackId : %s, nickName : %s )", TAG, callbackId, nickName);
        Joyple.User.RequestSearchedUsers(getActivity(), nickName, new IJoypleResultCallback<JoypleUsers>() {
            @Override
            public void onResult(JoypleResult<JoypleUsers> joypleResult) {
                new UnitySendObject.Builder(callbackId, joypleResult.isSuccess() ? 1 : 0)
                        .methodName("RequestSearchUsers(callbackId, nickName)")
                        .responseData(joypleResult.getContent() != null ? joypleResult.getContent().getInnerJSONObject() : null)
                        .errorCode(joypleResult.getErrorCode())
                        .errorMessage(joypleResult.getErrorMessage())
                        .logTag(TAG)
                        .build()
                        .SendUnityMessage();
            }
        });
    }

}
