/*
 * Singleton that fetches notice lists from the common server. It builds a GET request with client,
 * game, device, language, market and character parameters, plus level and VIP level when given.
 * Then it shows a progress indicator and may add an encrypted user id. It sends the request
 * through JoypleHttpCall with a ServerResponseHandler. On the response it hides the progress,
 * wraps a success into JoypleNoticeInfos and reports it to the caller's callback.
 */
package com.galvano.platform.common.notice;

import android.app.Activity;

import com.galvano.platform.account.model.JoypleUser;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLoadingManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.CryptoUtil;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.ObjectUtils;
import com.galvano.platform.user.JoypleGameCharacter;

import org.json.JSONObject;

public class JoypleNoticeManager {
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleNoticeManager.class);

    /**
     * The holder class is initialised on first use of GetInstance, so the single instance is
     * created lazily and once.
     */
    private static final class JoypleNoticeHolder {
        public static final JoypleNoticeManager INSTANCE = new JoypleNoticeManager();
    }

    public static JoypleNoticeManager GetInstance() {
        return JoypleNoticeHolder.INSTANCE;
    }

    public void RequestNoticeInfos(final Activity activity, final IJoypleResultCallback<JoypleNoticeInfos> callback) {
        // -100 is the "not given" value for both levels, so neither "lv" nor "vip" is sent.
        RequestNoticeInfosWithUserData(activity, -100, -100, callback);
    }

    public void RequestNoticeInfosWithUserData(
            final Activity activity,
            final int level,
            final int vipLevel,
            final IJoypleResultCallback<JoypleNoticeInfos> callback
    ) {
        JoypleGameCharacter gameCharacter = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();
        // game_id is sent as an empty string when there is no current character or it has no id.
        String gameId = gameCharacter != null && gameCharacter.getCharacterId() != null
                ? gameCharacter.getCharacterId() : "";

        String url = JoypleServer.getInstance().getCommonServerUrl() + "/integrate/notice/list";
        JoypleHttpRequest.Builder requestBuilder = new JoypleHttpRequest.Builder(url)
                .method(HttpMethod.GET)
                .addParameter("clientSecret", JoypleGameInfoManager.GetInstance().getClientSecret())
                .addParameter("gcode", JoypleGameInfoManager.GetInstance().getGameCode())
                .addParameter("mcc", DeviceUtilsManager.GetInstance().getMcc())
                .addParameter("lan", JoypleGameInfoManager.GetInstance().getJoypleLanguage())
                .addParameter("market", JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(false))
                .addParameter("game_id", gameId);

        // Only -100 is left out; any other value, including other negatives, is sent.
        if (level != -100) {
            requestBuilder.addParameter("lv", level);
        }

        if (vipLevel != -100) {
            requestBuilder.addParameter("vip", vipLevel);
        }

        // The progress stays shown through the possibly asynchronous uid step and is hidden only
        // in the server-response callback below.
        JoypleLoadingManager.GetInstance().showProgress(activity);

        addUid(requestBuilder, new IJoypleResultCallback<JoypleHttpRequest>() {
            @Override
            public void onResult(JoypleResult<JoypleHttpRequest> result) {
                // addUid always reports success, so getContent is the built request, with or
                // without "uid".
                JoypleHttpCall.call(
                        result.getContent(),
                        new ServerResponseHandler(TAG + "requestNoticeInfos", new IJoypleResultCallback<JSONObject>() {
                            @Override
                            public void onResult(JoypleResult<JSONObject> result) {
                                JoypleLoadingManager.GetInstance().hideProgress(activity);

                                // callback is called without a null check, so callers must pass
                                // one.
                                if (!result.isSuccess()) {
                                    callback.onResult(JoypleResult.GetFailResult(result));
                                    return;
                                }

                                // The response content goes straight into JoypleNoticeInfos, whose
                                // constructor reads from it.
                                callback.onResult(JoypleResult.GetSuccessResult(new JoypleNoticeInfos(result.getContent())));
                            }
                        })
                );
            }
        });
    }

    /**
     * Builds the request at once when there is no local user or the user key is empty. Otherwise
     * it first requests crypto info, encrypts the user key with it and adds it as "uid". A failed
     * crypto request or encryption still builds and reports success, only without "uid".
     */
    private void addUid(final JoypleHttpRequest.Builder requestBuilder, final IJoypleResultCallback<JoypleHttpRequest> callback) {
        JoypleUser joypleUser = Profile.INSTANCE.getLocalUser();

        if (joypleUser == null || ObjectUtils.isEmpty(joypleUser.getUserKey())) {
            callback.onResult(JoypleResult.GetSuccessResult(requestBuilder.build()));
            return;
        }

        String userKey = joypleUser.getUserKey();
        JoypleGameInfoManager.GetInstance().requestCrytInfo(result -> {
            if (result.isSuccess()) {
                try {
                    String uid = CryptoUtil.AesEncryptWithCryptoInfo(userKey, result.getContent());
                    // The parameter is added before build is called on the next step, so it
                    // appears in the built request only when encryption succeeded.
                    requestBuilder.addParameter("uid", uid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            callback.onResult(JoypleResult.GetSuccessResult(requestBuilder.build()));
        });
    }
}
