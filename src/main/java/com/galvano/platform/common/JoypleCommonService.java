/*
 * Acts as a single entry point for the SDK's common features: start-up, server discovery,
 * policies, notices, maintenance, web and external links, sharing, coupons, in-app updates and age
 * signals. Most methods hand their work to manager singletons such as JoypleGameInfoManager,
 * JoypleServer, JoyplePolicyManager and DeviceUtilsManager, and they either pass the caller's
 * callback straight through or turn the manager's result into another JoypleResult. initialize
 * fills the game-info, device, language and country managers, and the getters below read those
 * values back. requestJoypleServiceUrl sets the current server and loads the server info, then
 * stores the sdk and auth sections and the country code, and finally runs the immediate-policy
 * request before it returns the domain section. Results reach the caller through
 * IJoypleResultCallback, with failure codes such as -500, -611 and -699 where this class builds
 * the failure itself.
 */
package com.galvano.platform.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvano.platform.account.JoypleSession;
import com.galvano.platform.account.idp.info.IIdpAuthInfo;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.age.AgeRange;
import com.galvano.platform.common.age.AgeRangeManager;
import com.galvano.platform.common.age.AgeRangeTestConfig;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.database.CountryDataAdapter;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.log.LogLevel;
import com.galvano.platform.common.log.collection.JoypleLogManager;
import com.galvano.platform.common.notice.JoypleNoticeInfos;
import com.galvano.platform.common.notice.JoypleNoticeManager;
import com.galvano.platform.common.notice.maintenance.MaintenanceInfo;
import com.galvano.platform.common.notice.maintenance.MaintenanceManager;
import com.galvano.platform.common.policy.JoyplePolicyManager;
import com.galvano.platform.common.policy.model.JoypleCheckUserPolicyResult;
import com.galvano.platform.common.policy.model.JoypleImmediatePolicyInfo;
import com.galvano.platform.common.policy.model.JoyplePolicy;
import com.galvano.platform.common.policy.model.JoyplePolicyInfo;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;
import com.galvano.platform.common.policy.model.PolicyType;
import com.galvano.platform.common.policy.model.PolicyUIType;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.server.JoypleServerService;
import com.galvano.platform.common.server.Server;
import com.galvano.platform.common.utils.ApplicationUtils;
import com.galvano.platform.common.utils.CryptoInfo;
import com.galvano.platform.common.utils.CryptoUtil;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.EmulatorDetector;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.JoypleUtils;
import com.galvano.platform.common.utils.ObjectUtils;
import com.galvano.platform.common.webview.JoypleWebViewManager;
import com.galvano.platform.common.webview.model.ExternalLinkType;
import com.galvano.platform.common.webview.model.ExternalViewType;
import com.galvano.platform.inappupdate.JoypleInAppUpdateService;
import com.galvano.platform.inappupdate.UpdateStatus;
import com.galvano.platform.inappupdate.UpdateType;
import com.galvano.platform.user.JoypleGameCharacter;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Has no instance fields, so any setting it exposes is stored in the singletons it forwards to and
 * not in this object.
 */
public class JoypleCommonService {

    /**
     * Prefix put before log messages and before the names given to ServerResponseHandler, so log
     * lines can be traced to this class.
     */
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleCommonService.class);

    /**
     * Returns the one shared instance; the holder class below creates it the first time this
     * method runs.
     */
    public static JoypleCommonService GetInstance() {
        return CommonImplHolder.INSTANCE;
    }

    /**
     * Lazy holder idiom: the JVM loads this nested class only when GetInstance first reads
     * INSTANCE, and class initialization runs once, so concurrent first calls still get one
     * object.
     */
    private static final class CommonImplHolder {
        static final JoypleCommonService INSTANCE = new JoypleCommonService();
    }

    //region Initialize

    /**
     * Initialize
     *
     * @param activity     Activity
     * @param clientSecret JoypleClientSecret
     * @param gameCode     JoypleGameCode
     * @param market       JoypleMarket
     * @param logLevel     JoypleLogLevel
     */
    public void initialize(Activity activity, String clientSecret, int gameCode, Market market, LogLevel logLevel) {
        // Uses the forced info log because setLogLevel has not run yet at this point; the
        // requested level is included in the message.
        JoypleLogger.iWithForce(TAG + "JOYPLE AOS SDK VERSION55 : 2.66.1, LogLevel :" + logLevel);

        // An empty client secret stops start-up with a RuntimeException before any manager below
        // is touched, so none of the initializations in this method has run.
        if (ObjectUtils.isEmpty(clientSecret)) {
            throw new RuntimeException("Joyple Init Error! Confirm Galvano SDK client secret.");
        }

        // The log level is applied first, so the log manager and the managers after it are set up
        // with the requested level already in place.
        JoypleLogger.setLogLevel(activity, logLevel);
        JoypleLogManager.getInstance().initialize(activity);


        // Stores the secret, game code and market that getClientSecret, getGameCode and getMarket
        // later return through the same manager.
        JoypleGameInfoManager.GetInstance().initialize(activity, clientSecret, gameCode, market);
        JoypleLifeCycleManager.getInstance().init(activity);
        DeviceUtilsManager.GetInstance().initialize(activity);
        LanguageDataAdapter.GetInstance().initialize();
        CountryDataAdapter.GetInstance().initialize();

        JoypleLoadingManager.GetInstance().initialize(activity);

        // Final confirmation log at normal level, which now honors the level set above; it also
        // records the app's key hash from ApplicationUtils.
        JoypleLogger.i(TAG + "Joyple instance has been initialized, LogLevel:%s, hashkey:%s", logLevel, ApplicationUtils.getKeyHash(activity));
    }

    //region Set

    public void setLogLevel(Context context, LogLevel loglevel) {
        // Same call that initialize makes, so the level can be changed again after start-up.
        JoypleLogger.setLogLevel(context, loglevel);
    }

    /**
     * Varargs, so a call with no arguments passes an empty array on to the game-info manager.
     */
    public void setAuthProviders(IIdpAuthInfo... authInfos) {
        JoypleGameInfoManager.GetInstance().registerAuthProviders(authInfos);
    }


    /**
     * Wraps the caller's callback in a status listener that turns each Status into a success
     * JoypleResult; nothing in this path ever reports a failure.
     */
    public void setNativeEventReceiver(IJoypleResultCallback<JoypleStatusManager.Status> result) {
        JoypleStatusManager.GetInstance().addStatusCallback(new JoypleStatusManager.IStatusCallback() {
            @Override
            public void notityStatus(JoypleStatusManager.Status status) {
                result.onResult(JoypleResult.GetSuccessResult(status));
            }
        });
    }
    //endregion

    //endregion

    //region Server Info.

    /**
     * 월드 목록 또는 빌드 정보 획득
     *
     * @param activity Activity
     * @param server   JoypleBranchType
     * @param result   Callback<JSONObject>
     */
    public void requestJoypleServiceUrl(final Activity activity, final Server server, IJoypleResultCallback<JSONObject> result) {
        // A null or empty server returns -500 at once, with no network call and without changing
        // the current server.
        if (ObjectUtils.isEmpty(server)) {
            result.onResult(JoypleResult.GetFailResult(-500, "BRANCH_TYPE_NULL"));
            return;
        }

        // The server is recorded before the request is sent, so it stays set even when the request
        // below fails.
        JoypleGameInfoManager.GetInstance().setCurrentServer(server);

        // Asks for three sections, domain, sdk and auth; sdk and auth are stored here and domain
        // goes back to the caller.
        JoypleServerService.RequestGlobalServerInfo(server, "domain,sdk,auth", requestRes -> {

            // A failed request is forwarded as it is, with its own code and message.
            if (!requestRes.isSuccess()) {
                result.onResult(requestRes);
                return;
            }

            final JSONObject content = requestRes.getContent();
            // A success without a JSON body is turned into -611, so the steps below always have
            // content to read.
            if (content == null) {
                result.onResult(JoypleResult.GetFailResult(-611, "JOYPLE_SERVER_JSON_PARSE_ERROR"));
                return;
            }

            // optJSONObject returns null for a missing section, so a missing sdk or auth section
            // reaches these setters as null and no exception is thrown here.
            JoypleGameInfoManager.GetInstance().requestKeyInfo(content.optJSONObject("sdk"));
            final JSONObject authObject = content.optJSONObject("auth");
            JoypleGameInfoManager.GetInstance().setJoypleAuthInfo(authObject);

            // The country code is settled twice: first with no input, then from the device MCC,
            // which is the later of the two steps.
            JoypleGameInfoManager.GetInstance().settingCountryCode();
            String mcc = getDeviceMcc(activity);
            JoypleGameInfoManager.GetInstance().settingCountryCodeByMcc(mcc);

            // The immediate-policy result never fails the outer call; on success or failure the
            // domain section is returned. For example, when the policy UI type is not
            // IMPLICIT_TERMS the policy call gives -699 and the caller still gets the domain
            // object, only without immediatePolicyInfo.
            requestImmediatePolicyInfo(activity, new IJoypleResultCallback<JoypleImmediatePolicyInfo>() {
                @Override
                public void onResult(JoypleResult<JoypleImmediatePolicyInfo> joypleImmediatePolicyInfoJoypleResult) {
                    JSONObject contentJson = content.optJSONObject("domain");
                    if (joypleImmediatePolicyInfoJoypleResult.isSuccess()) {
                        // On success the policy's JSON is attached under immediatePolicyInfo; any
                        // exception from this step is caught and ignored, and the domain object is
                        // returned without that key.
                        try {
                            contentJson.put("immediatePolicyInfo", joypleImmediatePolicyInfoJoypleResult.getContent().getJsonData());
                        } catch (Exception e) {
                        }
                    }
                    result.onResult(JoypleResult.GetSuccessResult(contentJson));
                }
            });
        });

    }


    /**
     * These URL getters only read what JoypleServer holds at call time; none of them makes a
     * request.
     */
    public String getAccountServiceURL() {
        return JoypleServer.getInstance().getAccountServerUrl();
    }

    public String getConentsServiceURL() {
        return JoypleServer.getInstance().getContentServerUrl();
    }

    public String getBillingServiceURL() {
        return JoypleServer.getInstance().getBillServerUrl();
    }

    public String getSystemServiceURL() {
        return JoypleServer.getInstance().getCommonServerUrl();
    }

    public String getMessageServiceURL() {
        return JoypleServer.getInstance().getPushServerUrl();
    }

    public String getIAAServiceURL() {
        return JoypleServer.getInstance().getIAAServerUrl();
    }

    //endregion

    /////////////// Notice Start ///////////////////////
    /**
     * maintenance 정보 획득
     *
     * @param result
     */
    public void requestMaintenanceInfo(IJoypleResultCallback<MaintenanceInfo> result) {
        // Sends the request through the maintenance manager; getMaintenanceInfo below returns what
        // that manager holds without making a request.
        MaintenanceManager.GetInstance().requestMaintenanceInfo(result);
    }

    /**
     * maintenance object
     *
     * @return
     */
    public MaintenanceInfo getMaintenanceInfo() {
        return MaintenanceManager.GetInstance().getMaintenanceInfo();
    }

    /**
     * maintenance 정보 출력
     *
     * @param activity
     * @param result
     */
    public void showMaintenanceInfoByUi(Activity activity, IJoypleResultCallback<Void> result) {
        // The dialog and its result both come from the maintenance manager; this method adds
        // nothing of its own.
        MaintenanceManager.GetInstance().showMaintenanceInfoDialog(activity, result);
    }

    /**
     * On failure, copies the code and message into a result of the list type; on success it
     * returns only the policy list from the JoyplePolicy content.
     */
    public void requestPolicyInfo(Activity activity, IJoypleResultCallback<List<JoyplePolicyInfo>> result) {
        JoyplePolicyManager.GetInstance().requestPopUpPolicyInfo(activity, res -> {
            if (!res.isSuccess()) {
                result.onResult(JoypleResult.GetFailResult(res.getErrorCode(), res.getErrorMessage()));
                return;
            }

            result.onResult(JoypleResult.GetSuccessResult(res.getContent().getPolicyInfo()));
        });
    }

    public void requestImmediatePolicyInfo(Activity activity, IJoypleResultCallback<JoypleImmediatePolicyInfo> result) {
        // Only the IMPLICIT_TERMS policy UI type is handled; any other type returns -699 without a
        // network request.
        if (JoypleGameInfoManager.GetInstance().getPolicyUIType() != PolicyUIType.IMPLICIT_TERMS) {
            result.onResult(JoypleResult.GetFailResult(-699, "Not Supported API"));
            return;
        }

        JoyplePolicyManager.GetInstance().requestPopUpPolicyInfo(activity, res -> {
            if (!res.isSuccess()) {
                result.onResult(JoypleResult.GetFailResult(res.getErrorCode(), res.getErrorMessage()));
                return;
            }

            JoyplePolicy policy = res.getContent();
            String serviceUrl = "";
            String privacyUrl = "";

            PolicyType type;
            // The service link depends on language: "ko" picks SERVICE and any other value picks
            // SERVICE_AD. For example, with language "en" a SERVICE entry is skipped and only a
            // SERVICE_AD entry fills serviceUrl.
            if (JoypleGameInfoManager.GetInstance().getJoypleLanguage().equalsIgnoreCase("ko")) {
                type = PolicyType.SERVICE;

            } else {
                type = PolicyType.SERVICE_AD;
            }

            if (res.getContent() != null) {
                // Each match overwrites the earlier one, so the last matching entry of a type
                // wins; types that never appear leave their URL as an empty string.
                for (JoyplePolicyInfo info : policy.getPolicyInfo()) {
                    switch (info.getType()) {
                        case SERVICE_AD:
                        case SERVICE:
                            // SERVICE and SERVICE_AD share this branch, but only the one chosen by
                            // language above is used.
                            if (info.getType() == type) {
                                serviceUrl = info.getUrl();
                            }
                            break;
                        case PRIVACY:
                            privacyUrl = info.getUrl();
                            break;
                        default:
                            break;
                    }
                }

                // The full policy list, not just the two URLs, is stored in JoypleUtils.
                JoypleUtils.INSTANCE.setImmediatePolicy(policy.getPolicyInfo());
            }

            // Reports success even when no matching entry was found, in which case one or both
            // URLs are empty strings.
            result.onResult(JoypleResult.GetSuccessResult(new JoypleImmediatePolicyInfo(serviceUrl, privacyUrl)));
        });
    }

    public void showPolicyUI(Activity activity, IJoypleResultCallback<List<JoypleUserPolicyInfo>> result) {
        JoyplePolicyManager.GetInstance().showPolicyUI(activity, result);
    }

    /**
     * On success the agreement flag is saved to shared preferences before the callback runs; a
     * failure saves nothing. In both cases the result is forwarded unchanged.
     */
    public void checkUserPolicy(Activity activity, IJoypleResultCallback<JoypleCheckUserPolicyResult> result) {
        JoyplePolicyManager.GetInstance().checkUserPolicy(activity, res -> {
            if (res.isSuccess()) {
                JoypleSharedPreferenceManager.setAgreementStatus(activity, res.getContent().isAgreedRequirePolicy());
            }

            result.onResult(res);
        });
    }

    public void updateUserPolicy(Activity activity, List<JoypleUserPolicyInfo> policyInfos, IJoypleResultCallback<Void> result) {
        // The chosen policy list is passed straight to the policy manager, which also produces the
        // result.
        JoyplePolicyManager.GetInstance().updateUserPolicy(activity, policyInfos, result);
    }


    public void checkExistGoogleUser(IJoypleResultCallback<Boolean> result) {
        // Handled by the server service, which also supplies the Boolean result.
        JoypleServerService.requestExistGoogleUser(result);
    }

    /**
     * notice Info 정보 획득
     *
     * @param activity
     * @param result
     */
    public void requestNoticeInfos(Activity activity, IJoypleResultCallback<JoypleNoticeInfos> result) {
        // Passes the request and callback on to the notice manager unchanged.
        JoypleNoticeManager.GetInstance().RequestNoticeInfos(activity, result);
    }

    /**
     * notice Info peek 정보 획득
     *
     * @param activity
     * @param level
     * @param vipLevel
     * @param result
     */
    public void requestNoticeInfosWithUserData(final Activity activity, final int level, int vipLevel, IJoypleResultCallback<JoypleNoticeInfos> result) {
        // The level and vipLevel values are passed on as given; this method does not check them.
        JoypleNoticeManager.GetInstance().RequestNoticeInfosWithUserData(activity, level, vipLevel, result);
    }


    public void showWebview(Activity activity, boolean showTitle, String url, IJoypleResultCallback<Void> result) {
        // The fourth argument is always an empty string here; showTitle and the URL come from the
        // caller.
        JoypleWebViewManager.GetInstance().showWebView(activity, showTitle, url, "", result);
    }

    public void showExternalLink(Activity activity,
                                 ExternalLinkType externalLinkType,
                                 ExternalViewType externalViewType,
                                 String destinationUrl,
                                 IJoypleResultCallback<Void> result) {

        // The endpoint sits on the account server, so its URL depends on the server info loaded
        // earlier.
        String url = JoypleServer.getInstance().getAccountServerUrl() + "/v2/oauth2/authorize/external-link";

        // The character id is sent as an empty string when there is no current character or it has
        // no id.
        final JoypleGameCharacter character = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();
        String character_id = "";
        if (character != null && character.getCharacterId() != null) {
            character_id = character.getCharacterId();
        }

        // Authorized POST; the link type is sent by its enum constant name, along with the
        // destination and the character id.
        JoypleHttpCall.call(new JoypleHttpRequest.Builder(url)
                        .method(HttpMethod.POST)
                        .requestType(HttpRequestType.AUTHORIZATION)
                        .addParameter("external_link_type", externalLinkType.name())
                        .addParameter("destination_url", destinationUrl)
                        .addParameter("game_character_id", character_id)
                        .build(),
                new ServerResponseHandler(TAG + "requestIpToNation", requestResult -> {
                    if (requestResult.isSuccess()) {
                        // optString gives "" for a missing key, so a missing and an empty
                        // redirect_uri both end in -611.
                        String redirectUri = requestResult.getContent().optString("redirect_uri");
                        if (redirectUri.isEmpty()) {
                            result.onResult(JoypleResult.GetFailResult(-611, "Failed to parse redirect_uri"));

                            return;
                        }

                        // WEBVIEW opens the redirect inside the app with a title bar, and the web
                        // view reports the result. Any other view type hands the URL to an
                        // ACTION_VIEW intent and reports success right after startActivity
                        // returns, not when the user comes back.
                        if (externalViewType == ExternalViewType.WEBVIEW) {
                            JoypleWebViewManager.GetInstance().showWebView(activity, true, redirectUri, "", result);
                            return;
                        } else {
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(redirectUri)));
                            result.onResult(JoypleResult.GetSuccessResult());
                            return;
                        }
                    } else {
                        // Server failures keep their own code and message.
                        result.onResult(JoypleResult.GetFailResult(requestResult.getErrorCode(), requestResult.getErrorMessage()));
                    }
                }));
    }

    /**
     * Plain GET with the mcc query parameter; no authorization type is set on this request.
     */
    public void requestCountryCode(String mcc, IJoypleResultCallback<String> result) {
        String baseUrl = "https://branch.sdk-vendor.example/code/country";
        String url = baseUrl;
        JoypleHttpCall.call(new JoypleHttpRequest.Builder(url)
                        .method(HttpMethod.GET)
                        .addParameter("mcc", mcc)
                        .build(),
                new ServerResponseHandler(TAG + "requestIpToNation", requestResult -> {
                    if (requestResult.isSuccess()) {
                        // Success returns the response's "code" field, or "" when that field is
                        // absent.
                        result.onResult(JoypleResult.GetSuccessResult(requestResult.getContent().optString("code")));
                    } else {
                        result.onResult(JoypleResult.GetFailResult(requestResult.getErrorCode(), requestResult.getErrorMessage()));
                    }
                }));
    }


    /////////////// Notice End ///////////////////////


    public void checkUpdate(Activity activity, IJoypleResultCallback<UpdateStatus> result) {
        // The three update methods forward to the in-app update service and pass its result
        // through.
        JoypleInAppUpdateService.getInstance().checkUpdate(activity, result);
    }

    public void showUpdate(Activity activity, UpdateType updateType, IJoypleResultCallback<UpdateStatus> result) {
        JoypleInAppUpdateService.getInstance().showUpdate(activity, updateType, result);
    }

    public void installUpdate(Activity activity, IJoypleResultCallback<Void> result) {
        JoypleInAppUpdateService.getInstance().installUpdate(activity, result);
    }

    //region Setter & Getter.

    public void setJoypleLanguage(final String language) {
        // The stored language is also read by requestImmediatePolicyInfo to pick the service
        // policy and by both coupon methods as the lan value.
        JoypleGameInfoManager.GetInstance().setJoypleLanguage(language);
    }

    public String getJoypleLanguage() {
        return JoypleGameInfoManager.GetInstance().getJoypleLanguage();
    }


    public void setVTCEnabled(boolean isVTCEnabled, boolean useVTCLoginReq) {
        // Both flags are stored in one call; getVTCEnabled below returns only the first.
        JoypleGameInfoManager.GetInstance().setVTCEnabled(isVTCEnabled, useVTCLoginReq);
    }

    public boolean getVTCEnabled() {
        return JoypleGameInfoManager.GetInstance().getVTCEnabled();
    }

    public String getClientSecret() {
        // Returns the secret held by the game-info manager, which initialize passes in.
        return JoypleGameInfoManager.GetInstance().getClientSecret();
    }


    public int getGameCode() {
        return JoypleGameInfoManager.GetInstance().getGameCode();
    }

    public Market getMarket() {
        return JoypleGameInfoManager.GetInstance().getMarket();
    }

    public boolean getEnableFacebookRestrictionUI() {
        return JoypleGameInfoManager.GetInstance().isEnableFBRestrictionUI();
    }


    public void setOneStoreIapReleaseMode(boolean enabled) {
        // Each store release flag is only stored here; the setters and getters below do the same
        // for their own flags.
        JoypleGameInfoManager.GetInstance().setOneStoreIapRelease(enabled);
    }

    public boolean isOneStoreIapReleaseMode() {
        return JoypleGameInfoManager.GetInstance().isOneStoreIapRelease();
    }

    public void setGalaxyStoreIapReleaseMode(boolean enabled) {
        JoypleGameInfoManager.GetInstance().setGalaxyStoreIapRelease(enabled);
    }


    public void setChinaBuild(boolean bChinaBuild) {
        JoypleGameInfoManager.GetInstance().setChinaBuild(bChinaBuild);
    }

    public boolean isChinaBuild() {
        return JoypleGameInfoManager.GetInstance().isChinaBuild();
    }

    public void setUseChineseRealNameDuplicate(boolean use) {
        JoypleGameInfoManager.GetInstance().setUseChineseRealNameDuplicate(use);
    }

    public String getDeviceMcc(Context context) {
        // Static MCC lookup; the same value is used for the country code in
        // requestJoypleServiceUrl, while registerCoupon reads the MCC through the manager's
        // instance method.
        return DeviceUtilsManager.getMcc(context);
    }

    public String getDeviceLanguage(Context context) {
        return DeviceUtilsManager.getDeviceLanguage(context);
    }

    public String getDeviceId(Context context) {
        return DeviceUtilsManager.getJoypleDeviceId(context);
    }

    public String getDeviceModel() {
        // A constant on DeviceUtilsManager, so it needs no Context.
        return DeviceUtilsManager.DEVICE_MODEL;
    }


    public void setEnableFBRestrictionUI(boolean enabled) {
        JoypleGameInfoManager.GetInstance().setEnableFBRestrictionUI(enabled);
    }

    public void setEnableRevokeWithdrawalUI(boolean enabled) {
        JoypleGameInfoManager.GetInstance().setEnableRevokeWithdrawalUI(enabled);
    }

    //endregion

    public void showShareUI(final Activity activity, final String shareMessage, final IJoypleResultCallback<Void> result) {
        // Builds a plain-text ACTION_SEND intent with the message as EXTRA_TEXT, shown in a
        // chooser with an empty title.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        intent.setType("text/plain");

        // Only onActivityResult reports, and it always reports success without looking at
        // resultCode; for example, a cancelled chooser still gives the caller a success.
        JoypleProxyActivity.ActivityDefaultListener listener =
                new JoypleProxyActivity.ActivityDefaultListener() {

                    @Override
                    public void onCreate(final Activity proxyActivity, final Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
                        result.onResult(JoypleResult.GetSuccessResult());
                    }

                    @Override
                    public void onRequestPermissionsResult(final int requestCode, final String[] permission, final int[] grantResult) {
                    }
                };
        // Starting through the proxy activity is what sends the chooser's return to the listener
        // above.
        JoypleProxyActivity.RunJoypleActivity(activity, Intent.createChooser(intent, ""), listener);
    }

    public void CopyText(final Activity activity, final String text, final IJoypleResultCallback<Void> result) {
        // Copies the text as plain text, using the text itself as the clip label, and reports
        // success straight away on the calling thread.
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(text, text);
        clipboardManager.setPrimaryClip(clipData);
        result.onResult(JoypleResult.GetSuccessResult());
    }

    // Email 수집동의 서버와 통신
    public void collectThirdPartyInfo(final String email) {
        // Without an access token the method only logs and returns; it has no callback, so the
        // caller gets no signal either way.
        if (TextUtils.isEmpty(JoypleSession.getInstance().getAccessToken())) {
            JoypleLogger.d("%s collectThirdPartyInfo fail : Not Joyple Login");
            return;
        }

        String url = JoypleServer.getInstance().getAccountServerUrl() + "/v2/thirdparty/collect";

        // Authorized POST that sends the email as auth_token, along with a fixed auth_type.
        JoypleHttpCall.call(new JoypleHttpRequest.Builder(url)
                        .method(HttpMethod.POST)
                        .requestType(HttpRequestType.AUTHORIZATION)
                        .addParameter("auth_type", 8)
                        .addParameter("auth_token", email)
                        .build(),
                new ServerResponseHandler(TAG + "collectThirdPartyInfo", requestResult -> {
                    // The outcome is only logged; nothing is returned to the caller.
                    if (requestResult.isSuccess()) {
                        JoypleLogger.d("collectThirdPartyInfo success!!");
                    } else {
                        JoypleLogger.d("%s collectThirdPartyInfo fail : [ %d, %s]"
                                , TAG, requestResult.getErrorCode(), requestResult.getErrorMessage());
                    }
                }));

    }

    public void checkEmulator(Context context, IJoypleResultCallback<Boolean> result) {
        // The emulator detector, built from the context, supplies the Boolean result.
        EmulatorDetector.with(context).detect(result);
    }

    public void registerCoupon(final String str, final IJoypleResultCallback<Void> result) {
        // The crypto info is fetched first, because the user key is encrypted with it; if that
        // fetch fails, its failure goes to the caller and no coupon request is made.
        JoypleGameInfoManager.GetInstance().requestCrytInfo(requestResult -> {
            if (!requestResult.isSuccess()) {
                result.onResult(JoypleResult.GetFailResult(requestResult));
                return;
            }

            try {
                // Character id and name each fall back to an empty string when the character or
                // that field is missing.
                JoypleGameCharacter character = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();
                String character_id = "";
                if (character != null && character.getCharacterId() != null) {
                    character_id = character.getCharacterId();
                }

                String character_name = "";
                if (character != null && character.getName() != null) {
                    character_name = character.getName();
                }

                // The login user key is AES-encrypted with the fetched crypto info, and the cipher
                // text is sent as uid.
                String uId = CryptoUtil.AesEncryptWithCryptoInfo(Profile.INSTANCE.getLoginUserKey(), requestResult.getContent());
                String domain = JoypleServer.getInstance().getCommonServerUrl();
                String url = domain + "/coupon/check";

                // Authorized POST to the common server carrying game code, encrypted uid, coupon
                // string, MCC, language and character data.
                JoypleHttpCall.call(new JoypleHttpRequest.Builder(url)
                                .method(HttpMethod.POST)
                                .requestType(HttpRequestType.AUTHORIZATION)
                                .addParameter("gcode", JoypleGameInfoManager.GetInstance().getGameCode())
                                .addParameter("uid",  uId)
                                .addParameter("coupon", str)
                                .addParameter("mcc", DeviceUtilsManager.GetInstance().getMcc())
                                .addParameter("lan", JoypleGameInfoManager.GetInstance().getJoypleLanguage())
                                .addParameter("game_character_id", character_id)
                                .addParameter("game_character_name", character_name)
                                .build(),
                        new ServerResponseHandler(TAG + "registerCoupon", response -> {
                            // The server's failure is forwarded; a success carries no content.
                            if (!response.isSuccess()) {
                                result.onResult(JoypleResult.GetFailResult(response));
                                return;
                            }

                            result.onResult(JoypleResult.GetSuccessResult());
                        }));
            } catch (Exception e) {
                e.printStackTrace();
                result.onResult(JoypleResult.GetFailResult(-500, "Coupon Register Error"));
            }
        });
    }

    public void showCouponByUI(final Activity activity, final IJoypleResultCallback<Void> result) {
        // Same crypto step as registerCoupon, but the data goes into a GET URL that is opened in a
        // web view instead of being posted.
        JoypleGameInfoManager.GetInstance().requestCrytInfo(new IJoypleResultCallback<CryptoInfo>() {
            @Override
            public void onResult(JoypleResult<CryptoInfo> requestResult) {
                if (!requestResult.isSuccess()) {
                    result.onResult(JoypleResult.GetFailResult(requestResult));
                    return;
                }

                try {
                    JoypleGameCharacter character = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();

                    String character_id = "";
                    // Id and name are URL-encoded as UTF-8 because they are joined straight into
                    // the query string; registerCoupon passes them as request parameters without
                    // encoding.
                    if (character != null && character.getCharacterId() != null)
                        character_id = URLEncoder.encode(character.getCharacterId(), "UTF-8");
                    String character_name = "";
                    if (character != null && character.getName() != null) {
                        character_name = URLEncoder.encode(character.getName(), "UTF-8");

                    }
                    String uId = CryptoUtil.AesEncryptWithCryptoInfo(Profile.INSTANCE.getLoginUserKey(), requestResult.getContent());
                    String domain = JoypleServer.getInstance().getCommonServerUrl();
                    // Example: game code 1001, uid "abc", language "en" and no character give
                    // /coupon/event?gcode=1001&uid=abc&lan=en&game_character_id=&game_character_name=
                    // on the common server.
                    String url = domain + "/coupon/event?gcode=" + JoypleGameInfoManager.GetInstance().getGameCode()
                            + "&uid=" + uId
                            + "&lan=" + JoypleGameInfoManager.GetInstance().getJoypleLanguage()
                            + "&game_character_id=" + character_id
                            + "&game_character_name=" + character_name;

                    // Opens without a title bar, and the web view's result is the caller's result.
                    showWebview(activity, false, url, result);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during preparation becomes -500 "showCouponByUI Error", and no
                    // web view is opened.
                    result.onResult(JoypleResult.GetFailResult(-500, "showCouponByUI Error"));
                }
            }
        });
    }

    public void setAgeVerificationUIEnabled(boolean enabled) {
        // This flag and the one below are stored in the game-info manager.
        JoypleGameInfoManager.GetInstance().setAgeVerificationUIEnabled(enabled);
    }

    public void setAgeCheckOnLoginEnabled(boolean enabled) {
        JoypleGameInfoManager.GetInstance().setAgeCheckOnLoginEnabled(enabled);
    }


    public void setAgeRangeTestConfig(AgeRangeTestConfig config) {
        // The test config is handed to the age-range manager, which holds it.
        AgeRangeManager.INSTANCE.setAgeRangeTestConfig(config);
    }


    public void getAgeRange(Context context, IJoypleResultCallback<AgeRange> result) {
        // The lambda returns null because the callback given to getAgeSignalAsync must return a
        // value; the AgeRange result is passed on unchanged.
        AgeRangeManager.INSTANCE.getAgeSignalAsync(context, (resultProvider) -> {
            result.onResult(resultProvider);
            return null;
        });
    }

    public void getAgeRange(Context context, String serverClientId, IJoypleResultCallback<AgeRange> result) {
        // Same as the overload above, with a server client id passed on to the age-range manager.
        AgeRangeManager.INSTANCE.getAgeSignalAsync(context, serverClientId, (resultProvider) -> {
            result.onResult(resultProvider);
            return null;
        });
    }

}
