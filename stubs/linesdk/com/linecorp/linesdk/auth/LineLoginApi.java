package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for LINE SDK's sign-in (LINE's app and servers are not rebuilt): the intent opens the
 * stand-in's sign-in screen, whose result carries a user and an ID token made from the request.
 */
public final class LineLoginApi {
    static final String CHANNEL_ID = "line.channel_id";
    static final String SCOPES = "line.scopes";
    static final String NONCE = "line.nonce";
    static final String RESULT = "line.result";
    static final String USER_ID = "line.user_id";
    static final String ID_TOKEN = "line.id_token";

    /** The signed-in user of each channel, until its logout. */
    private static final Map<String, String> SIGNED_IN = new ConcurrentHashMap<>();

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) scopes.add(scope.getCode());
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(CHANNEL_ID, channelId)
                .putStringArrayListExtra(SCOPES, scopes)
                .putExtra(NONCE, params.getNonce());
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("Callback intent is null"));
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(data.getStringExtra(RESULT));
        if (code != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(code, null, null, new LineApiError(code.name()));
        }
        String userId = data.getStringExtra(USER_ID);
        SIGNED_IN.put(data.getStringExtra(CHANNEL_ID), userId);
        return new LineLoginResult(code, new LineProfile(userId),
                new LineIdToken(data.getStringExtra(ID_TOKEN), data.getStringExtra(NONCE)), new LineApiError(""));
    }

    public static void signOut(String channelId) {
        SIGNED_IN.remove(channelId);
    }
}
