/*
 * Bridges static calls from the Unity side to the Joyple.Common SDK. Each method turns primitive
 * or string arguments into SDK types such as Market, LogLevel, Server, ExternalLinkType,
 * UpdateType or policy objects, then forwards them. Simple getters return the SDK value directly.
 * Asynchronous calls reply through a UnitySendObject tagged with the caller's callbackId, usually
 * with status 1 on success and 0 otherwise, the SDK error code and message, and the content
 * converted to JSON or a small map when there is any. The only state kept here is a once-only flag
 * for the native event receiver and the singleton held in a nested holder class.
 */
package com.galvano.platform.unity.plugin;

import android.widget.Toast;

import com.galvano.platform.Joyple;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.age.AgeRangeTestConfig;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.log.LogLevel;
import com.galvano.platform.common.notice.JoypleNoticeInfos;
import com.galvano.platform.common.notice.maintenance.MaintenanceInfo;
import com.galvano.platform.common.policy.model.JoypleCheckUserPolicyResult;
import com.galvano.platform.common.policy.model.JoyplePolicyInfo;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;
import com.galvano.platform.common.server.Server;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.webview.model.ExternalLinkType;
import com.galvano.platform.common.webview.model.ExternalViewType;
import com.galvano.platform.inappupdate.UpdateStatus;
import com.galvano.platform.inappupdate.UpdateType;
import com.galvano.platform.unity.UnityCommon;
import com.galvano.platform.unity.UnitySendObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All entry points are static and reach the current activity through getActivity(), which is
 * inherited, since the class declares no such method and imports it from nowhere.
 */
public class CommonPlugin extends UnityCommon {

    /**
     * Prefix placed in front of every verbose log line written by this class.
     */
    private static final String TAG = JoypleUtil.GetClassTagName( CommonPlugin.class );
    /**
     * Starts false and is flipped once by SetNativeEventReceiver, so the SDK receiver is
     * registered at most once per process.
     */
    private static AtomicBoolean mAddJoypleStatus = new AtomicBoolean();

    /**
     * Returns the object created by the nested holder class; the JVM initializes that class at
     * most once, so every call returns the same instance.
     */
    public static CommonPlugin GetInstance() {
        return JoypleUnityPluginHolder.instance;
    }

    /**
     * 조이플 초기화
     * @param clientSecretKey 개발키
     * @param gameCode 게임 코드
     * @param marketCode 마켓 코드
     * @param logLevel 로그 레벨
     */
    public static void Init(String clientSecretKey, int gameCode, int marketCode, int logLevel, String unityVersion) {

        // The Unity side passes plain ints, so the log level and market are mapped to their enums
        // before Init is handed the activity, key and game code.
        LogLevel log = LogLevel.fromInt( logLevel );
        Market market = Market.ValueOf( marketCode );
        Joyple.Common.Init( getActivity(), clientSecretKey, gameCode, market, log );
        //DeviceUtilsManager에 unityVersion 값을 저장
        DeviceUtilsManager.GetInstance().setUnityVersion( unityVersion );

        JoypleLogger.v( TAG + "Init ( clientSecretKey : %s, gameCode : %d, marketCode : %d, logLevel : %d, unityVersion : %s)", clientSecretKey, gameCode, marketCode, logLevel, unityVersion );
    }

    public static void SetNativeEventReceiver(String callbackId ) {

        JoypleLogger.v( TAG + "SetNativeEventReceiver55 ( callbackId : %s )", callbackId );

        //한 번만 SetNativeEventReceiver가 호출되게 방어
        if (mAddJoypleStatus.compareAndSet(false, true)) {

            Joyple.Common.SetNativeEventReceiver(new IJoypleResultCallback<JoypleStatusManager.Status>() {
                @Override
                public void onResult(JoypleResult<JoypleStatusManager.Status> result) {

                    // Each status event becomes a one-entry map, so Unity receives {"eventName":
                    // <status value>}.
                    Map<String, Object> responseData = new HashMap<>();
                    responseData.put("eventName", result.getContent().getValue());

                    // Status is fixed at 1 here, because a status event is reported as it arrives
                    // rather than as a success or failure.
                    new UnitySendObject.Builder( callbackId, 1, true )
                            .methodName( "SetNativeEventReceiver(callbackId)" )
                            .responseData( responseData )
                            .logTag( TAG )
                            .build()
                            .SendUnityMessage();
                }
            });
        }
    }

    /**
     * 조이플 결제 연동 서버 URL을 요청한다.
     * @param callbackId 콜백아이디
     * @param serverType 서버 타입
     */
    public static void RequestJoypleServiceURL( String callbackId, int serverType ) {

        // The raw int and its Server enum are both logged, so an unknown serverType shows up next
        // to whatever findByValue returned for it.
        JoypleLogger.v( TAG + "RequestJoypleServiceURL ( callbackId : %s, branchUrl : %s )", callbackId, serverType + "(" + Server.findByValue(serverType) + ")" );

        // The int is mapped to a Server through findByValue. The SDK's JSONObject content is then
        // passed through unchanged as the response body.
        Joyple.Common.RequestJoypleServiceURL( getActivity(), Server.findByValue(serverType), new IJoypleResultCallback<JSONObject>() {
            @Override
            public void onResult(JoypleResult<JSONObject> result) {
                // Status is 1 when the SDK reports success and 0 otherwise. The error code and
                // message are always attached and carry whatever the result holds.
                new UnitySendObject.Builder( callbackId, result.isSuccess() ? 1 : 0 )
                        .methodName( "RequestJoypleServiceURL(callbackId, serverType)" )
                        .responseData( result.getContent() )
                        .errorCode( result.getErrorCode() )
                        .errorMessage( result.getErrorMessage() )
                        .logTag( TAG )
                        .build()
                        .SendUnityMessage();
            }
        } );
    }

    /**
     * 조이플 결제 연동 계정 서버 URL 정보 반환
     * @return 조이플 결제 연동 계정 서버 URL
     */
    public static String GetAccountServiceURL() {

        JoypleLogger.v( TAG + "GetAccountServiceURL()" );

        // A synchronous pass-through; the value comes straight from the SDK and nothing is cached
        // here.
        return Joyple.Common.GetAccountServiceURL();
    }

    /**
     * 조이플 결제 연동 컨텐츠 서버 URL 반환
     *
     * @return 조이플 결제 연동 컨텐츠 서버 URL
     */
    public static String GetConentsServiceURL() {

        JoypleLogger.v( TAG + "GetConentsServiceURL()" );

        return Joyple.Common.GetConentsServiceURL();
    }

    /**
     * 조이플 결제 연동 결제 서버 URL 반환
     *
     * @return 조이플 결제 연동 결제 서버 URL
     */
    public static String GetBillingServiceURL() {

        JoypleLogger.v( TAG + "GetBillingServiceURL()" );

        return Joyple.Common.GetBillingServiceURL();
    }

    /**
     * 조이플 결제 연동  시스템 서버 URL 정보 반환
     *
     * @return 조이플 결제 연동  시스템 서버 URL
     */
    public static String GetSystemServiceURL() {

        JoypleLogger.v( TAG + "GetSystemServiceURL()" );

        return Joyple.Common.GetSystemServiceURL();
    }

    /**
     * 조이플 결제 연동 메시지 서버 URL 반환
     *
     * @return 조이플 결제 연동 메시지 서버 URL
     */
    public static String GetMessageServiceURL() {

        JoypleLogger.v( TAG + "GetMessageServiceURL()" );

        return Joyple.Common.GetMessageServiceURL();
    }

    /**
     * 인증 토큰 해제하는데 걸리는 기간정보를 가져옵니다.
     */
    public static int GetAuthUnlinkLimitPeriod() {

        JoypleLogger.v( TAG + "GetAuthUnlinkLimitPeriod()" );
        // Returned as the SDK gives it; no unit conversion is done here.
        return Joyple.Common.GetAuthUnlinkLimitPeriod();
    }

    /**
     * 점검 정보를 요청한다.
     *
     * @param callbackId 콜백아이디
     */
    public static void RequestMaintenanceInfo( final String callbackId ) {

        JoypleLogger.v( TAG + "RequestMaintenanceInfo ( callbackId : %s )", callbackId );

        Joyple.Common.RequestMaintenanceInfo( new IJoypleResultCallback<MaintenanceInfo>() {
                                                  @Override
                                                  public void onResult(JoypleResult< MaintenanceInfo > result ) {

                                                      // The result can arrive without content, for example
                                                      // on failure, so getRawData is only called when the
                                                      // content is non-null; otherwise the reply has no
                                                      // response data.
                                                      new UnitySendObject.Builder( callbackId, result.isSuccess() ? 1 : 0 )
                                                              .methodName( "RequestMaintenanceInfo(callbackId)" )
                                                              .responseData( result.getContent()!=null ? result.getContent().getRawData() : null)
                                                              .errorCode( result.getErrorCode() )
                                                              .errorMessage( result.getErrorMessage() )
                                                              .logTag( TAG )
                                                              .build()
                                                              .SendUnityMessage();
                                                  }
                                              }
        );
    }

    /**
     * 점검 정보 반환
     *
     * @return 점검 정보가 있으면 원본 데이터 문자열, 없으면 null
     */
    public static String GetMaintenanceInfo() {

        JoypleLogger.v( TAG + "GetMaintenanceInfo()" );

        // Reads the maintenance info the SDK currently holds, without a network request. A null
        // here means there is none, and Unity receives null instead of a string.
        MaintenanceInfo maintenanceInfo = Joyple.Common.GetMaintenanceInfo();

        if( maintenanceInfo == null ) {
            return null;
        } else {
            // The raw data object is serialized with toString, so Unity gets the same payload text
            // that RequestMaintenanceInfo sends as response data.
            return maintenanceInfo.getRawData().toString();
        }
    }

    /**
     * 점검 정보를 UI로 보여준다.
     *
     * @param callbackId 콜백아이디
     */
    public static void ShowMaintenanceInfoByUI( final String callbackId ) {

        JoypleLogger.v( TAG + "ShowMaintenanceInfoByUI ( callbackId : %s )", callbackId );

        // The UI result carries no content, so only the status, error code and message go back to
        // Unity.
        Joyple.Common.ShowMaintenanceInfoByUi( getActivity(), new IJoypleResultCallback< Void >() {
                                                   @Override
                                                   public void onResult(JoypleResult<Void> result ) {

                                                       new UnitySendObject.Builder( callbackId, result.isSuccess() ? 1 : 0 )
                                                               .methodName( "ShowMaintenanceInfoByUI(callbackId)" )
                                                               .errorCode( result.getErrorCode() )
                                                               .errorMessage( result.getErrorMessage() )
                                                               .logTag( TAG )
                                                               .build()
                                                               .SendUnityMessage();
                                                   }
                                               }
        );
    }

    /**
     * 정책 정보를 요청한다.
     *
     * @param callbackId 콜백아이디
     */
    public static void RequestPolicyInfo( final String callbackId ) {

        JoypleLogger.v( TAG + "RequestPolicyInfo ( callbackId : %s )", callbackId );

        Joyple.Common.RequestPolicyInfo( getActivity(), new IJoypleResultCallback< List<JoyplePolicyInfo> >() {
                                             @Override
                                             public void onResult(JoypleResult<List<JoyplePolicyInfo>> result ) {

                                                 // The builder is set up first with status and error
                                                 // fields. Response data is added only if the policy
                                                 // list can be converted.
                                                 UnitySendObject.Builder builder = new UnitySendObject.Builder( callbackId, result.isSuccess() ? 1 : 0 )
                                                         .methodName( "RequestPolicyInfo(callbackId)" )
                                                         .errorCode( result.getErrorCode() )
                                                         .errorMessage( result.getErrorMessage() )
                                                         .logTag( TAG );

                                                 List<JoyplePolicyInfo> policyInfos = result.getContent();
                                                 // With two policies the reply body becomes
                                                 // {"info":[json1,json2]}; an empty list gives
                                                 // {"info":[]}, and a null list gives no body at all.
                                                 if( policyInfos != null ) {
                                                     try {
                                                         JSONObject jsonObject = new JSONObject();
                                                         JSONArray jsonArray = new JSONArray();
                                                         for (JoyplePolicyInfo info : policyInfos) {
                                                             jsonArray.put( info.getJsonData() );
                                                         }
                                                         jsonObject.put( "info", jsonArray );
                                                         builder.responseData(jsonObject);
                                                     } catch (JSONException ignored) {}
                                                 }

                                                 builder.build().SendUnityMessage();
                                             }
                                         }
        );
    }

    /**
     * 정책 UI를 보여준다.
     *
     * @param callbackId 콜백아이디
     */
    public static void ShowPolicyUI( final String callbackId ) {

        JoypleLogger.v( TAG + "ShowPolicyUI ( callbackId : %s )", callbackId );

        // The callback returns a list of user policy entries rather than policy definitions, and
        // it is packed into the same {"info":[...]} shape used by RequestPolicyInfo.
        Joyple.Common.ShowPolicyUI( getActivity(), result -> {
                                             UnitySendObject.Builder builder = new UnitySendObject.Builder( callbackId, result.isSuccess() ? 1 : 0 )
                                                     .methodName( "ShowPolicyUI(callbackId)" )
                                                     .errorCode( result.getErrorCode() )
                                                     .errorMessage( result.getErrorMessage() )
                                                     .logTag( TAG );

                                             List<JoypleUserPolicyInfo> policyInfos = result.getContent();
                                             if( policyInfos != null ) {
                                                 try {
                                                     JSONObject jsonObject = new JSONObject();
                                                     JSONArray jsonArray = new JSONArray();
                                                     for (JoypleUserPolicyInfo info : policyInfos) {
                                                         jsonArray.put( info.getJsonData() );
                                                     }
                                                     jsonObject.put("info", jsonArray);
                                                     builder.responseData(jsonObject);
                                                 } catch (JSONException ignored) {}
                                             }

                                             builder.build().SendUnityMessage();
                                         }
        );
    }

    /**
     * 유저 정책 상태 확인
     * @param callbackId 콜백 아이디
     */
    public static void CheckUserPolicy( final String callbackId ) {

        JoypleLogger.v( TAG + "CheckUserPolicy ( callbackId : %s )", callbackId );

        Joyple.Common.CheckUserPolicy( getActivity(), new IJoypleResultCallback< JoypleCheckUserPolicyResult >() {
            @Override
            public void onResult(JoypleResult< JoypleCheckUserPolicyResult > result ) {
                // The raw data of the check result is forwarded only when content exists; a result
                // without content sends no body.
                new UnitySendObject.Builder(callbackId, result.isSuccess() ? 1 : 0)
                        .methodName("CheckUserPolicy(callbackId)")
                        .responseData( result.getContent() != null ? result.getContent().getRawData() : null )
                        .errorCode(result.getErrorCode())
                        .errorMessage(result.getErrorMessage())
                        .logTag(TAG)
                        .build()
                        .SendUnityMessage();
            }
        } );
    }

    /**
     * 유저 정책 상태 업데이트
     * @param callbackId 콜백 아이디
     * @param data 정책 리스트
     */
    public static void UpdateUserPolicy( final String callbackId, final String data ) {

        JoypleLogger.v( TAG + "UpdateUserPolicy ( callbackId : %s, data : %s )", callbackId, data );

        // Starts empty so that a missing or unreadable list still produces a valid, empty argument
        // for the SDK call below.
        List<JoypleUserPolicyInfo> policyInfos = new ArrayList<>();

        try {
            // Expects data shaped like {"agreedPolicyList":[{...},{...}]}; that example yields two
            // JoypleUserPolicyInfo entries, in array order.
            JSONObject jsonObject = new JSONObject( data );
            JSONArray jsonArray = jsonObject.optJSONArray( "agreedPolicyList" );
            // The null check stops the loop when the key is missing or not an array, leaving the
            // list empty. optJSONObject returns null for an element that is not an object, and
            // that null is passed to the constructor as is.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                policyInfos.add( new JoypleUserPolicyInfo( jsonArray.optJSONObject( i ) ) );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The update reports no content, so the reply carries status and error fields only.
        Joyple.Common.UpdateUserPolicy( getActivity(), policyInfos, new IJoypleResultCallback< Void >() {
            @Override
            public void onResult(JoypleResult< Void > result ) {

                new UnitySendObject.Builder(callbackId, result.isSuccess() ? 1 : 0)
                        .methodName("UpdateUserPolicy(callbackId)")
                        .errorCode(result.getErrorCode())
                        .errorMessage(result.getErrorMessage())
                        .logTag(TAG)
                        .build()
                        .SendUnityMessage();
            }
        } );
    }

    /**
     * 모든 공지사항을 받아온다.
     *
     * @param callbackId 콜백아이디
     */
    public static void RequestNoticeInfos( final String callbackId ) {

        JoypleLogger.v( TAG + "RequestNoticeInfos ( callbackId : %s )", callbackId );

        Joyple.Common.RequestNoticeInfos( getActivity(), new IJoypleResultCallback<JoypleNoticeInfos>() {
                                              @Override
                                              public void onResult(JoypleResult<JoypleNoticeInfos> result ) {

                                                  // getRawDataWithJson supplies the notice payload
                                                  // when content exists; a failed request typically
                                                  // sends no body.
                                                  new UnitySendObject.Builder( callbackId, result.isSuccess() ? 1 : 0 )
                                                          .methodName( "RequestNoticeInfos(callbackId)" )
                                                          .responseData( result.getContent() != null ? result.getContent().getRawDataWithJson() : null )
                                                          .errorCode( result.getErrorCode() )
                                                          .errorMessage( result.getErrorMessage() )
                                                          .logTag( TAG )
                                                          .build()
                                                          .SendUnityMessage();
                                              }
                                          }
        );
    }

    /**
     * 게임 유저의 정보를 기반으로 공지사항을 받아온다.
     * 리소스 단계별로 공지사항 노출을 분리하고 싶을 때 사용하면 된다.
     *
     * @param callbackId 콜백아이디
     * @param lv     레벨
     * @param vip    빕 등급
     */
    public static void RequestNoticeInfosWithUserData( final String callbackId, int lv, int vip ) {

        JoypleLogger.v( TAG + "RequestNoticeInfosWithUserData ( callbackId : %s, lv : %d, vip : %d )", callbackId, lv, vip );

        // The level and VIP grade go to the SDK unchanged, and the reply has the same shape as
        // RequestNoticeInfos, under its own method name.
        Joyple.Common.RequestNoticeInfosWithUserData( getActivity(), lv, vip, new IJoypleResultCallback<JoypleNoticeInfos>() {
                                                          @Override
                                                          public void onResult(JoypleResult<JoypleNoticeInfos> result ) {
                                                              new UnitySendObject.Builder( callbackId, result.isSuccess() ? 1 : 0 )
                                                                      .methodName( "RequestNoticeInfosWithUserData(callbackId, lv, vip)" )
                                                                      .responseData( result.getContent() != null ? result.getContent().getRawDataWithJson() : null )
                                                                      .errorCode( result.getErrorCode() )
                                                                      .errorMessage( result.getErrorMessage() )
                                                                      .logTag( TAG )
                                                                      .build()
                                                                      .SendUnityMessage();
                                                          }
                                                      }
        );
    }

    /**
     * 웹뷰 화면을 열어야 할 경우 내부적으로 사용하는 메서드
     *
     * @param callbackId 콜백아이디
     * @param url     연결할 주소
     * @param isEnableLoadingBar loading bar visible
     */
    public static void ShowWebviewByUI( final String callbackId, boolean isEnableLoadingBar, String url ) {

        JoypleLogger.v( TAG + "ShowWebviewByUI ( callbackId : %s, isEnableLoadingBar : %s, url : %s )",
                        callbackId, isEnableLoadingBar, url );

        // The SDK takes the loading-bar flag before the url, the same order as this method's
        // parameters.
        Joyple.Common.ShowWebview( getActivity(), isEnableLoadingBar, url, new IJoypleResultCallback< Void >() {
                                       @Override
                                       public void onResult(JoypleResult< Void > result ) {
                                           // The SDK result is not inspected: Unity always
                                           // receives status 1 with no error fields once the
                                           // webview callback fires.
                                           new UnitySendObject.Builder( callbackId, 1 )
                                                   .methodName( "ShowWebview" )
                                                   .logTag( TAG )
                                                   .build()
                                                   .SendUnityMessage();
                                       }
                                   }
        );
    }

    /**
     * 조이플에서 제공하는 외부 링크 액션
     *
     * @param externalLink   외부 링크 타입
     * @param externalViewType 외부 링크 뷰 타입
     * @param request 요청 파라미터
     */
    public static void ShowExternalLink(String callbackId, int externalLink, int externalViewType, String request) {

        JoypleLogger.v( TAG + "ShowExternalLink ( externalLink : %s, url : %s )", ExternalLinkType.findByValue( externalLink ), ExternalViewType.findByValue(externalViewType), request );

        // Both ints are mapped with findByValue. The request string goes to the SDK unchanged, and
        // the reply carries status and error fields only.
        Joyple.Common.ShowExternalLink(getActivity(), ExternalLinkType.findByValue(externalLink), ExternalViewType.findByValue(externalViewType), request, result -> {
            new UnitySendObject.Builder(callbackId, result.isSuccess() ? 1 : 0).methodName("ShowExternalLink")
                .errorCode(result.getErrorCode())
                .errorMessage(result.getErrorMessage())
                .logTag(TAG)
                .build()
                .SendUnityMessage();
        });
    }

    public static void RequestCountryCode( final String callbackId ) {

        JoypleLogger.v( TAG + "RequestCountryCode ( callbackId : %s )", callbackId );

        Joyple.Common.RequestCountryCode( new IJoypleResultCallback< String >() {

                    @Override
                    public void onResult( JoypleResult< String > result ) {

                        // The default builder is seeded from the callbackId, the method label and
                        // the SDK result; only the response data is added here.
                        UnitySendObject.Builder builder = UnitySendObject.CreateDefaultSendObjectBuilder( callbackId
                                                                                                        , "RequestCountryCode(callbackID)"
                                                                                                        , result );
                        // The country code is attached only on success, as {"code": <code>}. On
                        // failure Unity gets no body.
                        if( result.isSuccess() ) {

                            Map< String, Object > responseData = new LinkedHashMap<>();
                            responseData.put( "code", result.getContent() );
                            builder.responseData( responseData );
                        }

                        builder.build().SendUnityMessage();
                    }
                }
        );
    }

    public static void RequestCountryCodeByMcc( final String callbackId ) {


        JoypleLogger.v( TAG + "RequestCountryCodeByMcc ( callbackId : %s )", callbackId );

        // Unlike RequestCountryCode, this SDK call needs the activity, and the code comes from the
        // device MCC lookup.
        Joyple.Common.RequestCountryCodeByMcc( getActivity(), new IJoypleResultCallback< String >() {

                    @Override
                    public void onResult( JoypleResult< String > result ) {

                        UnitySendObject.Builder builder = UnitySendObject.CreateDefaultSendObjectBuilder( callbackId
                                , "RequestCountryCode(callbackID)"
                                , result );
                        // As in RequestCountryCode, the {"code": ...} body is added only when the
                        // result reports success.
                        if( result.isSuccess() ) {

                            Map< String, Object > responseData = new LinkedHashMap<>();
                            responseData.put( "code", result.getContent() );
                            builder.responseData( responseData );
                        }

                        builder.build().SendUnityMessage();
                    }
                }
        );
    }

    /**
     * 언어 지정
     *
     * @param languageCode 변경할 언어 타입
     */
    public static void SetJoypleLanguage( String languageCode ) {

        JoypleLogger.v( TAG + "SetJoypleLanguage ( languageCode : %s )", languageCode );

        // The language code string goes to the SDK unchanged; GetJoypleLanguage reads back what
        // the SDK holds.
        Joyple.Common.SetJoypleLanguage( languageCode );
    }

    /**
     * 언어 타입 반환
     *
     * @return 설정한 언어 타입의 국가 코드
     */
    public static String GetJoypleLanguage() {

        JoypleLogger.v( TAG + "GetJoypleLanguage ( )" );

        return Joyple.Common.GetJoypleLanguage();
    }

    public static void SetVTCEnabled(boolean enable, boolean isSandbox) {

        JoypleLogger.v(TAG + "SetVTCEnabled ( enable : %s, isSandbox : %s )", enable, isSandbox);

        // Both flags go to the SDK together; GetVTCEnabled returns only the enabled flag.
        Joyple.Common.SetVTCEnabled(enable, isSandbox);
    }

    public static boolean GetVTCEnabled() {
        JoypleLogger.v(TAG + "GetVTCEnabled()");
        return Joyple.Common.GetVTCEnabled();
    }

    public static void SetEnableFBRestrictionUI(boolean enable) {

        JoypleLogger.v(TAG + "SetEnableFBRestrictionUI ( enable : %s )", enable);

        Joyple.Common.SetEnableFBRestrictionUI(enable);
    }

    public static void SetEnableRevokeWithdrawalUI(boolean enable) {

        JoypleLogger.v(TAG + "SetEnableRevokeWithdrawalUI ( enable : %s )", enable);

        Joyple.Common.SetEnableRevokeWithdrawalUI(enable);
    }

    public static void CheckExistGoogleUser(final String callbackId) {

        JoypleLogger.v(TAG + "CheckExistGoogleUser ( callbackId : %s )", callbackId);

        // No activity is passed here; the SDK answers with a Boolean result.
        Joyple.Common.CheckExistGoogleUser( new IJoypleResultCallback< Boolean >() {

            @Override
            public void onResult(JoypleResult< Boolean > result) {

                UnitySendObject.Builder builder = new UnitySendObject.Builder(callbackId, result.isSuccess() ? 1 : 0)
                        .methodName("CheckExistGoogleUser(callbackId)")
                        .errorCode(result.getErrorCode())
                        .errorMessage(result.getErrorMessage())
                        .logTag(TAG);

                // This branch checks for content, not success, so a failed result that still
                // carries a Boolean adds {"is_exist": value}, and a successful one without content
                // adds nothing.
                if( result.getContent() != null ) {

                    Map<String, Object> responseData = new HashMap<>();
                    responseData.put("is_exist", result.getContent());

                    builder.responseData(responseData);
                }

                builder.build().SendUnityMessage();
            }
        });
    }

    /**
     * 조이플 결제 연동 원스토어 릴리즈 모드 설정
     * @param isRelease true : 릴리즈 모드 , false : 테스트 모드
     */
    public static void SetIsOneStoreIapReleaseMode( boolean isRelease ) {

        JoypleLogger.v( TAG + "SetIsOneStoreIapReleaseMode ( isRelease : %s )", isRelease );

        // Sets the SDK's OneStore release or test mode; IsOneStoreIapReleaseMode reads it back
        // from the SDK.
        Joyple.Common.SetOneStoreIapReleaseMode(isRelease);
    }

    /**
     * 조이플 결제 연동 원스토어 릴리즈 모드 반환
     * @return true : 릴리즈 모드, false : 테스트 모드
     */
    public static boolean IsOneStoreIapReleaseMode() {

        JoypleLogger.v( TAG + "IsOneStoreIapReleaseMode" );

        return Joyple.Common.IsOneStoreIapReleaseMode();
    }

    /**
     * 조이플 결제 연동 갤럭시 스토어 릴리즈 모드 설정
     * @param isRelease true : 릴리즈 모드 , false : 테스트 모드
     */
    public static void SetGalaxyStoreIapReleaseMode( boolean isRelease ) {

        JoypleLogger.v( TAG + "SetGalaxyStoreIapReleaseMode ( isRelease : %s )", isRelease );

        // Only a setter exists here for the Galaxy Store mode; this class never reads the value
        // back.
        Joyple.Common.SetGalaxyStoreIapReleaseMode( isRelease );
    }

    /**
     * 조이플 결제 연동 중국 대응 빌드 설정
     * @param enable true : 중국 대응 빌드 모드, false : 글로벌 공통 빌드
     */
    public static void SetChinaBuild( boolean enable ) {

        JoypleLogger.v( TAG + "SetChinaBuild ( enable : %s )", enable );

        // IsChinaBuild reports the value the SDK returns.
        Joyple.Common.SetChinaBuild( enable );
    }

    /**
     * 조이플 결제 연동 빌드모드 반환
     * @return true : 중국 대응 빌드 모드, false : 글로벌 공통 빌드
     */
    public static boolean IsChinaBuild() {
        JoypleLogger.v(TAG + "IsChinaBuild ()");
        return Joyple.Common.IsChinaBuild();
    }

    /**
     * 조이플 결제 연동 중국 실명인증 API 적용 설정
     * @param enable true : 중국 실명인증 API 적용 ,false : 미적용
     */
    public static void SetUseChineseRealNameDuplicate( boolean enable ) {

        JoypleLogger.v( TAG + "SetUseChineseRealNameDuplicate ( enable : %s )", enable );

        Joyple.Common.SetUseChineseRealNameDuplicate( enable );
    }

    /**
     * 디바이스 MCC 반환
     * @return String 디바이스 MCC
     */
    public static String GetDeviceMCC() {

        JoypleLogger.v( TAG + "GetDeviceMCC ()" );

        // MCC, language and device ID lookups need the activity as context. The model lookup below
        // takes none.
        return Joyple.Common.GetDeviceMcc(getActivity());
    }

    /**
     * 디바이스 언어 반환
     * @return String 디바이스 언어
     */
    public static String GetDeviceLanguage() {

        JoypleLogger.v( TAG + "GetDeviceLanguage ()" );

        return Joyple.Common.GetDeviceLanguage(getActivity());
    }

    /**
     * 디바이스 ID를 반환
     * @return String 디바이스 ID
     */
    public static String GetDeviceId() {

        JoypleLogger.v( TAG + "GetDeviceId ()" );

        return Joyple.Common.GetDeviceId(getActivity());
    }

    /**
     * 디바이스 모델명를 반환
     * @return String 디바이스 모델명
     */
    public static String GetDeviceModel() {

        JoypleLogger.v( TAG + "GetDeviceModel ()" );

        return Joyple.Common.GetDeviceModel();
    }

    /**
     * 메시지 전달
     * @param msg String 전달 메시지
     */
    public static void ShowToast( String msg ) {

        JoypleLogger.v( TAG + "ShowToast ( message : %s )", msg );

        // Toast.makeText must run on a thread with a prepared Looper. The toast is tied to the
        // activity returned by getActivity() and uses the short Android duration.
        Toast.makeText( getActivity(), msg, Toast.LENGTH_SHORT ).show();
    }

    /**
     * 공유 화면 보여주기
     * @param callbackId 콜백아이디
     * @param text String 공유할 정보가 담긴 텍스트
     */
    public static void ShowShareUI( final String callbackId, String text ) {

        JoypleLogger.v( TAG + "ShowShareUI ( callbackId : %s, text : %s )", callbackId, text );

        Joyple.Common.ShowShareUI( getActivity(), text, new IJoypleResultCallback< Void >() {
            @Override
            public void onResult(JoypleResult<Void> result ) {

                // The share UI result has no content, so the default builder is sent as is, with
                // no body added.
                UnitySendObject.CreateDefaultSendObjectBuilder( callbackId, "ShowShareUI(callbackId, text)", result )
                        .build()
                        .SendUnityMessage();
            }
        } );
    }

    /**
     * 클립보드에 메시지 복사
     * @param callbackId 콜백아이디
     * @param message 클립보드에 넣을 메시지
     */
    public static void CopyText( final String callbackId, String message ) {

        JoypleLogger.v( TAG + "CopyText ( callbackId : %s, message : %s )", callbackId, message );

        Joyple.Common.CopyText( getActivity(), message, new IJoypleResultCallback< Void >() {
            @Override
            public void onResult(JoypleResult< Void > result ) {

                // Same shape as ShowShareUI: the default builder is built and sent as soon as the
                // SDK reports back.
                UnitySendObject.CreateDefaultSendObjectBuilder( callbackId, "CopyText(callbackId, text)", result )
                        .build()
                        .SendUnityMessage();
            }
        } );
    }

    /**
     * 에뮬레이터 체크
     * @param callbackId 콜백아이디
     */
    public static void CheckEmulator( final String callbackId ) {

        JoypleLogger.v( TAG + "CheckEmulator ( callbackId : %s )", callbackId );

        Joyple.Common.CheckEmulator( getActivity(), new IJoypleResultCallback< Boolean >() {
            @Override
            public void onResult( JoypleResult<Boolean> result ) {

                UnitySendObject.Builder builder = UnitySendObject.CreateDefaultSendObjectBuilder( callbackId, "CheckEmulator(callbackId)", result );

                // On success the Boolean goes out as {"is_emulator": value}; on failure the
                // default builder is sent without a body.
                if( result.isSuccess() ) {
                    Map<String, Object> responseData = new HashMap<>();
                    responseData.put( "is_emulator", result.getContent() );
                    builder.responseData( responseData );
                }

                builder.build().SendUnityMessage();
            }
        } );
    }

    /**
     * Coupon 등록
     * @param callbackId 콜백아이디
     * @param couponCode String 쿠폰 코드
     */
    public static void RegisterCoupon( final String callbackId, String couponCode ) {

        JoypleLogger.v( TAG + "RegisterCoupon ( callbackId : %s, couponCode : %s )", callbackId, couponCode );

        // The coupon code goes to the SDK without checks, and no activity is passed; the reply has
        // no body.
        Joyple.Common.RegisterCoupon( couponCode, new IJoypleResultCallback< Void >() {
            @Override
            public void onResult( JoypleResult<Void> result ) {
                UnitySendObject.CreateDefaultSendObjectBuilder( callbackId, "RegisterCoupon(callbackId, couponCode)", result )
                        .build()
                        .SendUnityMessage();
            }
        } );
    }

    /**
     * 쿠폰 보유 리스트 창 띄우기
     * @param callbackId 콜백아이디
     */
    public static void ShowCouponByUI(final String callbackId ) {

        JoypleLogger.v( TAG + "ShowCouponByUI ( callbackId : %s )", callbackId );

        // The coupon list UI returns no content, so only the default builder fields reach Unity.
        Joyple.Common.ShowCouponByUI( getActivity(), new IJoypleResultCallback< Void >() {
            @Override
            public void onResult( JoypleResult<Void> result ) {
                UnitySendObject.CreateDefaultSendObjectBuilder( callbackId, "ShowCouponByUI(callbackId)", result )
                        .build()
                        .SendUnityMessage();
            }
        } );
    }

    /**
     * 연령인증을 따로 수행여부를 결정한다. (default : true)
     * false 로 설정 했을 경우 연령인증 UI 없이 연령인증을 수행한다.
     * 이때, 연령인증 UI는 게임사에서 직접 구현해야 한다.
     *
     * @param isEnableAgeVerificationUI 연령인증UI 설정 값
     */
    public static void SetAgeVerificationUIEnabled( boolean isEnableAgeVerificationUI ) {

        JoypleLogger.v( TAG + "SetAgeVerificationUIEnabled ( enable : %s )", isEnableAgeVerificationUI );

        // Forwarded unchanged; the defaults described above belong to the SDK, not to this class.
        Joyple.Common.SetAgeVerificationUIEnabled( isEnableAgeVerificationUI );
    }

    /**
     * 로그인 시 연령대 check하는 선택 기능에 대한 여부를 결정한다. (default : false)
     *
     * @param isEnable 로그인 시 연령대 check 설정 값
     */
    public static void SetAgeCheckOnLoginEnabled( boolean isEnable ) {

        JoypleLogger.v( TAG + "SetAgeCheckOnLoginEnabled ( enable : %s )", isEnable );

        Joyple.Common.SetAgeCheckOnLoginEnabled( isEnable );
    }

    /**
     * 연령인증 결과 테스트가 필요한 경우, 원하는 시나리오를 만들어 테스트를 진행할 수 있습니다.
     *
     * @param ageRangeTestConfig 연령인증 결과 Test 값
     */
    public static void SetAgeRangeTestConfig( String ageRangeTestConfig ) {

        JoypleLogger.v( TAG + "SetAgeRangeTestConfig ( config : %s )", ageRangeTestConfig );

        // The JSON string from Unity is parsed by AgeRangeTestConfig.fromJsonStr before the result
        // is handed to the SDK.
        Joyple.Common.SetAgeRangeTestConfig( AgeRangeTestConfig.fromJsonStr( ageRangeTestConfig ) );
    }

    /**
     * 사용자의 연령대 값을 반환합니다. 저장된 연령대 값이 없으면, 인증을 거쳐 연령대 값을 생성합니다.
     *
     * @param callbackId 콜백아이디
     */
    public static void GetAgeRange( String callbackId ) {

        JoypleLogger.v( TAG + "GetAgeRange ( callbackId : %s )", callbackId );

        // On success the content is expected to be present, since getInfoJson(false) is called on
        // it without a null check.
        Joyple.Common.GetAgeRange( getActivity(), result -> {
            UnitySendObject.Builder builder = UnitySendObject.CreateDefaultSendObjectBuilder( callbackId, "GetAgeRange(callbackId)", result );

            if( result.isSuccess() ) {
                // The false argument to getInfoJson is passed through as is, and the resulting
                // JSON becomes the whole response body.
                builder.responseData( result.getContent().getInfoJson( false ) );
            }

            builder.build().SendUnityMessage();
        } );
    }

    /**
     * 사용자의 연령대 값을 반환합니다. 저장된 연령대 값이 없으면, 인증을 거쳐 연령대 값을 생성합니다.
     *
     * @param callbackId 콜백아이디
     */
    public static void GetAgeRange( String callbackId, String userKey ) {

        JoypleLogger.v( TAG + "GetAgeRange ( callbackId : %s, userKey : %s )", callbackId, userKey );

        // This overload passes the user key to the SDK before the callback. It reports under a
        // separate method label so Unity can tell the two replies apart.
        Joyple.Common.GetAgeRange( getActivity(), userKey, result -> {
            UnitySendObject.Builder builder = UnitySendObject.CreateDefaultSendObjectBuilder( callbackId, "GetAgeRange(callbackId, userKey)", result );

            if( result.isSuccess() ) {
                builder.responseData( result.getContent().getInfoJson( false ) );
            }

            builder.build().SendUnityMessage();
        } );
    }

    /**
     * 인 앱 업데이트 여부를 확인한다.
     *
     * @param callbackId 콜백아이디
     */
    public static void CheckUpdate( String callbackId ) {

        JoypleLogger.v( TAG + "CheckUpdate ( callbackId : %s )", callbackId );

        Joyple.Common.CheckUpdate( getActivity(), new IJoypleResultCallback< UpdateStatus >() {
            @Override
            public void onResult( JoypleResult< UpdateStatus > result ) {
                // On success the UpdateStatus enum is put in a map as {"update_status": status};
                // how it is serialized is left to UnitySendObject.
                UnitySendObject.Builder builder = UnitySendObject.CreateDefaultSendObjectBuilder( callbackId, "CheckUpdate(callbackId)", result );

                if( result.isSuccess() ) {
                    Map< String, Object > responseData = new HashMap<>();
                    responseData.put( "update_status", result.getContent() );
                    builder.responseData( responseData );
                }

                builder.build().SendUnityMessage();
            }
        } );
    }

    /**
     * 인 앱 업데이트 UI를 화면에 출력한다.
     *
     * @param type 업데이트 타입
     * @param callbackId 콜백아이디
     */
    public static void ShowUpdate( String callbackId, int type ) {

        JoypleLogger.v( TAG + "ShowUpdate ( type : %d, callbackId : %s )", type, callbackId );

        // The int type is mapped with UpdateType.findByValue. The reply has the same
        // {"update_status": ...} shape as CheckUpdate.
        Joyple.Common.ShowUpdate( getActivity(), UpdateType.findByValue( type ), new IJoypleResultCallback< UpdateStatus >() {
            @Override
            public void onResult( JoypleResult< UpdateStatus > result ) {
                UnitySendObject.Builder builder = UnitySendObject.CreateDefaultSendObjectBuilder( callbackId, "ShowUpdate(type, callbackId)", result );

                if( result.isSuccess() ) {
                    Map< String, Object > responseData = new HashMap<>();
                    responseData.put( "update_status", result.getContent() );
                    builder.responseData( responseData );
                }

                builder.build().SendUnityMessage();
            }
        } );
    }

    /**
     * 구글 스토어에 업로드된 새로운 게임 버전으로 업데이트 후 설치한다.
     *
     * @param callbackId 콜백아이디
     */
    public static void InstallUpdate( String callbackId ) {

        JoypleLogger.v( TAG + "InstallUpdate ( callbackId : %s )", callbackId );

        Joyple.Common.InstallUpdate( getActivity(), new IJoypleResultCallback< Void >() {
            @Override
            public void onResult( JoypleResult< Void > result ) {
                // The SDK result here is typed Void, and the map follows the same update_status
                // pattern as the other update methods.
                UnitySendObject.Builder builder = UnitySendObject.CreateDefaultSendObjectBuilder( callbackId, "InstallUpdate(callbackId)", result );

                if( result.isSuccess() ) {
                    Map< String, Object > responseData = new HashMap<>();
                    responseData.put( "update_status", result.getContent() );
                    builder.responseData( responseData );
                }

                builder.build().SendUnityMessage();
            }
        } );
    }

    /**
     * Holder class for the singleton: it is loaded only when GetInstance first reads instance, so
     * the CommonPlugin is created then and never again.
     */
    private static final class JoypleUnityPluginHolder {
        public static final CommonPlugin instance = new CommonPlugin();
    }
}
