/*
 * Handles the signed-in user's server calls: fetching the profile, updating or deleting the
 * current game character, friends, user search and the invited-user count. A profile fetch shows a
 * progress indicator, stores the profile in the shared JoypleData holder, then writes a guest flag
 * and login email to shared preferences and, when a login user key exists, sets the ad id and
 * registers a push token. getProfile and getLocalUser only read what that fetch last stored. A
 * character update reports success to the caller at once and sends the request only when the
 * character differs from the cached current character and from the profile's stored entry for it.
 */
package com.galvano.platform.user;

import android.app.Activity;
import android.content.Context;

import com.galvano.platform.account.model.JoypleFriends;
import com.galvano.platform.account.model.JoypleGame;
import com.galvano.platform.account.model.JoypleGameCharacterInfo;
import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.model.JoypleService;
import com.galvano.platform.account.model.JoypleUser;
import com.galvano.platform.account.model.JoypleUsers;
import com.galvano.platform.account.model.local.JoypleData;
import com.galvano.platform.account.net.JoypleAccountAPI;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLoadingManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.ServerResponseHandlerWithJoypleObject;
import com.galvano.platform.common.internal.net.http.HttpContentType;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.ObjectUtils;
import com.galvano.platform.message.JoypleMessageService;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * Stateless apart from the shared JoypleData and JoypleGameInfoManager singletons it reads and
 * writes, so every caller shares one instance.
 */
public class JoypleUserService {

    /**
     * Prefixed to each response handler's name so log output shows which request it came from.
     */
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleUserService.class);

    /**
     * The JVM initializes this holder class only on first access, so INSTANCE is created lazily on
     * the first GetInstance call without explicit locking.
     */
    private static final class JoypleUserImplHolder {
        static final JoypleUserService INSTANCE = new JoypleUserService();
    }

    public static JoypleUserService GetInstance() {
        return JoypleUserImplHolder.INSTANCE;
    }

    /**
     * Get the current Profile of user<br>
     * The return value may be null.
     */
    public JoypleProfile getProfile() {
        // Reads whatever profile JoypleData holds now; requestProfileWithScope stores it there
        // after a successful fetch, so this is null until one succeeds.
        return JoypleData.getInstance().getProfile();
    }

    /**
     * Get the current user information.<br>
     * The return value may be null.
     */
    public JoypleUser getLocalUser() {
        // getProfile is read twice, so the check and the read both go to the shared holder.
        if (ObjectUtils.isEmpty(getProfile())) {
            return null;
        }
        return getProfile().getUserInfo();
    }

    /**
     * Request the lastest Joyple user profile.
     *
     * @param callback {@link JoypleProfile}
     */
    public void requestProfile(Activity activity, final IJoypleResultCallback<JoypleProfile> callback) {
        // Comma-separated list of profile sections asked for; the same full scope is sent on every
        // call.
        final String scope = "user_info,services,devices,games,grade,user_grades,ad_information_policy,pcc_info";
        requestProfileWithScope(activity, scope, callback);
    }

    /**
     * Request to update the current game character information.
     *
     * @param context A {@link Context}
     * @param gameCharacter A {@link JoypleGameCharacter}
     * @param callback {@link IJoypleResultCallback}
     */
    public void requestUpdateGameCharacter(Context context, JoypleGameCharacter gameCharacter, final IJoypleResultCallback<Void> callback) {
        // Analytics are sent before anything else, even when no server update follows.
        sendFifebaseAnalytics(context, gameCharacter);
        // The caller always gets success immediately, before the update decision and the request;
        // the response handler below has a null callback, so a server failure never reaches the
        // caller.
        callback.onResult(JoypleResult.GetSuccessResult());

        // Even when no request is needed, the given character becomes the cached current
        // character.
        if (!isNeedUpdateGameCharacter(gameCharacter)) {
            JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(gameCharacter);
            return;
        }
        // Cached before the request is sent, so an identical call made while this one is in flight
        // compares equal and is skipped.
        JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(gameCharacter);

        // Sent as an authorized JSON POST carrying every character field, including extra info.
        JoypleHttpCall.call(new JoypleHttpRequest.Builder(JoypleAccountAPI.UPDATE_GAME_CHARACTER_INFO_URI)
                        .method(HttpMethod.POST)
                        .requestType(HttpRequestType.AUTHORIZATION)
                        .contentType(HttpContentType.JSON)
                        .addParameter("character_id", gameCharacter.getCharacterId())
                        .addParameter("server_id", gameCharacter.getServerId())
                        .addParameter("name", gameCharacter.getName())
                        .addParameter("job", gameCharacter.getJob())
                        .addParameter("level", gameCharacter.getLevel())
                        .addParameter("world_id", gameCharacter.getWorldId())
                        .addParameter("extra_info", gameCharacter.getExtraInfo())
                        .build()


                ,
                new ServerResponseHandler(TAG + "requestUpdateGameCharacter", null)
        );
    }

    /**
     * On success, clears the cached current character only when its id matches the deleted one, so
     * deleting another character leaves the current one in place.
     */
    public void requestDeleteGameCharacter(final String characterId, final IJoypleResultCallback<Void> callback) {
        JoypleHttpCall.call(new JoypleHttpRequest.Builder(JoypleAccountAPI.DELETE_GAME_CHARACTER_INFO_URI)
                        .method(HttpMethod.POST)
                        .requestType(HttpRequestType.API)
                        .addParameter("character_id", characterId)
                        .build()


                ,
                new ServerResponseHandler(TAG + "requestDeleteGameCharacter", new IJoypleResultCallback<JSONObject>() {
                    @Override
                    public void onResult(JoypleResult result) {

                        if (!result.isSuccess()) {
                            callback.onResult(JoypleResult.GetFailResult(result));
                            return;
                        }

                        JoypleGameCharacter gameCharacter = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();
                        if (gameCharacter != null && gameCharacter.getCharacterId().equals(characterId)) {
                            JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(null);
                        }


                        callback.onResult(JoypleResult.GetSuccessResult());
                    }
                })
        );
    }

    /**
     * The response body is parsed into JoypleFriends by the handler and passed to the callback.
     */
    public void requestFriends(final IJoypleResultCallback<JoypleFriends> callback) {
        JoypleHttpCall.call(new JoypleHttpRequest.Builder(JoypleAccountAPI.FRIENDS_URI)
                        .method(HttpMethod.GET)
                        .requestType(HttpRequestType.API)
                        .build()


                ,
                new ServerResponseHandlerWithJoypleObject<>(TAG + "requestFriends", callback, JoypleFriends.class)
        );

    }

    /**
     * Only success or failure reaches the caller; any JSON body in the response is dropped.
     */
    public void requestAddFriends(int friendUserKey, final IJoypleResultCallback<Void> callback) {
        JoypleHttpCall.call(new JoypleHttpRequest.Builder(JoypleAccountAPI.ADD_FRIENDS_URI)
                        .method(HttpMethod.POST)
                        .requestType(HttpRequestType.API)
                        .addParameter("f_userkey", friendUserKey)
                        .build()


                ,
                new ServerResponseHandler(TAG + "requestAddFriends", new IJoypleResultCallback<JSONObject>() {
                    @Override
                    public void onResult(JoypleResult result) {

                        if (!result.isSuccess()) {
                            // The failure result wraps the server result so the caller still sees
                            // its error details.
                            callback.onResult(JoypleResult.GetFailResult(result));
                            return;
                        }
                        callback.onResult(JoypleResult.GetSuccessResult());
                    }
                })
        );
    }

    /**
     * Both the friend key and f_status are sent to the server as given, without checks here.
     */
    public void requestUpdateFriendsStatus(int friendUserKey, int f_status, final IJoypleResultCallback<Void> callback) {
        JoypleHttpCall.call(new JoypleHttpRequest.Builder(JoypleAccountAPI.UPDATE_FRIENDS_STATUS_URI)
                        .method(HttpMethod.POST)
                        .requestType(HttpRequestType.API)
                        .addParameter("f_userkey", friendUserKey)
                        .addParameter("f_status", f_status)
                        .build()


                ,
                new ServerResponseHandler(TAG + "requestUpdateFriendsStatus", new IJoypleResultCallback<JSONObject>() {
                    @Override
                    public void onResult(JoypleResult result) {

                        if (!result.isSuccess()) {
                            callback.onResult(JoypleResult.GetFailResult(result));
                            return;
                        }
                        callback.onResult(JoypleResult.GetSuccessResult());
                    }
                })
        );
    }

    /**
     * The nickname goes as a GET query parameter; matches are parsed into JoypleUsers.
     */
    public void requestSearchedUsers(String nickname, final IJoypleResultCallback<JoypleUsers> callback) {
        JoypleHttpCall.call(new JoypleHttpRequest.Builder(JoypleAccountAPI.SEARCH_FRIENDS_URI)
                        .method(HttpMethod.GET)
                        .requestType(HttpRequestType.API)
                        .addParameter("nickname", nickname)
                        .build()


                ,
                new ServerResponseHandlerWithJoypleObject<>(TAG + "requestSearchedUsers", callback, JoypleUsers.class)
        );
    }

    /**
     * Unlike the friend calls, the raw JSONObject result is handed straight to the caller.
     */
    public void requestInvitedUserCount(final IJoypleResultCallback<JSONObject> callback) {
        JoypleHttpCall.call(new JoypleHttpRequest.Builder(JoypleAccountAPI.INVITED_USER_COUNT)
                        .method(HttpMethod.POST)
                        .requestType(HttpRequestType.API)
                        .build()


                ,
                new ServerResponseHandler(TAG + "requestInvitedUserCount", callback)
        );
    }


    /**
     * Request the lastest Joyple user profile with scope.
     *
     * @param callback {@link JoypleProfile}
     */
    private void requestProfileWithScope(Activity activity, final String scope, final IJoypleResultCallback<JoypleProfile> callback) {
        // The progress indicator shown here is hidden first thing in the response callback, on
        // success and failure alike.
        JoypleLoadingManager.GetInstance().showProgress(activity);

        JoypleHttpCall.call(new JoypleHttpRequest.Builder(JoypleAccountAPI.PROFILE_URI)
                        .method(HttpMethod.GET)
                        .requestType(HttpRequestType.API)
                        .addParameter("scope", scope)
                        .addParameter("udid", DeviceUtilsManager.GetInstance().getDeviceId())
                        .build()


                ,
                new ServerResponseHandlerWithJoypleObject<>(TAG + "requestProfileWithScope", new IJoypleResultCallback<JoypleProfile>() {
                    @Override
                    public void onResult(JoypleResult result) {
                        JoypleLoadingManager.GetInstance().hideProgress(activity);
                        if (result.isSuccess()) {
                            // Must run before saveIsGuest and saveEmail, since both read the
                            // profile back from JoypleData instead of taking it as an argument.
                            JoypleData.getInstance().castAndStoreJoypleObject((JoypleProfile) result.getContent());

                            saveIsGuest(activity);
                            saveEmail(activity);

                            // Set the Google ad id once the profile is stored
                            String userKey = Profile.INSTANCE.getLoginUserKey();
                            // Ad id setup and push registration run only when a login user key is
                            // present; the push callback's result is ignored.
                            if (ObjectUtils.isEmpty(userKey) == false) {
                                JoypleGameInfoManager.GetInstance().settingGoogleAdid(userKey);
                                //조이플 PUSH
                                JoypleMessageService.getInstance().requestRegisterPushToken(activity, userKey, r -> null);
                            }

                        }

                        // The caller gets the original result in both cases, after all side
                        // effects of a success have run.
                        callback.onResult(result);

                    }
                }, JoypleProfile.class))
        ;
    }

    /**
     * Stores true only when no service is connected under a type other than "guest", and false
     * when the profile or its service list is null. Example: [guest connected=1, joyple
     * connected=0] stores true; [joyple connected=1] stores false; an empty list stores true
     * because the loop never runs.
     */
    private void saveIsGuest(Context context) {
        boolean is_guest = true;

        JoypleProfile joypleProfile = JoypleData.getInstance().getProfile();
        if (joypleProfile == null) {
            JoypleSharedPreferenceManager.setIsGuest(context, false);
            return;
        }

        List<JoypleService> joypleServiceList = joypleProfile.getServices();
        if (joypleServiceList == null) {
            JoypleSharedPreferenceManager.setIsGuest(context, false);
            return;
        }

        for (int i = 0; i < joypleServiceList.size(); i++) {
            if (joypleServiceList.get(i).isConnected() == 1 && !joypleServiceList.get(i).getServiceType().equals("guest")) {
                is_guest = false;
                break;
            }
        }
        JoypleSharedPreferenceManager.setIsGuest(context, is_guest);
    }

    /**
     * Writes the service id of each "joyple" service as the login email, so the last one in the
     * list wins; connection state is not checked, and nothing is written when none exists.
     */
    private void saveEmail(Context context) {
        JoypleProfile joypleProfile = JoypleData.getInstance().getProfile();
        if (joypleProfile == null) {
            return;
        }

        List<JoypleService> joypleServiceList = joypleProfile.getServices();
        if (joypleServiceList == null) {
            return;
        }

        for (JoypleService joypleService : joypleServiceList) {
            if (joypleService.getServiceType().equals("joyple")) {
                JoypleSharedPreferenceManager.setLoginEmail(context, joypleService.getServiceId());
            }
        }
    }

    /**
     * Returns false when the character equals the cached current one; otherwise looks it up in the
     * profile's games and returns true when no profile, matching game, character list or equal
     * entry is found.
     */
    private boolean isNeedUpdateGameCharacter(JoypleGameCharacter gameCharacter) {
        if (gameCharacter.isEqulCharacter(JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo())) {
            return false;
        }

        JoypleProfile profile = JoypleUserService.GetInstance().getProfile();
        if (null == profile) {
            return true;
        }

        JoypleGame game = null;
        for (JoypleGame g : profile.getGames()) {
            // The game is matched by game code against the one held by JoypleGameInfoManager; the
            // first match is used.
            if (g.getGameCode() == JoypleGameInfoManager.GetInstance().getGameCode()) {
                game = g;
                break;
            }
        }

        if (null == game) {
            return true;
        }

        if (null == game.getGameCharacterInfos()) {
            return true;
        }
        JoypleGameCharacterInfo characterInfo = null;


        // Matching is by character id only; if no entry has this id, characterInfo stays null and
        // the comparison below returns false, so an update is sent.
        for (JoypleGameCharacterInfo ch : game.getGameCharacterInfos()) {
            if (ch.getCharacterId().equals(gameCharacter.getCharacterId())) {
                characterInfo = ch;
                break;
            }
        }

        if (gameCharacter.isEqulCharacter(characterInfo)) {

            // The server already holds these values, so only the cache is refreshed and no request
            // is sent.
            JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(gameCharacter);
            return false;
        }
        return true;
    }

    /**
     * Firebase is reached through reflection, so without the Firebase Analytics class on the
     * classpath the lookup throws and the error is only logged at debug level.
     */
    private void sendFifebaseAnalytics(Context context, JoypleGameCharacter gameCharacter) {
        //FireBaseAnalytics
        try {
            Class<?> c = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Method m = c.getDeclaredMethod("getInstance", Context.class);
            Object firbaseAnalytics = m.invoke(null, context);
            // setUserProperty is looked up by its two String parameters and then invoked twice,
            // once for the user key and once for the character id.
            m = c.getDeclaredMethod("setUserProperty", new Class[]{String.class, String.class});

            m.invoke(firbaseAnalytics, "userkey", JoypleGameInfoManager.GetInstance().getFirebaseAnalyticsUserKey());
            m.invoke(firbaseAnalytics, "game_character_id", gameCharacter.getCharacterId());
        } catch (Exception e) {
            JoypleLogger.d(e.getMessage());
        }
    }
}
