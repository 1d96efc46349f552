/*
 * Every server call goes through request, which adds the game code and the login user key to the
 * caller's parameters, sends the call, and turns the reply's content into a model through a
 * Parser. Calls that return lists wrap list around a per-item constructor. The one shared state is
 * mReferralCode: only a successful requestCode writes it, and inviteFriend reads it, so
 * requestCode has to succeed before inviteFriend can share anything. The page methods put the same
 * two values into a query string and open that address in the platform web view.
 */
package com.galvano.platform.referral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandlerWithReferral;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.webview.JoypleWebViewManager;
import com.galvano.platform.referral.model.CreditHistory;
import com.galvano.platform.referral.model.CreditInfo;
import com.galvano.platform.referral.model.FriendsInfo;
import com.galvano.platform.referral.model.PaycoPointInfo;
import com.galvano.platform.referral.model.PaycoUserInfo;
import com.galvano.platform.referral.model.ReferralCode;
import com.galvano.platform.referral.model.ReferralUserInfo;
import com.galvano.platform.referral.model.RegisterCodeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Friend referral and Payco points on the content server ({content}/referral/..., /payco/...):
 * the user's invite code, registering a friend's code, credits and their exchange for Payco
 * points, and the web pages for certification and Payco consent. Every request is made for the
 * login user; errors carry the server's service error type.
 */
public class JoypleReferralService {

    private static final String TAG = JoypleUtil.GetClassTagName(JoypleReferralService.class);

    /** The invite code that RequestCode got last; InviteFriend shares it. */
    private ReferralCode mReferralCode;

    /**
     * Turns one JSON object into a model and may throw; request turns any throw into a failure
     * result, so a constructor that rejects its JSON never throws out to the caller.
     */
    private interface Parser<T> {
        T parse(JSONObject result) throws Exception;
    }

    /**
     * The instance is built the first time GetInstance reads Holder, because a nested class is
     * initialised only on first use; JVM class initialisation makes that happen once, even across
     * threads.
     */
    private static final class Holder {
        private static final JoypleReferralService instance = new JoypleReferralService();
    }

    public static JoypleReferralService GetInstance() {
        return Holder.instance;
    }

    /**
     * The content server address is read on every call, so a changed server address applies from
     * the next request on.
     */
    private static String url(String path) {
        return JoypleServer.getInstance().getContentServerUrl() + path;
    }

    /**
     * The callback gets one of three results: the server's own failure passed on, a success
     * holding the parsed model, or failure -611 with the exception's message when parsing throws.
     */
    private <T> void request(String path, HttpMethod method, Map<String, Object> params, Parser<T> parser, IJoypleResultCallback<T> callback) {
        JoypleHttpRequest.Builder builder = new JoypleHttpRequest.Builder(url(path))
                .method(method)
                .requestType(HttpRequestType.API)
                .addParameter("gcode", JoypleGameInfoManager.GetInstance().getGameCode())
                .addParameter("userkey", Profile.INSTANCE.getLoginUserKey());
        // Caller parameters are added after gcode and userkey; null means the request carries only
        // those two.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.addParameter(entry.getKey(), entry.getValue());
            }
        }
        JoypleHttpCall.call(builder.build(), new ServerResponseHandlerWithReferral(TAG + path, result -> {
            // A failed reply skips the parser, and its failure result goes to the caller
            // unchanged.
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }
            try {
                // A reply with no content is parsed as an empty object, so a parser is never
                // handed null.
                JSONObject content = result.getContent() != null ? result.getContent() : new JSONObject();
                callback.onResult(JoypleResult.GetSuccessResult(parser.parse(content)));
            } catch (Exception e) {
                // String.valueOf keeps a null exception message from throwing here; the text
                // becomes "null".
                callback.onResult(JoypleResult.GetFailResult(-611, String.valueOf(e.getMessage())));
            }
        }));
    }

    /**
     * A missing key, or a value that is not an array, gives an empty list; an element that is not
     * an object makes getJSONObject throw, which request reports as failure -611.
     */
    private static <T> List<T> list(JSONObject content, String key, Parser<T> item) throws Exception {
        List<T> list = new ArrayList<>();
        JSONArray array = content.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(item.parse(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * The cached code is replaced only on success, so a failed refresh leaves the earlier code for
     * inviteFriend.
     */
    public void requestCode(IJoypleResultCallback<ReferralCode> callback) {
        request("/referral/code", HttpMethod.GET, null, ReferralCode::new, result -> {
            if (result.isSuccess()) {
                mReferralCode = result.getContent();
            }
            callback.onResult(result);
        });
    }

    /** Shares the invite code and link that requestCode got, through the system share sheet. */
    public void inviteFriend(Activity activity, boolean showToast, IJoypleResultCallback<Void> callback) {
        // The field is read once into a local, so the null check and the shared text use the same
        // code.
        ReferralCode code = mReferralCode;
        // With no earlier successful requestCode, nothing is shared and the callback gets failure
        // -700.
        if (code == null) {
            callback.onResult(JoypleResult.GetFailResult(-700, "Request the referral code first"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, code.getCode() + " " + code.getURL());
        // The chooser is launched through the proxy activity, and its result arrives in
        // onActivityResult below; the empty string is the chooser's title.
        JoypleProxyActivity.RunJoypleActivity(activity, Intent.createChooser(intent, ""), new JoypleProxyActivity.ActivityDefaultListener() {
            @Override
            public void onCreate(Activity proxyActivity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Success is reported whatever resultCode the chooser returns, so this callback
                // means the sheet has closed, not that anything was sent.
                callback.onResult(JoypleResult.GetSuccessResult());
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            }
        });
    }

    /**
     * usePc is sent as use_pc "Y" or "N", next to the code as referral_code.
     */
    public void registerCode(Activity activity, boolean usePc, String code, IJoypleResultCallback<RegisterCodeInfo> callback) {
        request("/referral/register", HttpMethod.POST, Map.of("referral_code", code, "use_pc", usePc ? "Y" : "N"), RegisterCodeInfo::new, callback);
    }

    public void requestUserInfo(IJoypleResultCallback<ReferralUserInfo> callback) {
        request("/referral/user", HttpMethod.GET, null, ReferralUserInfo::new, callback);
    }

    public void requestFriends(IJoypleResultCallback<List<FriendsInfo>> callback) {
        // The reply's friends array becomes the list, each element passing through FriendsInfo's
        // JSON constructor.
        request("/referral/friends", HttpMethod.GET, null, content -> list(content, "friends", FriendsInfo::new), callback);
    }

    public void requestCreditHistory(int from, int size, IJoypleResultCallback<CreditHistory> callback) {
        request("/referral/credit/history", HttpMethod.GET, Map.of("from", from, "size", size), CreditHistory::new, callback);
    }

    public void requestCredit(IJoypleResultCallback<CreditInfo> callback) {
        request("/referral/credit", HttpMethod.GET, null, CreditInfo::new, callback);
    }

    public void requestPaycoUserInfo(IJoypleResultCallback<List<PaycoUserInfo>> callback) {
        request("/payco/user", HttpMethod.GET, null, content -> list(content, "users", PaycoUserInfo::new), callback);
    }

    /**
     * Like registerCode this is a POST; the amount is sent as an integer exactly as given.
     */
    public void requestExchangePaycoPoint(String paycoUserNo, int exchangeAmount, IJoypleResultCallback<PaycoPointInfo> callback) {
        request("/payco/exchange", HttpMethod.POST, Map.of("payco_user_no", paycoUserNo, "exchange_amount", exchangeAmount), PaycoPointInfo::new, callback);
    }

    private void showPage(Activity activity, String path, IJoypleResultCallback<Void> callback) {
        // The page address carries gcode and userkey as query parameters, e.g.
        // {content}/payco/agree?gcode=G&userkey=K.
        String page = url(path) + "?gcode=" + JoypleGameInfoManager.GetInstance().getGameCode()
                + "&userkey=" + Profile.INSTANCE.getLoginUserKey();
        JoypleWebViewManager.GetInstance().showWebView(activity, true, page, "", callback);
    }

    public void showKRUserCertificationUI(Activity activity, IJoypleResultCallback<Void> callback) {
        showPage(activity, "/referral/certification", callback);
    }

    public void showPaycoAgreeUI(Activity activity, IJoypleResultCallback<Void> callback) {
        showPage(activity, "/payco/agree", callback);
    }

    public void showPaycoAgreeCancelUI(Activity activity, IJoypleResultCallback<Void> callback) {
        showPage(activity, "/payco/agree/cancel", callback);
    }

    public void showExchangePaycoPointUI(Activity activity, IJoypleResultCallback<Void> callback) {
        showPage(activity, "/payco/exchange/ui", callback);
    }
}
