package com.galvano.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvano.platform.account.EmailOperationType;
import com.galvano.platform.account.JoypleAuthService;
import com.galvano.platform.account.JoypleUIType;
import com.galvano.platform.account.china.JoypleChineseRealNameInfo;
import com.galvano.platform.account.idp.info.IIdpAuthInfo;
import com.galvano.platform.account.model.ExistUser;
import com.galvano.platform.account.model.JProfileUIState;
import com.galvano.platform.account.model.JoypleFriends;
import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.model.JoypleUser;
import com.galvano.platform.account.model.JoypleUsers;
import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.JoypleBillingService;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.LoungePointInfo;
import com.galvano.platform.billing.model.RestoreItemInfo;
import com.galvano.platform.billing.model.SubscriptionInfo;
import com.galvano.platform.billing.ui.select.event.IPaymentUIHandler;
import com.galvano.platform.common.JoypleCommonService;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.age.AgeRange;
import com.galvano.platform.common.age.AgeRangeTestConfig;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.log.LogLevel;
import com.galvano.platform.common.notice.JoypleNoticeInfos;
import com.galvano.platform.common.notice.maintenance.MaintenanceInfo;
import com.galvano.platform.common.permission.JoyplePermissionInfo;
import com.galvano.platform.common.permission.JoyplePermissionService;
import com.galvano.platform.common.policy.model.JoypleCheckUserPolicyResult;
import com.galvano.platform.common.policy.model.JoyplePolicyInfo;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;
import com.galvano.platform.common.server.Server;
import com.galvano.platform.common.webview.model.ExternalLinkType;
import com.galvano.platform.common.webview.model.ExternalViewType;
import com.galvano.platform.facebook.JoypleFacebookService;
import com.galvano.platform.iaa.AdNetworkType;
import com.galvano.platform.iaa.AdSkipEventType;
import com.galvano.platform.iaa.JoypleIAAService;
import com.galvano.platform.iaa.ad.JoypleInterstitialAd;
import com.galvano.platform.iaa.ad.JoypleRewardedAd;
import com.galvano.platform.iaa.model.AdNetworkAdapterStatus;
import com.galvano.platform.inappupdate.UpdateStatus;
import com.galvano.platform.inappupdate.UpdateType;
import com.galvano.platform.message.JoypleMessageService;
import com.galvano.platform.message.model.AdPushInfo;
import com.galvano.platform.message.model.PushSettingInfo;
import com.galvano.platform.message.model.PushStatus;
import com.galvano.platform.message.model.PushStatusInfo;
import com.galvano.platform.message.model.RegistrationID;
import com.galvano.platform.playgame.GoogleInputGroup;
import com.galvano.platform.playgame.JoypleGooglePlayGameService;
import com.galvano.platform.recommend.ItemType;
import com.galvano.platform.recommend.JoypleRecommendService;
import com.galvano.platform.recommend.model.JoypleRecommendItem;
import com.galvano.platform.recommend.model.JoypleRecommendRequestParam;
import com.galvano.platform.recommend.model.JoypleRecommendUserPurchasePower;
import com.galvano.platform.referral.JoypleReferralService;
import com.galvano.platform.referral.model.CreditHistory;
import com.galvano.platform.referral.model.CreditInfo;
import com.galvano.platform.referral.model.FriendsInfo;
import com.galvano.platform.referral.model.PaycoPointInfo;
import com.galvano.platform.referral.model.PaycoUserInfo;
import com.galvano.platform.referral.model.ReferralCode;
import com.galvano.platform.referral.model.ReferralUserInfo;
import com.galvano.platform.referral.model.RegisterCodeInfo;
import com.galvano.platform.survey.JoypleSurveyService;
import com.galvano.platform.survey.model.SurveyDetail;
import com.galvano.platform.ump.JoypleUmpService;
import com.galvano.platform.user.JoypleGameCharacter;
import com.galvano.platform.user.JoypleUserService;
import com.galvano.platform.user.JoypleUserServiceNew;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.json.JSONObject;

/**
 * SDK 전체기능 모음
 *
 */

public final class Joyple
{
    /**
     * The private constructor keeps Joyple a static namespace. Each nested class below also has a
     * private constructor, so no instance of any of them is created from outside.
     */
    private Joyple()
    {
    }

    /**
     * Common groups SDK-wide setup, server URLs, maintenance, policy, notice, update, device and
     * coupon calls. Each method fetches the JoypleCommonService singleton on every call and
     * forwards with the callback unwrapped. The exceptions are the few that use
     * JoypleGameInfoManager, and Init, which also initializes the message service.
     */
    public static final class Common
    {
        private Common()
        {
        }

        /**
         * {@link JoypleCommonService#initialize} SDK common 초기화
         * @param activity 현재 activity
         * @param clientID 조이플 Client ID
         * @param gameCode 조이플 게임 코드
         * @param market 게임 마켓 타입
         * @param logLevel SDK log level값
         */
        public static void Init(@NonNull Activity activity, @NonNull String clientID, int gameCode, Market market, LogLevel logLevel)
        {
            // The common service is initialized first, then the message service, in this one call.
            // Callers never initialize the message service separately. If the first call throws,
            // the second is never reached.
            JoypleCommonService.GetInstance().initialize(activity, clientID, gameCode, market, logLevel);

            // Only the activity goes to the message service. Client ID, game code, market and log
            // level go to the common service alone.
            JoypleMessageService.getInstance().initialize(activity);
        }

        /**
         * {@link JoypleCommonService#setLogLevel} SDK 중 Log출력을 위한 레벨 설정
         * @param level {@link LogLevel}
         * @param context Application context
         */
        public static void SetLogLevel(@NonNull Context context, LogLevel level)
        {
            JoypleCommonService.GetInstance().setLogLevel(context, level);
        }

        /**
         * {@link JoypleCommonService#setAuthProviders} SDK Auth 설정
         * @param providers 사용하는 SDK privider
         */
        public static void SetAuthProviders(@NonNull IIdpAuthInfo... providers)
        {
            JoypleCommonService.GetInstance().setAuthProviders(providers);
        }

        /**
         * @hide
         */
        public static void SetNativeEventReceiver(@NonNull IJoypleResultCallback<JoypleStatusManager.Status> callback)
        {
            JoypleCommonService.GetInstance().setNativeEventReceiver(callback);
        }

        /**
         * {@link JoypleCommonService#requestJoypleServiceUrl} 조이플 서비스 정보 객체 요청
         * @param activity 현재 activity
         * @param server 서버 타입
         * @param callback 콜백
         */
        public static void RequestJoypleServiceURL(@NonNull Activity activity, Server server, @NonNull IJoypleResultCallback<JSONObject> callback)
        {
            // This is asynchronous. The JSONObject arrives through the callback, not as a return
            // value.
            JoypleCommonService.GetInstance().requestJoypleServiceUrl(activity, server, callback);
        }

        /**
         * {@link JoypleCommonService#getAccountServiceURL} 계정 서비스 URL 정보
         * @return 계정 서비스 URL
         */
        public static String GetAccountServiceURL()
        {
            // The URL getters below return synchronously whatever the common service holds at the
            // moment of the call. This wrapper caches nothing.
            return JoypleCommonService.GetInstance().getAccountServiceURL();
        }

        /**
         * {@link JoypleCommonService#getConentsServiceURL} 컨댄츠 서비스 URL 정보
         * @return 컨댄츠 서비스 URL
         */
        public static String GetConentsServiceURL()
        {
            return JoypleCommonService.GetInstance().getConentsServiceURL();
        }

        /**
         * {@link JoypleCommonService#getBillingServiceURL} 결제 서비스 URL 정보
         * @return 결제 서비스 URL
         */
        public static String GetBillingServiceURL()
        {
            return JoypleCommonService.GetInstance().getBillingServiceURL();
        }

        /**
         * {@link JoypleCommonService#getSystemServiceURL} 시스템 서비스 URL 정보
         * @return 시스템 서비스 URL
         */
        public static String GetSystemServiceURL()
        {
            return JoypleCommonService.GetInstance().getSystemServiceURL();
        }

        /**
         * {@link JoypleCommonService#getMessageServiceURL} 메시지 서비스 URL 정보
         * @return 메시지 서비스 URL
         */
        public static String GetMessageServiceURL()
        {
            return JoypleCommonService.GetInstance().getMessageServiceURL();
        }

        /**
         * {@link JoypleCommonService#getIAAServiceURL} IAA 서비스 URL 정보
         * @return IAA 서비스 URL
         */
        public static String GetIAAServiceURL()
        {
            return JoypleCommonService.GetInstance().getIAAServiceURL();
        }

        /**
         * {@link JoypleGameInfoManager#getAuthUnlinkLimitPeriod} 계정연동 해제 제한 기간
         * @return 계정 제한 기간
         */
        public static int GetAuthUnlinkLimitPeriod()
        {
            // This reads from JoypleGameInfoManager, not JoypleCommonService like most getters in
            // this class.
            return JoypleGameInfoManager.GetInstance().getAuthUnlinkLimitPeriod();
        }

        /**
         * {@link JoypleCommonService#requestMaintenanceInfo} 게임 점검 정보 요청
         * @param callback 콜백
         */
        public static void RequestMaintenanceInfo(@NonNull IJoypleResultCallback<MaintenanceInfo> callback)
        {
            // The request variant delivers through the callback. GetMaintenanceInfo below returns
            // the service's value directly, without issuing a request from here.
            JoypleCommonService.GetInstance().requestMaintenanceInfo(callback);
        }

        /**
         * {@link JoypleCommonService#getMaintenanceInfo} 게임 점검 정보
         * @return 게임 점검 모델 객체
         */
        public static MaintenanceInfo GetMaintenanceInfo()
        {
            // This returns synchronously, with no callback. What it holds before
            // RequestMaintenanceInfo completes is up to the service.
            return JoypleCommonService.GetInstance().getMaintenanceInfo();
        }

        /**
         * {@link JoypleCommonService#showMaintenanceInfoByUi} 점검 UI
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowMaintenanceInfoByUi(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleCommonService.GetInstance().showMaintenanceInfoByUi(activity, callback);
        }

        /**
         * {@link JoypleCommonService#requestPolicyInfo} 회원 약관 정보 조회
         * @param activity 현재 activity
         * @param callback 약관 정보 리스트
         */
        public static void RequestPolicyInfo(@NonNull Activity activity, @NonNull IJoypleResultCallback<List<JoyplePolicyInfo>> callback)
        {
            JoypleCommonService.GetInstance().requestPolicyInfo(activity, callback);
        }

        /**
         * {@link JoypleCommonService#showPolicyUI} 회원 약관 동의
         * @param activity 현재 activity
         * @param callback 약관 정보 객체
         */
        public static void ShowPolicyUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<List<JoypleUserPolicyInfo>> callback)
        {
            JoypleCommonService.GetInstance().showPolicyUI(activity, callback);
        }

        /**
         * {@link JoypleCommonService#checkUserPolicy} 회원 약관 동의 완료 여부 확인
         * @param activity 현재 activity
         * @param callback 회원 동의 약관 정보와 사용자가 동의한 약관 정보
         */
        public static void CheckUserPolicy(@NonNull Activity activity, @NonNull IJoypleResultCallback<JoypleCheckUserPolicyResult> callback)
        {
            JoypleCommonService.GetInstance().checkUserPolicy(activity, callback);
        }

        /**
         * {@link JoypleCommonService#updateUserPolicy} 회원 약관 동의 정보 변경(한개)
         * @param activity 현재 activity
         * @param userPolicyInfo 회원 정보
         * @param callback 콜백
         */
        public static void UpdateUserPolicy(@NonNull Activity activity, @NonNull JoypleUserPolicyInfo userPolicyInfo, @NonNull IJoypleResultCallback<Void> callback)
        {
            // The single policy is wrapped in a new one-element list so this overload shares the
            // list-based service call. One JoypleUserPolicyInfo becomes a list of size 1.
            List<JoypleUserPolicyInfo> infos = new ArrayList<>();
            infos.add(userPolicyInfo);

            // This is the same service call as the list overload below, so both overloads behave
            // the same for one item.
            JoypleCommonService.GetInstance().updateUserPolicy(activity, infos, callback);
        }

        /**
         * {@link JoypleCommonService#updateUserPolicy} 회원 약관 동의 정보 변경
         * @param activity 현재 activity
         * @param userPolicyInfo 회원 정보
         * @param callback 콜백
         */
        public static void UpdateUserPolicy(@NonNull Activity activity, @NonNull List<JoypleUserPolicyInfo> userPolicyInfo, @NonNull IJoypleResultCallback<Void> callback)
        {
            // The caller's list is forwarded as given. An empty list reaches the service
            // unchanged; nothing is checked here.
            JoypleCommonService.GetInstance().updateUserPolicy(activity, userPolicyInfo, callback);
        }

        /**
         * {@link JoypleCommonService#requestNoticeInfos} 메인 배너 및 팝업 정보 요청
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void RequestNoticeInfos(@NonNull Activity activity, @NonNull IJoypleResultCallback<JoypleNoticeInfos> callback)
        {
            JoypleCommonService.GetInstance().requestNoticeInfos(activity, callback);
        }

        /**
         * {@link JoypleCommonService#requestNoticeInfosWithUserData} 메인 배너 및 팝업 정보 요청
         * @param activity 현재 activity
         * @param userLevel 사용자 레벨
         * @param userVipLevel 사용자 VIP레벨
         * @param callback 콜백
         */
        public static void RequestNoticeInfosWithUserData(@NonNull Activity activity, int userLevel, int userVipLevel, @NonNull IJoypleResultCallback<JoypleNoticeInfos> callback)
        {
            // userLevel and userVipLevel are forwarded unchanged as ints. No range check is made
            // here.
            JoypleCommonService.GetInstance().requestNoticeInfosWithUserData(activity, userLevel, userVipLevel, callback);
        }

        /**
         * {@link JoypleCommonService#checkUpdate} 업데이트 여부 및 상태 정보 확인
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void CheckUpdate(@NonNull Activity activity, @NonNull IJoypleResultCallback<UpdateStatus> callback)
        {
            JoypleCommonService.GetInstance().checkUpdate(activity, callback);
        }

        /**
         * {@link JoypleCommonService#showUpdate} 업데이트 여부 및 상태 정보 확인
         * @param activity 현재 activity
         * @param type 업데이트 타입
         * @param callback 콜백
         */
        public static void ShowUpdate(@NonNull Activity activity, UpdateType type, @NonNull IJoypleResultCallback<UpdateStatus> callback)
        {
            JoypleCommonService.GetInstance().showUpdate(activity, type, callback);
        }

        /**
         * {@link JoypleCommonService#installUpdate} 업데이트 설치 실행
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void InstallUpdate(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleCommonService.GetInstance().installUpdate(activity, callback);
        }

        /**
         * {@link JoypleCommonService#showWebview} 조이플 SDK WebView 팝업 호출
         * @param activity 현재 activity
         * @param url WebView에 읽기전 Url
         * @param callback 콜백
         */
        public static void ShowWebview(@NonNull Activity activity, String url, @NonNull IJoypleResultCallback<Void> callback)
        {
            // The three-argument overload fixes useExternalWebview to false. Use the four-argument
            // overload to choose.
            JoypleCommonService.GetInstance().showWebview(activity, false, url, callback);
        }

        /**
         * {@link JoypleCommonService#showWebview} 조이플 SDK WebView 팝업 호출
         * @param activity 현재 activity
         * @param useExternalWebview 외부 브라우저를 이용하여 WebView 사용 여부
         * @param url WebView에 읽기전 Url
         * @param callback 콜백
         */
        public static void ShowWebview(@NonNull Activity activity, boolean useExternalWebview, String url, @NonNull IJoypleResultCallback<Void> callback)
        {
            // useExternalWebview is forwarded as given. The short overload above always sends
            // false.
            JoypleCommonService.GetInstance().showWebview(activity, useExternalWebview, url, callback);
        }

        /**
         * {@link JoypleCommonService#showExternalLink} 외부 링크 호출 API
         * @param activity 현재 activity
         * @param type v0 및 pcc 약관을 이용을 위한 타입
         * @param externalViewType 브라우저 타입[외부, 내부]
         * @param externalUrl 외부 링크 URL
         * @param callback 콜백
         */
        public static void ShowExternalLink(@NonNull Activity activity, ExternalLinkType type, ExternalViewType externalViewType, String externalUrl, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleCommonService.GetInstance().showExternalLink(activity, type, externalViewType, externalUrl, callback);
        }

        /**
         * {@link JoypleCommonService#requestCountryCode} 국가 코드 요청
         * @param callback 콜백
         */
        public static void RequestCountryCode(@NonNull IJoypleResultCallback<String> callback)
        {
            // This overload passes an empty string in the MCC position. RequestCountryCodeByMcc
            // passes the device MCC there instead, which is the only difference between the two.
            JoypleCommonService.GetInstance().requestCountryCode("", callback);
        }

        /**
         * {@link JoypleCommonService#requestCountryCode} 국가 코드 요청
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void RequestCountryCodeByMcc(@NonNull Activity activity, @NonNull IJoypleResultCallback<String> callback)
        {
            // The MCC is read from the device at call time through GetDeviceMcc, with the activity
            // as the context, and then passed on.
            JoypleCommonService.GetInstance().requestCountryCode(GetDeviceMcc(activity), callback);
        }

        /**
         * {@link JoypleCommonService#setJoypleLanguage} SDK 기본 언어 정보 지정
         * @param language 기본 언어 정보
         */
        public static void SetJoypleLanguage(String language)
        {
            JoypleCommonService.GetInstance().setJoypleLanguage(language);
        }

        /**
         * {@link JoypleCommonService#getJoypleLanguage} SDK 기본 언어 정보
         * @return 기본 언어 정보
         */
        public static String GetJoypleLanguage()
        {
            return JoypleCommonService.GetInstance().getJoypleLanguage();
        }

        /**
         * {@link JoypleCommonService#setVTCEnabled} VTC 접속여부 설정
         * @param joypleVtcEnabled 조이플 VTC 사용 여부
         * @param pccVtcEnabled PCC VTC 사용 여부
         */
        public static void SetVTCEnabled(boolean joypleVtcEnabled, boolean pccVtcEnabled)
        {
            // Both flags are set in one call. GetVTCEnabled below returns a single boolean from
            // the service.
            JoypleCommonService.GetInstance().setVTCEnabled(joypleVtcEnabled, pccVtcEnabled);
        }

        /**
         * {@link JoypleCommonService#getVTCEnabled} VTC 접속 여부
         * @return 접속 여부
         */
        public static boolean GetVTCEnabled()
        {
            return JoypleCommonService.GetInstance().getVTCEnabled();
        }

        /**
         * {@link JoypleCommonService#checkExistGoogleUser} 구글 계정 유저 확인
         * @param callback 콜백
         */
        public static void CheckExistGoogleUser(@NonNull IJoypleResultCallback<Boolean> callback)
        {
            JoypleCommonService.GetInstance().checkExistGoogleUser(callback);
        }

        /**
         * {@link JoypleCommonService#getClientSecret} 상용서버 접속시 필요한 Client Secret 정보 확인
         * @return 상용서버 Client Secret
         */
        public static String GetClientSecret()
        {
            return JoypleCommonService.GetInstance().getClientSecret();
        }

        /**
         * {@link JoypleCommonService#getGameCode} 조이플 서비스를 위한 게임 코드 정보 확인
         * @return 게임 코드
         */
        public static int GetGameCode()
        {
            return JoypleCommonService.GetInstance().getGameCode();
        }

        /**
         * {@link JoypleCommonService#getMarket} 게임 마켓 타입 확인
         * @return 게임 마켓 Type
         */
        public static Market GetMarket()
        {
            return JoypleCommonService.GetInstance().getMarket();
        }

        /**
         * {@link JoypleCommonService#setOneStoreIapReleaseMode} 원스토어 IAP 마켓 상용서버 접속 설정
         * @param onoff 원스토어 IAP 상용서버 분기
         */
        public static void SetOneStoreIapReleaseMode(boolean onoff)
        {
            JoypleCommonService.GetInstance().setOneStoreIapReleaseMode(onoff);
        }

        /**
         * {@link JoypleCommonService#isOneStoreIapReleaseMode} 원스토어 IAP 마켓 상용서버 접속 여부
         * @return 원스토어 IAP 상용서버 접속 여부
         */
        public static boolean IsOneStoreIapReleaseMode()
        {
            return JoypleCommonService.GetInstance().isOneStoreIapReleaseMode();
        }

        /**
         * {@link JoypleCommonService#setGalaxyStoreIapReleaseMode} 갤럭시스토어 IAP 마켓 상용서버 접속 설정
         * @param onoff 갤럭시스토어 IAP 상용서버 분기
         */
        public static void SetGalaxyStoreIapReleaseMode(boolean onoff)
        {
            JoypleCommonService.GetInstance().setGalaxyStoreIapReleaseMode(onoff);
        }

        /**
         * {@link JoypleCommonService#setChinaBuild} 중국 생산을 위한 설정
         * @param onoff 중국 생산을 위한 설정
         */
        public static void SetChinaBuild(boolean onoff)
        {
            JoypleCommonService.GetInstance().setChinaBuild(onoff);
        }

        /**
         * {@link JoypleCommonService#isChinaBuild} 중국 생산 설정 여부
         * @return 중국 생산 설정 여부
         */
        public static boolean IsChinaBuild()
        {
            return JoypleCommonService.GetInstance().isChinaBuild();
        }

        /**
         * {@link JoypleCommonService#setUseChineseRealNameDuplicate} 중국 실명인증 중복허용 설정
         * @param onoff 중국 실명인증 중복허용 설정
         */
        public static void SetUseChineseRealNameDuplicate(boolean onoff)
        {
            JoypleCommonService.GetInstance().setUseChineseRealNameDuplicate(onoff);
        }

        /**
         * {@link JoypleCommonService#getDeviceMcc} 기기의 국가 코드
         * @param context Application context
         * @return 공통 정보
         */
        public static String GetDeviceMcc(@NonNull Context context)
        {
            return JoypleCommonService.GetInstance().getDeviceMcc(context);
        }

        /**
         * {@link JoypleCommonService#getDeviceLanguage} 기기의 언어 정보
         * @param context Application context
         * @return 공통 정보
         */
        public static String GetDeviceLanguage(@NonNull Context context)
        {
            return JoypleCommonService.GetInstance().getDeviceLanguage(context);
        }

        /**
         * {@link JoypleCommonService#getDeviceId} 기기 ID 정보
         * @param context Application context
         * @return 기기 ID
         */
        public static String GetDeviceId(@NonNull Context context)
        {
            return JoypleCommonService.GetInstance().getDeviceId(context);
        }

        /**
         * {@link JoypleCommonService#getDeviceModel} 기기의 모델명
         * @return 기기 모델명
         */
        public static String GetDeviceModel()
        {
            return JoypleCommonService.GetInstance().getDeviceModel();
        }

        /**
         * {@link JoypleCommonService#showShareUI} 디바이스 공유 기능 실행
         * @param activity 현재 activity
         * @param shareMessage 공유할 메시지
         * @param callback 콜백
         */
        public static void ShowShareUI(@NonNull Activity activity, String shareMessage, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleCommonService.GetInstance().showShareUI(activity, shareMessage, callback);
        }

        /**
         * @hide
         */
        public static void CopyText(@NonNull Activity activity, String text, IJoypleResultCallback<Void> callback)
        {
            // This forwards to the service method spelled CopyText with a capital C. The callback
            // has no @NonNull here and is passed as given.
            JoypleCommonService.GetInstance().CopyText(activity, text, callback);
        }

        /**
         * {@link JoypleCommonService#checkEmulator} 에뮬레이터 접속 여부
         * @param context Application context
         * @param callback 콜백
         */
        public static void CheckEmulator(@NonNull Context context, @NonNull IJoypleResultCallback<Boolean> callback)
        {
            JoypleCommonService.GetInstance().checkEmulator(context, callback);
        }

        /**
         * {@link JoypleCommonService#registerCoupon} 쿠폰 등록
         * @param couponID 쿠폰 코드
         * @param callback 콜백
         */
        public static void RegisterCoupon(@NonNull String couponID, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleCommonService.GetInstance().registerCoupon(couponID, callback);
        }

        /**
         * {@link JoypleCommonService#showCouponByUI} 쿠폰 등록시 사용되는 UI
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowCouponByUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleCommonService.GetInstance().showCouponByUI(activity, callback);
        }

        /**
         * {@link JoypleCommonService#setEnableFBRestrictionUI} 페이스북으로 Left 및 삭제된 계정로그인시 Restriction UI 출력 설정
         * @param isEnable 기본값 true
         */
        public static void SetEnableFBRestrictionUI(boolean isEnable)
        {
            // The doc gives true as the default. This wrapper only forwards the new value.
            JoypleCommonService.GetInstance().setEnableFBRestrictionUI(isEnable);
        }

        /**
         * {@link JoypleCommonService#setEnableRevokeWithdrawalUI} 계정 삭제 철회 UI 출력 설정
         * @param isEnable  기본값 true
         */
        public static void SetEnableRevokeWithdrawalUI(boolean isEnable)
        {
            JoypleCommonService.GetInstance().setEnableRevokeWithdrawalUI(isEnable);
        }

        /**
         * {@link JoypleCommonService#setAgeVerificationUIEnabled} 연령인증 관련 팝업 출력 설정(버튼클릭에 의해 출력하는 팝업과 무관)
         * @param onOff 기본값 true, 기본값인 true로 설정하여야 정상적인 팝업 출력이 보장됨. 게임에 맞춰 변경할 경우 정상적인 서비스 사용이 불가할 수 있으니, 항상 true로 사용하여야함
         */
        public static void SetAgeVerificationUIEnabled(boolean onOff)
        {
            // Per the doc, leave this at true. The wrapper forwards any value without checking.
            JoypleCommonService.GetInstance().setAgeVerificationUIEnabled(onOff);
        }

        /**
         * {@link JoypleGameInfoManager#setAgeCheckOnLoginEnabled} SDK 연령인증시 Age 부족 팝업 활성화
         * @param onOff 기본값은 연령인증 시 Age 부족 화면이 출력
         */
        public static void SetAgeCheckOnLoginEnabled(boolean onOff) {
            // This setter goes to JoypleGameInfoManager, not the common service.
            JoypleGameInfoManager.GetInstance().setAgeCheckOnLoginEnabled(onOff);
        }

        /**
         * {@link JoypleCommonService#setAgeRangeTestConfig} AgeCheck 설정
         * @param config AgeCheck 테스트를 위한 설정 {@link AgeRangeTestConfig}
         */
        public static void SetAgeRangeTestConfig(@NonNull AgeRangeTestConfig config) {
            JoypleCommonService.GetInstance().setAgeRangeTestConfig(config);
        }

        /**
         * {@link JoypleCommonService#getAgeRange} 캐쉬 또는 IDP 값을 기반으로 Age Range 값 요청
         * @param context 현재 context
         * @param callback 콜백
         */
        public static void GetAgeRange(@NonNull Context context, @NonNull IJoypleResultCallback<AgeRange> callback) {
            // The two overloads differ only by idpTypeKey. This one calls the service without it.
            JoypleCommonService.GetInstance().getAgeRange(context, callback);
        }

        /**
         * {@link JoypleCommonService#getAgeRange} 캐쉬 또는 IDP 값을 기반으로 Age Range 값 요청
         * @param context 현재 context
         * @param callback 콜백
         */
        public static void GetAgeRange(@NonNull Context context, @NonNull String idpTypeKey, @NonNull IJoypleResultCallback<AgeRange> callback) {
            // idpTypeKey is forwarded as given, with the same callback handling as the overload
            // above.
            JoypleCommonService.GetInstance().getAgeRange(context, idpTypeKey, callback);
        }
    }

    /**
     * Auth forwards to JoypleAuthService.getInstance() on every call. Most methods adapt the
     * callback through a forwarding lambda. Getters, SetCustomerServiceInfo and
     * RequestUserCountryCode call through directly.
     */
    public static final class Auth
    {
        private Auth()
        {
        }

        /**
         * {@link JoypleAuthService#isLoggedIn()} 로그인 상태 확인
         * @return {@code true} - 로그인 상태
         * @return {@code false} - 로그인 되어 있지 않은 상태
         */
        public static boolean IsLoggedIn()
        {
            // IsLoggedIn takes no activity. HasAccessToken and IsAlreadyLogin below take one and
            // are separate service calls; per its doc, a true from HasAccessToken does not imply a
            // logged-in user.
            return JoypleAuthService.getInstance().isLoggedIn();
        }

        /**
         * {@link JoypleAuthService#hasAccessToken} 현재 기기의 IDP토큰 상태 확인(로그인 상태를 보장하지 않음)
         * @param activity 현재 activity
         * @return {@code true} - 현재 IDP 토큰 상태
         * @return {@code false} - 기기에 IDP토큰이 존재하지 않음
         */
        public static boolean HasAccessToken(@NonNull Activity activity)
        {
            // This is a synchronous check. Per the doc it reports only whether an IDP token exists
            // on the device.
            return JoypleAuthService.getInstance().hasAccessToken(activity);
        }

        /**
         * {@link JoypleAuthService#isAlreadyLogin} 이미 로그인이 되었는지에 대한 여부
         * @param activity 현재 activity
         * @return 로그인 여부
         */
        public static boolean IsAlreadyLogin(@NonNull Activity activity)
        {
            // This is a separate service check from IsLoggedIn, though it takes an activity.
            return JoypleAuthService.getInstance().isAlreadyLogin(activity);
        }

        /**
         * {@link JoypleAuthService#getAccessToken} 사용자의 Access Token 정보
         * @return 사용자 Access Token 문자열
         */
        public static String GetAccessToken()
        {
            // The token is returned synchronously as the service holds it. No refresh is triggered
            // by this wrapper.
            return JoypleAuthService.getInstance().getAccessToken();
        }

        /**
         * {@link JoypleAuthService#getRefreshToken} 사용자의 Refresh Token 정보
         * @return 사용자 Refresh Token 문자열
         */
        public static String GetRefreshToken()
        {
            // This returns the refresh token synchronously from the service, with no request made
            // here.
            return JoypleAuthService.getInstance().getRefreshToken();
        }

        /**
         * {@link JoypleAuthService#isGuestUser} Guest 여부 확인
         * @param activity 현재 activity
         * @return Guest 여부 div, none 게스트 여부
         */
        public static boolean IsGuestUser(@NonNull Activity activity)
        {
            return JoypleAuthService.getInstance().isGuestUser(activity);
        }

        /**
         * {@link JoypleAuthService#getCurrentAuthType} 현재 로긴인 연동 계정 서비스 정보
         * @return 연동 계정 서비스 정보
         */
        public static AuthType GetCurrentAuthType()
        {
            return JoypleAuthService.getInstance().getCurrentAuthType();
        }

        /**
         * {@link JoypleAuthService#setCustomerServiceInfo}
         * @param gameCode 제품 코드(EX 제품코드-3000)
         * @param uid userid[server_user_id로 전달]
         * @param visitorToken visitor_token
         */
        public static void SetCustomerServiceInfo(@NonNull String gameCode, @NonNull String uid, @NonNull String visitorToken)
        {
            // All three arguments are Strings, so swapping gameCode, uid and visitorToken still
            // compiles. Keep this order, which matches the service call.
            JoypleAuthService.getInstance().setCustomerServiceInfo(gameCode, uid, visitorToken);
        }

        /**
         * {@link JoypleAuthService#showCustomerServiceByUI}  메인 배너 및 팝업 정보 요청
         * @param activity 현재 activity
         * @param channelID 제품 코드(EX 제품코드-3000)
         * @param uid userid[server_user_id로 전달]
         * @param visitorToken visitor_token
         * @param callback 콜백
         */
        public static void ShowCustomerServiceByUI(@NonNull Activity activity, @NonNull String channelID, @NonNull String uid, @NonNull String visitorToken, @NonNull IJoypleResultCallback<Void> callback)
        {
            // This pattern repeats through Auth and most later sections. The caller's callback is
            // wrapped in a lambda that forwards the result unchanged and returns null to satisfy
            // the return type of the service's callback. The service never holds the caller's
            // callback object itself.
            JoypleAuthService.getInstance().showCustomerServiceByUI(activity, channelID, uid, visitorToken, result -> {
                // The result is forwarded every time the service invokes the lambda. An exception
                // thrown by the caller's callback propagates back into the code that invoked it.
                callback.onResult(result);
                // null is only the lambda's return value. The result has already been handed to
                // the caller.
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#login} Quick Auth 타입 로그인
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void Login(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().login(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#loginByQuick} Quick Auth 타입 로그인
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void LoginByQuick(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().loginByQuick(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#loginWithType} 로그인
         * @param activity 현재 activity
         * @param authType 서비스 Idp Type
         * @param callback 콜백
         */
        public static void LoginWithType(@NonNull Activity activity, @NonNull AuthType authType, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().loginWithType(activity, authType, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#loginWithType} 로그인
         * @param activity 현재 activity
         * @param authType 서비스 Idp Type
         * @param token IDP Token
         * @param callback 콜백
         */
        public static void LoginWithType(@NonNull Activity activity, @NonNull AuthType authType, @NonNull String token, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().loginWithType(activity, authType, token, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#loginWithEmail} 이메일 로그인
         * @param activity 현재 activity
         * @param email 이메일 계정
         * @param password 계정 비밀번호
         * @param callback 콜백
         */
        public static void LoginWithEmail(@NonNull Activity activity, @NonNull String email, @NonNull String password, @NonNull IJoypleResultCallback<Void> callback)
        {
            // email and password are both Strings passed in this order. A swap would compile
            // silently.
            JoypleAuthService.getInstance().loginWithEmail(activity, email, password, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#loginWithJoin} 조인 로그인
         * @param activity 현재 activity
         * @param joinAccount 조인 계정 아이디
         * @param password 조인 계정 비밀번호
         * @param callback 콜백
         */
        public static void LoginWithJoin(@NonNull Activity activity, @NonNull String joinAccount, @NonNull String password, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().loginWithJoin(activity, joinAccount, password, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#loginByUI} 로그인시 사용되는 UI
         * @param activity 현재 activity
         * @param uiType UI 종류
         * @param callback 콜백
         */
        public static void LoginByUI(@NonNull Activity activity, @NonNull JoypleUIType uiType, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().loginByUI(activity, uiType, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#showProfileByUI} Profile UI 출력 및 링크 계정 로그인 수행
         * @param activity 현재 activity
         * @param callback {@link JProfileUIState}
         */
        public static void ShowProfileByUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<JProfileUIState> callback)
        {
            JoypleAuthService.getInstance().showProfileByUI(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#linkServiceWithAuthType} 타 서비스와 연동 API
         * @param activity 현재 activity
         * @param authType 타 계정 서비스
         * @param callback 콜백
         */
        public static void LinkServiceWithAuthType(@NonNull Activity activity, @NonNull AuthType authType, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().linkServiceWithAuthType(activity, authType, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#linkServiceWithAuthType} 타 서비스와 연동 API
         * @param activity 현재 activity
         * @param authType 타 계정 서비스
         * @param token 계정 토큰
         * @param callback 콜백
         */
        public static void LinkServiceWithAuthType(@NonNull Activity activity, @NonNull AuthType authType, @NonNull String token, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().linkServiceWithAuthType(activity, authType, token, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#linkServiceWithEmail} 이메일로 타 서비스와 연동 API
         * @param activity 현재 activity
         * @param email 이메일 계정
         * @param password 계정 비밀번호
         * @param callback 콜백
         */
        public static void LinkServiceWithEmail(@NonNull Activity activity, @NonNull String email, @NonNull String password, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().linkServiceWithEmail(activity, email, password, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#linkServiceWithGuestByUI} 게스트 계정연동을 위한 UI 실행
         * @param activity 현재 activity
         * @param callback {@link JProfileUIState}
         */
        public static void LinkServiceWithGuestByUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<JProfileUIState> callback)
        {
            JoypleAuthService.getInstance().linkServiceWithGuestByUI(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#unLinkServiceWithAuthType} 연동해제 API
         * @param activity 현재 activity
         * @param authType 연동해제 서비스 타입
         * @param callback 콜백
         */
        public static void UnLinkServiceWithAuthType(@NonNull Activity activity, @NonNull AuthType authType, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().unLinkServiceWithAuthType(activity, authType, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#onlyIDPLogin} 로그인(콜백으로 조이플 토큰은 생성되지 않고 IDP에서 받은 토큰 데이터만 제공. Guest → IDP 연동용)
         * @param activity 현재 activity
         * @param authType 서비스 Idp Type
         * @param callback 콜백
         */
        public static void IDPLogin(@NonNull Activity activity, @NonNull AuthType authType, @NonNull IJoypleResultCallback<Void> callback)
        {
            // This forwards to onlyIDPLogin. Per the doc, the callback carries only the IDP result
            // and no platform token is created.
            JoypleAuthService.getInstance().onlyIDPLogin(activity, authType, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#getIDPImageURL} Image URL을 얻기 위한 API
         * @param activity 현재 activity
         * @param authType IDP 이미지 요청을 위한 타입
         * @param callback 콜백
         */
        public static void GetIDPImageURL(@NonNull Activity activity, @NonNull AuthType authType, @NonNull IJoypleResultCallback<String> callback)
        {
            JoypleAuthService.getInstance().getIDPImageURL(activity, authType, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#requestVerifyAccount} IDP Token Verify API. 현재 로그인 되어진 사용자의 verify가 필요한 경우 호출(유저 정보 JSON Data)
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void RequestVerifyAccount(@NonNull Activity activity, @NonNull IJoypleResultCallback<JSONObject> callback)
        {
            JoypleAuthService.getInstance().requestVerifyAccount(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#requestMergeAccount} 계정 병합 API
         * @param activity 현재 activity
         * @param encodedValue 이전 계정 아이디(암호화 데이터)
         * @param callback 콜백
         */
        public static void RequestMergeAccount(@NonNull Activity activity, @NonNull String encodedValue, @NonNull IJoypleResultCallback<Void> callback)
        {
            // encodedValue is forwarded as given. This wrapper does not decode or check it.
            JoypleAuthService.getInstance().requestMergeAccount(activity, encodedValue, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#managementEmailAccount} 이메일 계정 관리 API
         * @param activity 현재 activity
         * @param type EMAIL_SETTING - 이메일 계정 셋팅(연동) / EMAIL_INIT - 이메일 계정 초기화(이메일 연동 해제)
         * @param email 이메일 계정명
         * @param password 계정 비밀번호
         * @param callback 콜백
         */
        public static void ManagementEmailAccount(@NonNull Activity activity, @NonNull EmailOperationType type, @NonNull String email, @NonNull String password, @NonNull IJoypleResultCallback<Void> callback)
        {
            // type selects between the setting and init operations listed in the doc. email and
            // password are sent in both cases.
            JoypleAuthService.getInstance().managementEmailAccount(activity, type, email, password, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#logout} 로그아웃
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void Logout(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().logout(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#withdraw} 회원탈퇴
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void Withdraw(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            // Withdrawal is forwarded as is. This wrapper adds no confirmation step.
            JoypleAuthService.getInstance().withdraw(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#revokeWithdrawal} 탈퇴철회를 진행합니다.
         * @param activity 현재 activity
         * @param code 탈퇴신청코드
         * @param callback 콜백
         */
        public static void RevokeWithdrawal(@NonNull Activity activity, @NonNull String code, @NonNull IJoypleResultCallback<Void> callback)
        {
            // code is the withdrawal request code, forwarded unchanged.
            JoypleAuthService.getInstance().revokeWithdrawal(activity, code, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#resetGuest} 게스트 정보 초기화 API. 로그아웃(Idp로그인 상태일 경우 Idp logout)후 새로운 게스트 계정 정보로 로그인 수행
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ResetGuest(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            // Per the doc, this logs out, including the IDP session, and then logs in as a new
            // guest. Nothing here restores the previous guest.
            JoypleAuthService.getInstance().resetGuest(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#checkExistGuest} 게스트 계정 존재 확인 API
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void CheckExistGuest(@NonNull Activity activity, @NonNull IJoypleResultCallback<Boolean> callback)
        {
            JoypleAuthService.getInstance().checkExistGuest(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#checkExistUserWithJdid} jdid를 이용한 현재 계정의 다른 아이디 연동 여부를 확인하기 위한 API
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void CheckExistUserWithJdid(@NonNull Activity activity, @NonNull IJoypleResultCallback<ExistUser> callback)
        {
            JoypleAuthService.getInstance().checkExistUserWithJdid(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#checkExistChineseRealName} 실명인증 여부 확인
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void CheckExistChineseRealName(@NonNull Activity activity, @NonNull IJoypleResultCallback<JoypleChineseRealNameInfo> callback)
        {
            JoypleAuthService.getInstance().checkExistChineseRealName(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#checkDuplicateExistChineseIDNumber} 실명인증 중복 확인
         * @param activity 현재 activity
         * @param userKey 계정 고유 인증 아이디
         * @param callback 콜백
         */
        public static void CheckDuplicateExistChineseIDNumber(@NonNull Activity activity, @NonNull String userKey, @NonNull IJoypleResultCallback<JoypleChineseRealNameInfo> callback)
        {
            JoypleAuthService.getInstance().checkDuplicateExistChineseIDNumber(activity, userKey, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#addChineseRealName} 실명인증 API
         * @param activity 현재 activity
         * @param realName 실명인증 이름
         * @param idNumber 실명인증 ID 번호
         * @param callback 콜백
         */
        public static void AddChineseRealName(@NonNull Activity activity, @NonNull String realName, @NonNull String idNumber, @NonNull IJoypleResultCallback<String> callback)
        {
            // realName comes before idNumber. Both are Strings, so the compiler will not catch a
            // swap.
            JoypleAuthService.getInstance().addChineseRealName(activity, realName, idNumber, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#showChineseRealNameAuthUI} 실명인증 API
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowChineseRealNameAuthByUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().showChineseRealNameAuthUI(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#updateProfileImage} 프로파일 이미지 업데이트
         * @param activity 현재 activity
         * @param callback accountServer로부터 전달받은 이미지 URL
         */
        public static void UpdateProfileImage(@NonNull Activity activity, @NonNull IJoypleResultCallback<JSONObject> callback)
        {
            JoypleAuthService.getInstance().updateProfileImage(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleCommonService#setAuthProviders} SDK Auth 설정
         * @param providers 사용하는 SDK privider
         *
         * @deprecated Please use Common.
         * @see Common#SetAuthProviders(IIdpAuthInfo...)
         */
        @Deprecated
        public static void SetAuthProviders(@NonNull IIdpAuthInfo... providers)
        {
            // This delegates to Common.SetAuthProviders, so both entry points set the same
            // providers. New code should call Common directly.
            Common.SetAuthProviders(providers);
        }

        /**
         * {@link JoypleAuthService#showKRAgreeAdPushUI} Korea Adpush 약관동의 UI 실행
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowKRAgreeAdPushUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().showKRAgreeAdPushUI(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#requestLoginStateByPGS} Google Play Game Services 로그인 처리
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void RequestLoginStateByPGS(@NonNull Activity activity, @NonNull IJoypleResultCallback<Boolean> callback)
        {
            JoypleAuthService.getInstance().requestLoginStateByPGS(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#showFacebookRestrictionUI}  페이스북 계정연동 해제된 정보로 로그인 시도시 "메타" Social 약관 동의 화면을 출력
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowFacebookRestrictionUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().showFacebookRestrictionUI(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#requestUserCountryCode} 유저 IP 국가 코드 정보 요청
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void RequestUserCountryCode(@NonNull Activity activity, @NonNull IJoypleResultCallback<String> callback)
        {
            // Unlike the other Auth calls, the callback is passed straight through rather than
            // wrapped in a forwarding lambda.
            JoypleAuthService.getInstance().requestUserCountryCode(activity, callback);
        }

        /**
         * {@link JoypleAuthService#showWebviewWithAniplex} 일본 전용 PCC Confirm WebView 실행
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowWebviewWithAniplex(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleAuthService.getInstance().showWebviewWithAniplex(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#requestPccUrl} 일본 pcc 약관 정보 요청(webview를 사용한 방식)
         * @param isRegister 약관신규생성여부(기존더미유저여부판단), 기존더미유저면 false 아닌경우 true
         * @param isTest 테스트여부(개발 및 검증용도면 true)
         * @param locale 디바이스 언어(cn, en, ko, jp)
         * @param callback 콜백
         */
        public static void RequestPccUrl(boolean isRegister, boolean isTest, String locale, @NonNull IJoypleResultCallback<JSONObject> callback)
        {
            // The two booleans and locale are forwarded in this order. Per the doc, isRegister is
            // false for an existing dummy user.
            JoypleAuthService.getInstance().requestPccUrl(isRegister, isTest, locale, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#requestPccInfoByGameLocalMode} 게임 로컬모드로부터 전달받은 cfg데이터를 이용하여 WebView URL 요청(웹뷰가 아닌 개별화면제작 시 사용)
         * @param callback 콜백
         */
        public static void RequestPccInfoByGameLocalMode(@NonNull IJoypleResultCallback<JSONObject> callback)
        {
            JoypleAuthService.getInstance().requestPccInfoByGameLocalMode(result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleAuthService#requestExistRealName} 실명 완료 여부 수신 API
         * @param gameCode 게임코드
         * @param callback 콜백
         */
        public static void RequestExistRealName(@NonNull String gameCode, @NonNull IJoypleResultCallback<JSONObject> callback)
        {
            // gameCode is a String here, unlike Common.GetGameCode, which returns an int.
            JoypleAuthService.getInstance().requestExistRealName(gameCode, result -> {
                callback.onResult(result);
                return null;
            });
        }


    }

    /**
     * Billing forwards to JoypleBillingService.GetInstance(), with a capital G. Callbacks are
     * passed straight through without a lambda.
     */
    public static final class Billing
    {
        private Billing()
        {
        }

        /**
         * {@link JoypleBillingService#init} 조이플 SDK Billing 초기화
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void Init(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            // This always builds a fresh default BillingConfig, so it matches calling the
            // three-argument overload with null.
            Init(activity, new BillingConfig(), callback);
        }

        /**
         * Billing init with an optional config. The callback is forwarded unwrapped, like every
         * call in Billing.
         */
        public static void Init(@NonNull Activity activity, @Nullable BillingConfig config, @NonNull IJoypleResultCallback<Void> callback)
        {
            // config_ holds the value actually sent. The parameter itself is never reassigned.
            BillingConfig config_ = config;
            // A null config is replaced with a default BillingConfig, so this wrapper never hands
            // null to the billing service. Passing null and passing new BillingConfig() behave the
            // same here.
            if( null == config ){
                config_ = new BillingConfig();
            }

            // The service always gets a non-null config; see the null fallback above.
            JoypleBillingService.GetInstance().init(activity, config_, callback);
        }

        /**
         * {@link JoypleBillingService#setCustomPaymentUIProvider} 조이플 SDK 결제 UI Provider 설정
         * @param iPaymentUIHandler IPaymentUIHandler
         */
        public static void setCustomPaymentUIProvider(IPaymentUIHandler iPaymentUIHandler)
        {
            // This method name starts with lower case, unlike its siblings, so callers must use it
            // as spelled. The handler is not @NonNull and is forwarded as given.
            JoypleBillingService.GetInstance().setCustomPaymentUIProvider(iPaymentUIHandler);
        }

        /**
         * {@link JoypleBillingService#requestMarketCountryCode} 마켓 스토어의 국가 코드 정보 요청
         * @param callback 콜백
         */
        public static void RequestMarketCountryCode(@NonNull IJoypleResultCallback<String> callback)
        {
            JoypleBillingService.GetInstance().requestMarketCountryCode(callback);
        }

        /**
         * {@link JoypleBillingService#restoreItems} 마켓 스토어의 복원 기능
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void RestoreItems(@NonNull Activity activity, @NonNull IJoypleResultCallback<RestoreItemInfo> callback) {
            JoypleBillingService.GetInstance().restoreItems(activity, callback);
        }

        /**
         * {@link JoypleBillingService#restoreSubscriptionItems} 마켓 스토어의 구독 복원 기능
         * @param callback 콜백
         */
        public static void RestoreSubscriptionItems(@NonNull IJoypleResultCallback<RestoreItemInfo> callback) {
            JoypleBillingService.GetInstance().restoreSubscriptionItems(callback);
        }

        /**
         * {@link JoypleBillingService#queryInventory} 스토어 인벤토리 확인
         * @param isEnabledSubscriptions 구독 인벤토리 허용
         * @param skuDetailItems SKU상품 상세 정보
         * @param callback 콜백
         */
        public static void QueryInventory(boolean isEnabledSubscriptions, List<String> skuDetailItems, @NonNull IJoypleResultCallback<List<AItemInfo>> callback) {
            // skuDetailItems has no @NonNull and is forwarded as given, along with the
            // subscription flag.
            JoypleBillingService.GetInstance().queryInventory(isEnabledSubscriptions, skuDetailItems, callback);
        }

        /**
         * {@link JoypleBillingService#buyItem} 스토어 상품 구매 기능
         * @param activity 현재 activity
         * @param purchaseRequest 게임 구매 아이템 정보 객체
         * @param callback 콜백
         */
        public static void BuyItem(@NonNull Activity activity, @NonNull PurchaseRequest purchaseRequest, @NonNull IJoypleResultCallback<String> callback) {
            // The purchase result arrives as a String through the callback.
            JoypleBillingService.GetInstance().buyItem(activity, purchaseRequest, callback);
        }

        /**
         * {@link JoypleBillingService#buyItemWithExternalPurchase} 스토어 상품 구매 기능(External Linking 으로 비 인앱 결제 구매 정보 등록)
         * @param activity 현재 activity
         * @param purchaseRequest 게임 구매 아이템 정보 객체
         * @param callback 콜백
         */
        public static void BuyItemWithExternalPurchase(@NonNull Activity activity, @NonNull PurchaseRequest purchaseRequest, @NonNull IJoypleResultCallback<String> callback) {
            // This has the same signature as BuyItem but goes to the external-purchase service
            // call.
            JoypleBillingService.GetInstance().buyItemWithExternalPurchase(activity, purchaseRequest, callback);
        }

        /**
         * {@link JoypleBillingService#requestSubscriptions} 스토어 상품 구독 아이템 리스트 요청
         * @param callback 콜백
         */
        public static void RequestSubscriptions(@NonNull IJoypleResultCallback<List<SubscriptionInfo>> callback) {
            JoypleBillingService.GetInstance().requestSubscriptions(callback);
        }

        /**
         * {@link JoypleBillingService#showPaymentLimitUI} 결제 제한관련 UI 출력
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowPaymentLimitUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            // The billing user is read from JoypleGameInfoManager at call time and passed along.
            // Callers cannot supply a different one.
            JoypleBillingService.GetInstance().showPaymentLimitUI(activity, JoypleGameInfoManager.GetInstance().getBillingUser(), callback);
        }

        /**
         * {@link JoypleBillingService#requestLoungePoint} 라운지 포인트 요청
         * @param callback 콜백
         */
        public static void RequestLoungePoint(@NonNull IJoypleResultCallback<LoungePointInfo> callback) {
            JoypleBillingService.GetInstance().requestLoungePoint(callback);
        }

    }

    /**
     * Message forwards to JoypleMessageService.getInstance(). Two methods add logic here:
     * SetPushUserKey validates the key, and UpdateAdPushStatus may override the consent flag.
     */
    public static final class Message
    {
        private Message()
        {
        }

        /**
         * {@link JoypleMessageService#setPushUserKey} SDK Push 설정을 위한 유저 정보
         * @param userKey 유저 고유 정보
         */
        public static void SetPushUserKey(@NonNull String userKey)
        {
            // @NonNull is only a hint for tools and does not stop a null at run time. So null and
            // "" are rejected here with IllegalArgumentException before the message service is
            // touched. isEmpty checks length only, so a blank key such as " " passes.
            if(userKey == null || userKey.isEmpty())
            {
                throw new IllegalArgumentException("userKey cannot be null or empty");
            }

            // Reached only with a key of length one or more.
            JoypleMessageService.getInstance().setPushUserKey(userKey);
        }

        /**
         * {@link JoypleMessageService#setNotificationIconStyle} SDK Push 알림 아이콘 표현방법 설정(기기에서 보여지는 아이콘 정책)
         * @param context Application context
         * @param iconResourceName 아이콘 파일명(아이콘 파일을 모바일 프로젝트의 res/drawable 디렉토리 구조에 추가한 리소스 네임)
         * @param iconColor
         */
        public static void SetNotificationIconStyle(@NonNull Context context, @NonNull String iconResourceName, @NonNull String iconColor)
        {
            JoypleMessageService.getInstance().setNotificationIconStyle(context, iconResourceName, iconColor);
        }

        /**
         * {@link JoypleMessageService#requestRegisterPushToken} 푸쉬 토큰 등록
         * @param activity 현재 activity
         * @param registerID[FcmToken] 등록 토큰 ID
         * @param callback 콜백
         */
        public static void RequestRegisterPushToken(@NonNull Activity activity, @NonNull String registerID, @NonNull String appID, @NonNull IJoypleResultCallback<Void> callback)
        {
            // registerID and appID are both Strings and go to the service in this order. Swapping
            // them still compiles, so keep the order when editing.
            JoypleMessageService.getInstance().requestRegisterPushToken(activity, registerID, appID, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleMessageService#requestPushSettingInfo} 푸쉬 통합 정보 조회
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void RequestPushSettingInfo(@NonNull Activity activity, @NonNull IJoypleResultCallback<PushStatusInfo> callback)
        {
            JoypleMessageService.getInstance().requestPushSettingInfo(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleMessageService#updatePushSettingInfo} 푸쉬 통합/세부 정보 등록
         * @param activity 현재 activity
         * @param settings {@link PushSettingInfo}
         * @param callback 콜백
         */
        public static void UpdatePushSettingInfo(@NonNull Activity activity, @NonNull List<PushSettingInfo> settings, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleMessageService.getInstance().updatePushSettingInfo(activity, settings, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleMessageService#requestSendMessage} 조이플 Push 전송 API
         * @param sender 발신자
         * @param title 푸쉬 제목(영문/중문/한글 45자, 일문 22자)
         * @param description 푸쉬 설명(영문/중문/한글 90자, 일문 45자)
         */
        public static void RequestSendMessage(@NonNull String sender, @NonNull String title, @NonNull String description, @NonNull IJoypleResultCallback<Void> callback)
        {
            // sender, title and description are all Strings forwarded in this order. A reorder
            // compiles without error.
            JoypleMessageService.getInstance().requestSendMessage(sender, title, description, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleMessageService#sendLocalPush} 조이플 local Push 전송(앱이 종료되어도 동작하지만 완전 종료시에는 Os핸들러에 의해 동작하지 않는 경우가 있으므로 reboot receiver 를 이용한 설정 필요)
         * @param context context application context. 완전 종료 상태의  Push 메시지 수신/ 동작시 background 변수를 true 설정 필요(false 설정 시 앱시작)
         * @param localID 푸쉬 아이템 ID
         * @param background  background 시작 여부(background 시작시 앱은 실행되지 않고 전달받은 정보로 통지 출력 수행)
         * @param timeInMillis 시간
         * @param title 타이틀
         * @param description 푸쉬 메시지 설명
         */
        public static void SendLocalPush(@NonNull Context context, int localID, boolean background, long timeInMillis, String title, String description)
        {
            // There is no callback. The method returns once the service call returns, with no
            // result reported. localID, timeInMillis and both texts are forwarded unchanged; per
            // the docs, CancelLocalPush takes the ID set on the push.
            JoypleMessageService.getInstance().sendLocalPush(context, localID, background, timeInMillis, title, description);
        }

        /**
         * {@link JoypleMessageService#cancelLocalPush} 로컬 푸쉬 취소
         * @param context context application context
         * @param id 푸쉬에 설정되어진 ID값
         */
        public static void CancelLocalPush(@NonNull Context context, int id)
        {
            // id should match the localID given to SendLocalPush for the push to be cancelled.
            JoypleMessageService.getInstance().cancelLocalPush(context, id);
        }

        /**
         * {@link JoypleMessageService#cancelAllLocalPush} 로컬 푸쉬 전체 취소
         * @param context context application context
         */
        public static void CancelAllLocalPush(@NonNull Context context)
        {
            JoypleMessageService.getInstance().cancelAllLocalPush(context);
        }

        /**
         * {@link JoypleMessageService#getRegistrationID} Registration IDs 확인
         * @return {@link RegistrationID}
         */
        public static RegistrationID GetRegistrationID()
        {
            return JoypleMessageService.getInstance().getRegistrationID();
        }

        /**
         * {@link JoypleMessageService#updateAdPushStatus} 한국 전용 광고성 푸쉬 동의 관리
         * @param activity 현재 activity
         * @param advertisement 광고성 푸쉬 수신 허용여부(false = 미허용, true = 허용), 한국마켓 이외에서 안전하게 Default 값을 false로 지정
         * @param type {@link PushStatus}
         * @param callback 콜백
         */
        public static void UpdateAdPushStatus(@NonNull Activity activity, boolean advertisement, PushStatus type, @NonNull IJoypleResultCallback<AdPushInfo> callback)
        {
            // The consent flag is forced to false unless the SDK language from
            // JoypleGameInfoManager equals "ko", compared without regard to case. With "ko", "KO"
            // or "Ko" the caller's value is kept; with "en" or any other language the service
            // always receives false. The language is read at call time, not the device language.
            if( !JoypleGameInfoManager.GetInstance().getJoypleLanguage().equalsIgnoreCase("ko") ){
                // This reassigns only the local parameter. The caller's variable is unchanged, and
                // the service sees the overridden value.
                advertisement = false;
            }
            // The service receives the possibly overridden flag, so a true passed under a non-"ko"
            // language never reaches it.
            JoypleMessageService.getInstance().updateAdPushStatus(activity, advertisement, type, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleMessageService#updatePushStatus} 유저 푸쉬 정보 갱신
         * @param senderKey 유저 키
         * @param type 푸쉬 타입
         * @param callback 콜백
         */
        public static void UpdatePushStatus(@NonNull String senderKey, PushStatus type, @NonNull IJoypleResultCallback<Void> callback)
        {
            // senderKey is sent along with the status. RequestUpdatePushStatus below uses the
            // service overload without a key.
            JoypleMessageService.getInstance().updatePushStatus(senderKey, type, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleMessageService#updatePushStatusWithLogout} 푸쉬 정보 업데이트(로그아웃 상태의 사용자)
         * @param senderKey 유저 키
         * @param callback 콜백
         */
        public static void UpdatePushStatusWithLogout(@NonNull String senderKey, @NonNull IJoypleResultCallback<Void> callback)
        {
            // This uses a separate service call meant for a logged-out user, keyed by senderKey.
            JoypleMessageService.getInstance().updatePushStatusWithLogout(senderKey, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleMessageService#updatePushStatus} 푸쉬 정보 갱신
         * @param type 푸쉬 타입
         * @param callback 콜백
         */
        public static void RequestUpdatePushStatus(PushStatus type, @NonNull IJoypleResultCallback<Void> callback)
        {
            // This calls the same-named service method as UpdatePushStatus, but without a sender
            // key.
            JoypleMessageService.getInstance().updatePushStatus(type, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleMessageService#requestPushStatus} 푸쉬 정보 요청
         * @param callback 콜백
         */
        public static void RequestPushStatus(@NonNull IJoypleResultCallback<PushStatus> callback)
        {
            // This is the keyless overload. The one below passes a user key to the other service
            // overload.
            JoypleMessageService.getInstance().requestPushStatus(result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleMessageService#requestPushStatus} 유저 푸쉬 정보 요청
         * @param key 유저키
         * @param callback 콜백
         */
        public static void RequestPushStatus(@NonNull String key, @NonNull IJoypleResultCallback<PushStatus> callback)
        {
            JoypleMessageService.getInstance().requestPushStatus(key, result -> {
                callback.onResult(result);
                return null;
            });
        }



    }

    /**
     * Recommend forwards to JoypleRecommendService.GetInstance(). Callbacks are passed directly,
     * and GetItems and GetUserPurchasePower return synchronously.
     */
    public static final class Recommend {
        private Recommend() {
        }

        /**
         * {@link JoypleRecommendService#RequestInfo} 아이템 정보를 확인하기 위한 요청
         * @param param 추천 아이템 API 호출을 위한 파라미터 {@link JoypleRecommendRequestParam}
         * @param callback 콜백
         */
        public static void RequestInfo(@NonNull JoypleRecommendRequestParam param, @NonNull IJoypleResultCallback<Void> callback) {
            // The callback carries no data. Item lists are read afterwards through GetItems.
            JoypleRecommendService.GetInstance().RequestInfo(param, callback);
        }

        /**
         * {@link JoypleRecommendService#GetItems} 조회 가능한 추천 아이템 리스트 확인후 요청
         * @param itemType 아이템 타입
         *
         * @return 조회 가능한 추천 아이템 리스트
         */
        public static List<JoypleRecommendItem> GetItems(ItemType itemType) {
            // This returns synchronously whatever the service holds for itemType. No request is
            // made from here.
            return JoypleRecommendService.GetInstance().GetItems(itemType);
        }

        /**
         * {@link JoypleRecommendService#GetUserPurchasePower} 추천 아이템 요청을 위한 파라미터 객체
         *
         * @return 아이템 요청을 위한 파라미터 객체
         */
        public static JoypleRecommendUserPurchasePower GetUserPurchasePower() {
            return JoypleRecommendService.GetInstance().GetUserPurchasePower();
        }

        /**
         * {@link JoypleRecommendService#ViewLog} 추천아이템 VIEW 리포트를 위한 API
         * @param items 아이템 목록
         * @param callback 콜백
         */
        public static void ViewLog(List<JoypleRecommendItem> items, @NonNull IJoypleResultCallback<Void> callback) {
            // items has no @NonNull and is forwarded as given.
            JoypleRecommendService.GetInstance().ViewLog(items, callback);
        }
        /**
         * This holds plain String constants. They are compile-time constants, so code compiled
         * against them has the literal inlined. A changed value reaches callers only after they
         * are recompiled.
         */
        public static class Scope {
            public static final String ITEM = "item";
            public static final String USER = "user";
            public static final String STATISTIC = "statistic";
            public static final String ALGORITHM = "algorithm";
        }
    }

    /**
     * IAA forwards to JoypleIAAService.getInstance(). Async calls wrap the callback in a
     * forwarding lambda.
     */
    public static final class IAA
    {
        private IAA()
        {
        }

        /**
         * {@link JoypleIAAService#init} SDK IAA 초기화 및 미디에이션 초기화 진행
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void Init(@NonNull Activity activity, @NonNull IJoypleResultCallback<List<AdNetworkAdapterStatus>> callback)
        {
            JoypleIAAService.getInstance().init(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleIAAService#setUserInfo} SDK IAA 사용자 관련 설정
         * @param key 사용자 고유 키
         * @param data 사용자 정보 값
         */
        public static void SetUserInfo(@NonNull String key, String data)
        {
            // data has no @NonNull and is forwarded as given, keyed by key.
            JoypleIAAService.getInstance().setUserInfo(key, data);
        }

        /**
         * {@link JoypleIAAService#setVolume} 광고 사운딩 설정
         * @param volume 사운드 볼륨
         */
        public static void SetVolume(float volume)
        {
            // volume is forwarded unchanged. No range check is made here.
            JoypleIAAService.getInstance().setVolume(volume);
        }

        /**
         * {@link JoypleIAAService#showMediationDebugger} 미디에이션 디버거 화면을 출력하기 위한 API(미디에이션 네트워크 연동 정보 확인)
         * @param context
         * @param networkType 네트워크 종류
         */
        public static void ShowMediationDebugger(@NonNull Context context, AdNetworkType networkType)
        {
            JoypleIAAService.getInstance().showMediationDebugger(context, networkType);
        }

        /**
         * {@link JoypleIAAService#loadRewardedAd} 보상형광고 로딩
         * @param activity 현재 activity
         * @param unitId 유닛 ID
         * @param callback 콜백
         */
        public static void LoadRewardedAd(@NonNull Activity activity, @NonNull String unitId, @NonNull IJoypleResultCallback<JoypleRewardedAd> callback) {
            JoypleIAAService.getInstance().loadRewardedAd(activity, unitId, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleIAAService#loadInterstitialAd} 전면광고 로딩 (Reward 사용 불가능)
         * @param activity 현재 activity
         * @param unitId 유닛 ID
         * @param callback 콜백
         */
        public static void LoadInterstitialAd(@NonNull Activity activity, @NonNull String unitId, @NonNull IJoypleResultCallback<JoypleInterstitialAd> callback) {
            JoypleIAAService.getInstance().loadInterstitialAd(activity, unitId, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleIAAService#isPrivacyOptionsRequirement} 광고 유럽 정책 준수를 위해 동의 상태를 변경할 수 있는 설정창의 필요 여부
         * @return {@code true} - 개인정보 보호 옵션 양식이 필요함이 확인되었음.
         * @return {@code false} - 개인정보 보호 옵션 양식이 필요하지 않음이 확인되었습니다.
         */
        public static boolean IsPrivacyOptionsRequirement()
        {
            // This has the same name as Ump.IsPrivacyOptionsRequirement but reads from
            // JoypleIAAService, not JoypleUmpService.
            return JoypleIAAService.getInstance().isPrivacyOptionsRequirement();
        }

        /**
         * {@link JoypleIAAService#canRequestAds} 광고 유럽 정책 준수를 위해 광고 요청 가능 여부
         * @return {@code true} 광고 요청이 가능함이 확인되었습니다
         * @return {@code false} 사용자가 광고를 요청할 수 없음이 확인되었습니다.
         */
        public static boolean CanRequestAds()
        {
            // This reads from JoypleIAAService. Ump.CanRequestAds asks JoypleUmpService.
            return JoypleIAAService.getInstance().canRequestAds();
        }

        /**
         * {@link JoypleIAAService#showPrivacyOptionsForm} 광고 유럽 정책 준수를 위해 동의 상태를 변경하기 위한 설정창 보여주기 API
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowPrivacyOptionsForm(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            // This opens the form through the IAA service. Ump.ShowPrivacyOptionsForm goes through
            // the UMP service.
            JoypleIAAService.getInstance().showPrivacyOptionsForm(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleIAAService#logAdSkipEvent} 광고 스킵 이벤트 로깅
         * @param type 광고 등급별 상세정책에 따른 분류(프리미엄 사용자가 로드범위에서 광고를 스킵하는 경우 false=사용자레벨 부족, true=프리미엄 사용자 스킵)
         * @param unitId 사용될 광고의 ID(Level Play - “instance ID”)
         */
        public static void LogAdSkipEvent(AdSkipEventType type, String unitId)
        {
            // This is a synchronous call with no callback. type and unitId are forwarded
            // unchanged.
            JoypleIAAService.getInstance().logAdSkipEvent(type, unitId);
        }

        /**
         * 광고제거 기능
         */
        public static void RemoveAllAds()
        {

        }
    }

    /**
     * Facebook forwards to JoypleFacebookService.getInstance(). The logging and permission calls
     * take no callback and report nothing back.
     */
    public static final class Facebook
    {
        private Facebook()
        {
        }

        /**
         * {@link JoypleFacebookService#setIsDebugEnabled} 페이스북 로깅 설정
         * @param activity 현재 activity
         * @param enabled 로그 설정 여부
         */
        public static void SetIsDebugEnabled(@NonNull Activity activity, boolean enabled)
        {
            JoypleFacebookService.getInstance().setIsDebugEnabled(activity, enabled);
        }

        /**
         * {@link JoypleFacebookService#activateApp} 페이스북 활성화
         * @param activity 현재 activity
         * @param applicationId 설정되어지는 앱 ID
         */
        public static void ActivateApp(@NonNull Activity activity, @NonNull String applicationId)
        {
            JoypleFacebookService.getInstance().activateApp(activity, applicationId);
        }

        /**
         * {@link JoypleFacebookService#logPurchaseWithType} 사용자 이벤트 로깅
         * @param activity 현재 activity
         * @param purchaseAmount  구매가
         * @param currency 구매 통화 정보
         * @param params {@link JoypleIAEventParamKey}
         */
        public static void LogPurchaseWithType(@NonNull Activity activity, BigDecimal purchaseAmount, @NonNull Currency currency, Bundle params)
        {
            // purchaseAmount is a BigDecimal forwarded as is. params has no @NonNull and is passed
            // as given.
            JoypleFacebookService.getInstance().logPurchaseWithType(activity, purchaseAmount, currency, params);
        }

        /**
         * {@link JoypleFacebookService#logEventWithType} 사용자 이벤트 로깅
         * @param activity 현재 activity
         * @param eventName 사용자 이벤트 이름
         * @param params {@link JoypleIAEventParamKey}
         */
        public static void LogEventWithType(@NonNull Activity activity, @NonNull String eventName, Bundle params)
        {
            // This overload has no valueToSum. The one below adds it as a double.
            JoypleFacebookService.getInstance().logEventWithType(activity, eventName, params);
        }

        /**
         * {@link JoypleFacebookService#logEventWithType} 사용자 이벤트 로깅
         * @param activity 현재 activity
         * @param eventName 사용자 이벤트 이름
         * @param valueToSum 통계 데이터
         * @param params {@link JoypleIAEventParamKey}
         */
        public static void LogEventWithType(@NonNull Activity activity, @NonNull String eventName, double valueToSum, Bundle params)
        {
            // valueToSum is forwarded unchanged, between eventName and params.
            JoypleFacebookService.getInstance().logEventWithType(activity, eventName, valueToSum, params);
        }

        /**
         * {@link JoypleFacebookService#addPermissions} 페이스북 추가 권한 요청
         * @param activity 현재 activity
         * @param permissionFlags 페이스북 추가 권한
         */
        public static void AddPermissions(@NonNull Activity activity, @NonNull List<String> permissionFlags)
        {
            // permissionFlags is forwarded without a copy made here.
            JoypleFacebookService.getInstance().addPermissions(activity, permissionFlags);
        }

        /**
         * {@link JoypleFacebookService#executeGraphRequest} 페이스북 정보 요청
         * @param activity 현재 activity
         * @param edge 페이스북 요청 정보
         * @param callback 페이스북 요청 결과 콜백
         */
        public static void ExecuteGraphRequest(@NonNull Activity activity, @NonNull String edge, @NonNull IJoypleResultCallback<JSONObject> callback) {
            // edge is forwarded as given. The JSONObject result comes through the callback.
            JoypleFacebookService.getInstance().executeGraphRequest(activity, edge, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleFacebookService#openFriendFinderDialog} 페이스북 친구 공유 Dialog 호출
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void OpenFriendFinderDialog(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback) {
            JoypleFacebookService.getInstance().openFriendFinderDialog(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleFacebookService#uploadImageToMediaLibrary} 페이스북 이미지 업로드
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void UploadImageToMediaLibrary(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback) {
            JoypleFacebookService.getInstance().uploadImageToMediaLibrary(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleFacebookService#uploadVideoToMediaLibrary} 페이스북 동영상 업로드
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void UploadVideoToMediaLibrary(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback) {
            JoypleFacebookService.getInstance().uploadVideoToMediaLibrary(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

    }

    /**
     * User mixes two services. JoypleUserServiceNew handles the profile and local user, with a
     * wrapped callback. JoypleUserService handles character and friend calls, with the callback
     * passed directly.
     */
    public static final class User {
        private User() {
        }

        /**
         * {@link JoypleUserServiceNew#requestProfile} JoypleProfile 객체 요청
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void RequestProfile(@NonNull Activity activity, @NonNull IJoypleResultCallback<JoypleProfile> callback) {
            // This goes to JoypleUserServiceNew. GetProfile below returns its value synchronously.
            JoypleUserServiceNew.getInstance().requestProfile(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleUserService#requestUpdateGameCharacter} 캐릭터 정보 등록
         * @param context 현재 context
         * @param joypleGameCharacter 캐릭터 정보
         * @param callback 콜백
         */
        public static void RequestUpdateGameCharacter(@NonNull Context context, JoypleGameCharacter joypleGameCharacter, @NonNull IJoypleResultCallback<Void> callback) {
            // joypleGameCharacter has no @NonNull and is forwarded as given, together with the
            // context.
            JoypleUserService.GetInstance().requestUpdateGameCharacter(context, joypleGameCharacter, callback);
        }

        /**
         * {@link JoypleUserService#requestDeleteGameCharacter} 캐릭터 정보 삭제
         * @param characterId 캐릭터 ID
         * @param callback 콜백
         */
        public static void RequestDeleteGameCharacter(@NonNull String characterId, @NonNull IJoypleResultCallback<Void> callback) {
            JoypleUserService.GetInstance().requestDeleteGameCharacter(characterId, callback);
        }

        /**
         * {@link JoypleUserServiceNew#getProfile} JoypleProfile 객체
         * @return JoypleProfile 객체
         */
        public static JoypleProfile GetProfile() {
            // This returns the profile the service currently holds, synchronously, without a
            // request.
            return JoypleUserServiceNew.getInstance().getProfile();
        }

        /**
         * {@link JoypleUserServiceNew#getLocalUser} JoypleLocalUserProfile 객체
         * @return JoypleLocalUserProfile 객체
         */
        public static JoypleUser GetLocalUser() {
            // This returns a JoypleUser from JoypleUserServiceNew synchronously.
            return JoypleUserServiceNew.getInstance().getLocalUser();
        }

        /**
         * {@link JoypleUserService#requestFriends} 사용자 친구 정보 요청
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void RequestFriends(@NonNull Activity activity, @NonNull IJoypleResultCallback<JoypleFriends> callback) {
            JoypleUserService.GetInstance().requestFriends(callback);
        }

        /**
         * {@link JoypleUserService#requestAddFriends} 친구 추가
         * @param activity 현재 activity
         * @param userId 사용자 ID
         * @param callback 콜백
         */
        public static void RequestAddFriends(@NonNull Activity activity, int userId, @NonNull IJoypleResultCallback<Void> callback) {
            // userId is an int forwarded unchanged.
            JoypleUserService.GetInstance().requestAddFriends(userId, callback);
        }

        /**
         * {@link JoypleUserService#requestUpdateFriendsStatus} 친구 정보 업데이트
         * @param activity 현재 activity
         * @param userId 사용자 ID
         * @param status 상태
         * @param callback 콜백
         */
        public static void RequestUpdateFriendsStatus(@NonNull Activity activity, int userId, int status, @NonNull IJoypleResultCallback<Void> callback) {
            // userId and status are both ints in this order. A swap compiles without error.
            JoypleUserService.GetInstance().requestUpdateFriendsStatus(userId, status, callback);
        }

        /**
         * {@link JoypleUserService#requestSearchedUsers} 친구 검색
         * @param activity 현재 activity
         * @param keyword 검색 키워드
         * @param callback 콜백
         */
        public static void RequestSearchedUsers(@NonNull Activity activity, @NonNull String keyword, @NonNull IJoypleResultCallback<JoypleUsers> callback) {
            JoypleUserService.GetInstance().requestSearchedUsers(keyword, callback);
        }

        /**
         * {@link JoypleUserService#requestInvitedUserCount} 초대된 유저 카운트 요청
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void RequestInvitedUserCount(@NonNull Activity activity, @NonNull IJoypleResultCallback<JSONObject> callback) {
            JoypleUserService.GetInstance().requestInvitedUserCount(callback);
        }
    }

    /**
     * Referral forwards to JoypleReferralService.GetInstance(), with the callback passed directly.
     */
    public static final class Referral
    {
        private Referral()
        {
        }

        /**
         * {@link JoypleReferralService#inviteFriend} 친구 초대 (RequestCode 이후 호출)
         * @param activity 현재 activity
         * @param showToast 성공 시 토스트 표시 여부
         * @param resultCallback 결과 콜백
         */
        public static void InviteFriend(@NonNull Activity activity, boolean showToast, @NonNull IJoypleResultCallback<Void> resultCallback) {
            // Per its doc, call this after RequestCode. This wrapper does not enforce that order.
            JoypleReferralService.GetInstance().inviteFriend(activity, showToast, resultCallback);
        }

        /**
         * {@link JoypleReferralService#requestCode} 초대 코드 요청
         * @param callback 콜백
         */
        public static void RequestCode(@NonNull IJoypleResultCallback<ReferralCode> callback) {
            JoypleReferralService.GetInstance().requestCode(callback);
        }

        /**
         * {@link JoypleReferralService#registerCode} 초대 코드 등록
         * @param activity 현재 activity
         * @param usePc 원데스크 설치 확인 옵션 (Android/iOS는 false)
         * @param code 초대 코드
         * @param callback 콜백
         */
        public static void RegisterCode(@NonNull Activity activity, boolean usePc, @NonNull String code, @NonNull IJoypleResultCallback<RegisterCodeInfo> callback) {
            // usePc is false on Android and iOS per the doc. code is forwarded unchanged.
            JoypleReferralService.GetInstance().registerCode(activity, usePc, code, callback);
        }

        /**
         * {@link JoypleReferralService#requestUserInfo} 초대인지 피초대인지 여부 확인
         * @param callback 콜백
         */
        public static void RequestUserInfo(@NonNull IJoypleResultCallback<ReferralUserInfo> callback) {
            JoypleReferralService.GetInstance().requestUserInfo(callback);
        }

        /**
         * {@link JoypleReferralService#requestFriends} 친구의 개수 확인
         * @param callback 콜백
         */
        public static void RequestFriends(@NonNull IJoypleResultCallback<List<FriendsInfo>> callback) {
            JoypleReferralService.GetInstance().requestFriends(callback);
        }

        /**
         * {@link JoypleReferralService#requestCreditHistory} 적립 리스트 요청 API
         * @param from 시작 페이지
         * @param size 검색 페이지 사이즈
         * @param callback 콜백
         */
        public static void RequestCreditHistory(int from, int size, @NonNull IJoypleResultCallback<CreditHistory> callback) {
            // from and size are forwarded unchanged with no range check. For example, from 0 and
            // size 20 reach the service as 0 and 20.
            JoypleReferralService.GetInstance().requestCreditHistory(from, size, callback);
        }

        /**
         * {@link JoypleReferralService#requestCredit} 적립금 요청 API
         * @param callback 콜백
         */
        public static void RequestCredit(@NonNull IJoypleResultCallback<CreditInfo> callback) {
            JoypleReferralService.GetInstance().requestCredit(callback);
        }

        /**
         * {@link JoypleReferralService#showKRUserCertificationUI} 한국 실명인증 요청 UI 호출
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowKRUserCertificationUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback){
            JoypleReferralService.GetInstance().showKRUserCertificationUI(activity, callback);
        }

        /**
         * {@link JoypleReferralService#showPaycoAgreeUI} 페이코 계정 연동 요청 UI 호출
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowPaycoAgreeUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback) {
            JoypleReferralService.GetInstance().showPaycoAgreeUI(activity, callback);
        }

        /**
         * {@link JoypleReferralService#showPaycoAgreeCancelUI} 페이코 계정 연동 해제 UI 호출
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowPaycoAgreeCancelUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback) {
            JoypleReferralService.GetInstance().showPaycoAgreeCancelUI(activity, callback);
        }

        /**
         * {@link JoypleReferralService#requestPaycoUserInfo} 페이코 계정 연동 요청 API
         * @param callback 콜백
         */
        public static void RequestPaycoUserInfo(@NonNull IJoypleResultCallback<List<PaycoUserInfo>> callback) {
            JoypleReferralService.GetInstance().requestPaycoUserInfo(callback);
        }

        /**
         * {@link JoypleReferralService#requestExchangePaycoPoint} 페이코 이동한 적립금 환전 요청 API
         * @param paycoUserNo 페이코 사용자 고유 번호
         * @param exchangeAmount 적립금 환전 요청 금액
         * @param callback 콜백
         */
        public static void RequestExchangePaycoPoint(@NonNull String paycoUserNo, int exchangeAmount, @NonNull IJoypleResultCallback<PaycoPointInfo> callback) {
            // exchangeAmount is an int forwarded as is. Zero or negative values are not filtered
            // here.
            JoypleReferralService.GetInstance().requestExchangePaycoPoint(paycoUserNo, exchangeAmount, callback);
        }

        /**
         * {@link JoypleReferralService#showExchangePaycoPointUI} 페이코 적립금 환전 요청 UI 호출
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowExchangePaycoPointUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback){
            JoypleReferralService.GetInstance().showExchangePaycoPointUI(activity, callback);
        }
    }

    /**
     * AndroidPermission forwards to JoyplePermissionService.getInstance(). Requests and UI calls
     * wrap the callback, while checks return synchronously.
     */
    public static final class AndroidPermission
    {
        private AndroidPermission()
        {
        }

        /**
         * {@link JoyplePermissionService#setAutoOpenPermissionView}  Joyple SDK 권한요청 결과에 따른 자동 App setting 페이지 출력 설정
         * @param autoOpen 설정시 자동 App setting 페이지 출력
         */
        public static void SetAutoOpenPermissionView(boolean autoOpen)
        {
            // This setter pairs with IsAutoOpenPermissionView below, which reads the same service
            // value.
            JoyplePermissionService.getInstance().setAutoOpenPermissionView(autoOpen);
        }

        /**
         * {@link JoyplePermissionService#getAutoOpenPermissionView} Joyple SDK 권한요청 결과에 따른 자동 App setting 페이지 출력 여부
         * @return App setting 페이지 출력 여부
         */
        public static boolean IsAutoOpenPermissionView()
        {
            return JoyplePermissionService.getInstance().getAutoOpenPermissionView();
        }

        /**
         * {@link JoyplePermissionService#isPermissionGranted} 권한 허용 여부 확인
         * @param context Application Context
         * @param permission 안드로이드 권한
         * @return 허용 여부
         */
        public static boolean IsPermissionGranted(@NonNull Context context, @NonNull String permission)
        {
            // This is a synchronous check of one permission string, forwarded as given.
            return JoyplePermissionService.getInstance().isPermissionGranted(context, permission);
        }

        /**
         * {@link JoyplePermissionService#shouldShowRequestPermissionRationale}
         * <pre>
         * 권한 요청이 가능한 상태인지 확인 한다.
         * 권한을 수락/거절 이력이 없는 경우는 진입할 수 없다.
         * 거절 이력이 있는 경우에만 진입할 수 있다.
         * </pre>
         *
         * <h3>사용 예시</h3>
         * <pre>
         * {@code
         * // 카메라 권한이 있는 경우 카메라 실행
         * if (IsPermissionGranted(this, Manifest.permission.CAMERA)) {
         *   // 카메라 실행
         * } else {
         *   // 권한이 없는 경우
         *   if (ShouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
         *     // 권한 거절 이력이 있는 경우
         *     ShowAlarmReminderSetting(this, null);
         *   } else {
         *     // 권한 거절 이력이 없는 경우
         *     RequestPermission(this, Manifest.permission.CAMERA, null);
         *   }
         * }
         * }
         * </pre>
         *
         * @param activity Activity
         * @param permission 안드로이드 권한
         * @return App setting 페이지 출력 여부
         */
        public static boolean ShouldShowRequestPermissionRationale(@NonNull Activity activity, @NonNull String permission)
        {
            // This returns the service's answer synchronously. The example above pairs it with
            // IsPermissionGranted.
            return JoyplePermissionService.getInstance().shouldShowRequestPermissionRationale(activity, permission);
        }

        /**
         * {@link JoyplePermissionService#requestPermission}
         * Joyple SDK 권한 요청 API(인자로 전달한 권한을 요청하고 결과값을 콜백으로 전달)
         * @param activity Activity
         * @param permissionType 요청 권한
         * @param isForce 권한을 수락/거절 이력과 무관하게 출력
         * @param callback 콜백
         */
        public static void RequestPermission(@NonNull Activity activity, @NonNull String permissionType, boolean isForce, @NonNull IJoypleResultCallback<JoyplePermissionInfo> callback)
        {
            // isForce is forwarded as given. Per the doc, true asks regardless of earlier accept
            // or deny history.
            JoyplePermissionService.getInstance().requestPermission(activity, permissionType, isForce, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoyplePermissionService#requestPermission}
         * 권한을 수락/거절 이력이 없는 경우만 진입
         * @param activity Activity
         * @param permissionType 요청 권한
         * @param callback 콜백
         */
        public static void RequestPermission(@NonNull Activity activity, @NonNull String permissionType, @NonNull IJoypleResultCallback<JoyplePermissionInfo> callback)
        {
            // This is the same as the four-argument overload with isForce fixed to false.
            JoyplePermissionService.getInstance().requestPermission(activity, permissionType, false, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoyplePermissionService#showDetailPermissionView} 특정 권한에 대한 사용자 동의 세부 팝업
         * <pre>
         * record_audio(마이크)
         * read_phone_state(전화)
         * write_external_storage(저장공간)
         * access_fine_location(위치정보)
         * ......
         * </pre>
         * @param activity Activity
         * @param permissionType JoyplePermission에 지정한 권한
         * @param isForce 이력과 관계 없이 무조건 적으로 세부 동의 UI 출력
         * @param callback 콜백
         */
        public static void ShowDetailPermissionView(@NonNull Activity activity, @NonNull String permissionType, boolean isForce, @NonNull IJoypleResultCallback<JoyplePermissionInfo> callback)
        {
            // isForce is forwarded unchanged. Per the doc, true shows the detail UI regardless of
            // history.
            JoyplePermissionService.getInstance().showDetailPermissionView(activity, permissionType, isForce, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoyplePermissionService#showPermissionSnack} 특정 권한에 대한 사용자 동의/정보 Snack Bar 출력
         * <pre>
         * read_contacts(연락처)
         * read_calendar(캘린더)
         * get_account(게임계정)
         * call_phone(전화걸기)
         * ......
         * </pre>
         * @param activity Activity
         * @param permissionType JoyplePermission에 지정한 권한
         * @param isForce 이력과 관계 없이 무조건 적으로 세부 동의 UI 출력
         * @param callback 콜백
         */
        public static void ShowPermissionSnack(@NonNull Activity activity, @NonNull String permissionType, boolean isForce, @NonNull IJoypleResultCallback<JoyplePermissionInfo> callback)
        {
            // This overload has no showTime. The one below adds it as a long.
            JoyplePermissionService.getInstance().showPermissionSnack(activity, permissionType, isForce, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoyplePermissionService#showPermissionSnack} 특정 권한에 대한 사용자 동의/정보 Snack Bar 출력
         * @param activity Activity
         * @param permissionType JoyplePermission에 지정한 권한
         * @param isForce 이력과 관계 없이 무조건 적으로 세부 동의 UI 출력
         * @param showTime UI 출력시간
         * @param callback 콜백
         */
        public static void ShowPermissionSnack(@NonNull Activity activity, @NonNull String permissionType, boolean isForce, long showTime, @NonNull IJoypleResultCallback<JoyplePermissionInfo> callback)
        {
            // showTime is forwarded unchanged as a long.
            JoyplePermissionService.getInstance().showPermissionSnack(activity, permissionType, isForce, showTime, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoyplePermissionService#showApplicationDetailSetting} 안드로이드 App setting 페이지 이동
         * <pre>
         * record_audio(마이크)
         * read_phone_state(전화)
         * write_external_storage(저장공간)
         * access_fine_location(위치정보)
         * ......
         * </pre>
         * @param activity Activity
         * @param permissionType Restriction(게임 전용) 권한을 처리하지 않은 Global 버전의 권한
         * @param callback 콜백
         */
        public static void ShowApplicationDetailSetting(@NonNull Activity activity, @NonNull String permissionType, @NonNull IJoypleResultCallback<JoyplePermissionInfo> callback)
        {
            // This always passes false for the boolean argument. This wrapper gives callers no way
            // to set it.
            JoyplePermissionService.getInstance().showApplicationDetailSetting(activity, permissionType, false, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoyplePermissionService#showAlarmReminderSetting} 안드로이드 Exact alarms 권한 설정창 이동
         * @param activity Activity
         * @param callback 콜백
         */
        public static void ShowAlarmReminderSetting(@NonNull Activity activity, @NonNull IJoypleResultCallback<JoyplePermissionInfo> callback)
        {
            // This takes no permission type. It opens the exact-alarm setting through the service.
            JoyplePermissionService.getInstance().showAlarmReminderSetting(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }
    }

    /**
     * GooglePlayGame forwards to JoypleGooglePlayGameService.getInstance(). Async calls wrap the
     * callback.
     */
    public static final class GooglePlayGame
    {
        private GooglePlayGame()
        {
        }

        /**
         * {@link JoypleGooglePlayGameService#isLoginIn} GPG 로그인 상태 확인
         * @return GPG 로그인 상태
         */
        public static boolean IsLoginIn()
        {
            // The method name is IsLoginIn, matching the service's isLoginIn. It returns
            // synchronously.
            return JoypleGooglePlayGameService.getInstance().isLoginIn();
        }

        /**
         * {@link JoypleGooglePlayGameService#login} GPG 로그인
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void LogIn(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleGooglePlayGameService.getInstance().login(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleGooglePlayGameService#logout} GPG 로그아웃
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void LogOut(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleGooglePlayGameService.getInstance().logout(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleGooglePlayGameService#showLeaderboardByUI} GPG Leaderboard 팝업 출력
         * @param activity 현재 activity
         * @param leaderboardID 리더보드ID
         * @param callback 콜백
         */
        public static void ShowLeaderboardByUI(@NonNull Activity activity, String leaderboardID, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleGooglePlayGameService.getInstance().showLeaderboardByUI(activity, leaderboardID, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleGooglePlayGameService#showAchievementsByUI} GPG Achievements 팝업 출력
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowAchievementsByUI(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleGooglePlayGameService.getInstance().showAchievementsByUI(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleGooglePlayGameService#reportProgress} GPG Achievement 달성률 전달
         * @param activity 현재 activity
         * @param achievementsID 업적 ID
         * @param percent 달성 비율(0.0 ~ 100.0)
         * @param callback 콜백
         */
        public static void ReportProgress(@NonNull Activity activity, String achievementsID, double percent, @NonNull IJoypleResultCallback<Void> callback)
        {
            // percent is forwarded unchanged. The documented range of 0.0 to 100.0 is not checked
            // here, so 150.0 reaches the service as 150.0.
            JoypleGooglePlayGameService.getInstance().reportProgress(activity, achievementsID, percent, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleGooglePlayGameService#reportScore} GPG Report Score 점수 전달
         * @param activity 현재 activity
         * @param score 획득한 점수
         * @param leaderboardID 리더보드 ID
         */
        public static void ReportScore(@NonNull Activity activity, long score, String leaderboardID)
        {
            // There is no callback. The method returns when the service call returns, with no
            // result reported.
            JoypleGooglePlayGameService.getInstance().reportScore(activity, score, leaderboardID);
        }

        /**
         * {@link JoypleGooglePlayGameService#isGooglePC} 구글 PC버전 여부 확인
         * @param activity 현재 activity
         * @return 구글 PC 여부
         */
        public static boolean IsGooglePC(@NonNull Activity activity)
        {
            // This is a synchronous check that takes the activity.
            return JoypleGooglePlayGameService.getInstance().isGooglePC(activity);
        }

        /**
         * {@link JoypleGooglePlayGameService#setInputKeyMapping} 구글 PC버전 키 설정
         * @param activity 현재 activity
         * @param groups 키값들을 그룹화한 리스트객체
         */
        public static void SetInputKeyMapping(@NonNull Activity activity, @NonNull List<GoogleInputGroup> groups)
        {
            // groups is forwarded as given. The wrapper itself makes no copy of the list.
            JoypleGooglePlayGameService.getInstance().setInputKeyMapping(activity, groups);
        }
    }

    /**
     * Ump forwards to JoypleUmpService.getInstance() and wraps async callbacks. Its names overlap
     * with IAA but reach a different service.
     */
    public static final class Ump
    {
        private Ump()
        {
        }

        /**
         * {@link JoypleUmpService#init} 광고정보 동의/수신 최신 정보 Update API(초력시 호출의 경우 AdNetwork SDK 초기화 전 호출, AdNetwork SDK 초기화 이후 호출의 경우 초기화 필요)
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void Init(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            // Per the doc, call this before the ad network SDK is initialized. This wrapper does
            // not check that order.
            JoypleUmpService.getInstance().init(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleUmpService#isPrivacyOptionsRequirement} 광고 유럽 정책 준수를 위해 동의 상태를 변경할 수 있는 설정창의 필요 여부
         * @return {@code true} - 개인정보 보호 옵션 양식이 필요함이 확인되었음.
         * @return {@code false} - 개인정보 보호 옵션 양식이 필요하지 않음이 확인되었습니다.
         */
        public static boolean IsPrivacyOptionsRequirement()
        {
            // This reads from JoypleUmpService. IAA.IsPrivacyOptionsRequirement reads from
            // JoypleIAAService.
            return JoypleUmpService.getInstance().isPrivacyOptionsRequirement();
        }

        /**
         * {@link JoypleUmpService#canRequestAds} 광고 유럽 정책 준수를 위해 광고 요청 가능 여부
         * @return {@code true} 광고 요청이 가능함이 확인되었습니다
         * @return {@code false} 사용자가 광고를 요청할 수 없음이 확인되었습니다.
         */
        public static boolean CanRequestAds()
        {
            return JoypleUmpService.getInstance().canRequestAds();
        }

        /**
         * {@link JoypleUmpService#showConsentFormIfRequired} 광고 유럽 정책 준수를 위해 동의 양식이 필요한 경우 동의 양식 보여주기(개인정보 보호 옵션 양식)
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowConsentFormIfRequired(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            // Per its name and doc, the form is shown only when required. That decision is the
            // service's, not this wrapper's.
            JoypleUmpService.getInstance().showConsentFormIfRequired(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleUmpService#showPrivacyOptionsForm} 광고 유럽 정책 준수를 위해 동의 상태를 변경하기 위한 설정창 보여주기 API
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void ShowPrivacyOptionsForm(@NonNull Activity activity, @NonNull IJoypleResultCallback<Void> callback)
        {
            JoypleUmpService.getInstance().showPrivacyOptionsForm(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }
    }

    /**
     * Survey forwards to JoypleSurveyService.getInstance() and wraps each callback.
     */
    public static final class Survey
    {
        private Survey()
        {
        }

        /**
         * {@link JoypleSurveyService#getSurveyAvailableList} 설문 사용 가능 체크
         * @param activity 현재 activity
         * @param callback 콜백
         */
        public static void GetSurveyAvailableList(@NonNull Activity activity, @NonNull IJoypleResultCallback<ArrayList<String>> callback)
        {
            // The callback receives an ArrayList of String, not a List.
            JoypleSurveyService.getInstance().getSurveyAvailableList(activity, result -> {
                callback.onResult(result);
                return null;
            });
        }

        /**
         * {@link JoypleSurveyService#getSurveyDetail} 설문 URL 정보 요청
         * @param activity 현재 activity
         * @param baseUrl 기본 URL
         * @param callback 콜백
         */
        public static void GetSurveyDetail(@NonNull Activity activity, @NonNull String baseUrl, @NonNull IJoypleResultCallback<SurveyDetail> callback)
        {
            // baseUrl is forwarded unchanged, and the SurveyDetail result comes through the
            // callback.
            JoypleSurveyService.getInstance().getSurveyDetail(activity, baseUrl, result -> {
                callback.onResult(result);
                return null;
            });
        }
    }

}
