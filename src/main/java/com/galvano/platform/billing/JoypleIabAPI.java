/*
 * Builds and sends the billing server requests used by the payment flow, plus two point-server
 * lookups. Each public static method assembles a request (URL, HTTP method, request type, form or
 * JSON parameters) and, for all but receipt saving, hands it to the asynchronous HTTP call layer
 * with a response handler that reports through the caller's callback. Many requests read the
 * client secret and market code from the shared game-info singleton, so that state must be ready
 * before any call. The payment-key, market-info, one-time-code and subscription requests reshape
 * the result or update the request item first. Receipt saving alone runs blocking calls on its own
 * thread, with a growing back-off between attempts.
 */
package com.galvano.platform.billing;

import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.ExternalOneTimeCode;
import com.galvano.platform.billing.model.SubscriptionInfo;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.LoungeResponseHandler;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpContentType;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.user.JoypleGameCharacter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Joyple 과금 Api 서버 요청 일괄 처리 Class.
 */
public class JoypleIabAPI {
    /**
     * Prefix for log lines and handler names; each method appends its own name, so logs and
     * handlers can be told apart per request.
     */
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleIabAPI.class);

    /**
     * Form parameter keys shared by several requests; a request that uses a different server-side
     * name, such as billing_type, writes that key inline instead.
     */
    private static final String CLIENT_SECRET_PARAMETER_KEY = "client_secret";
    private static final String PRODUCT_ID_KEY = "product_id";
    private static final String USERKEY_PARAMETER_KEY = "userkey";
    private static final String MARKET_VERSION_KEY = "market_version";
    private static final String MERKET_CODE_KEY = "market_code";

    /**
     * These URLs are built once, when the class is first loaded, from the billing server base URL
     * held at that moment. A base URL changed later is not seen here, unlike
     * checkPaymentAvailability, which builds its URL on every call.
     */
    private static final String GALVANO_BILL_MARKETINFO_API = (JoypleServer.getInstance().getBillServerUrl() + "/pay/init");
    private static final String GALVANO_BILL_PAYMENT_KEY_API = (JoypleServer.getInstance().getBillServerUrl() + "/pay/key");
    private static final String GALVANO_BILL_PAYMENT_KEY_INFO_API = (JoypleServer.getInstance().getBillServerUrl() + "/v1/pay/key/info");
    private static final String GALVANO_BILL_ONETIME_CODE = (JoypleServer.getInstance().getBillServerUrl() + "/pay/onetime-code");
    private static final String GALVANO_BILL_RESTORE_API = (JoypleServer.getInstance().getBillServerUrl() + "/pay/fail/restore");
    private static final String GALVANO_BILL_HISTORY_PURCHASE_RESTORE_API = (JoypleServer.getInstance().getBillServerUrl() + "/pay/purchase-history/restore");
    private static final String GALVANO_BILL_HISTORY_PURCHASE_RESTORE_NEW_API = (JoypleServer.getInstance().getBillServerUrl() + "/v1/restore/purchases");
    private static final String GALVANO_BILL_SUBSCRIPTION_RESTORE_API = (JoypleServer.getInstance().getBillServerUrl() + "/pay/subscription/restore");
    private static final String GALVANO_BILL_SUBSCRIPTION_CHECK_API = (JoypleServer.getInstance().getBillServerUrl() + "/pay/subscription/check");
    private static final String GALVANO_BILL_SUBSCRIPTION_EXPIRES_CHECK_API = (JoypleServer.getInstance().getBillServerUrl() + "/pay/subscription/check-expires");
    private static final String GALVANO_BILL_RECEIPT_API = (JoypleServer.getInstance().getBillServerUrl() + "/pay/receipt");
    private static final String GALVANO_BILL_LATEST_SUBSCRIPTIONS_API = (JoypleServer.getInstance().getBillServerUrl() + "/purchases/latest-subscriptions");
    private static final String GALVANO_BILL_PAY_LIMITS_UPDATE_API = (JoypleServer.getInstance().getBillServerUrl() + "/v2/pay/limits");
    private static final String GALVANO_BILL_PAY_LIMITS_CONFIG_API = (JoypleServer.getInstance().getBillServerUrl() + "/v2/pay/limits/config");
    private static final String GALVANO_BILL_ONESTORE_V5_CONSUME_API = (JoypleServer.getInstance().getBillServerUrl() + "/v1/thirdparty/onestore/5/consume");

    /**
     * Point-server templates whose braced placeholder is swapped for the real identifier with
     * String.replace before each lounge request.
     */
    private static final String GALVANO_BILL_LOUNGE_USER_GAMES_API = (JoypleServer.getInstance().getPointServerUrl() + "/v1/services/LOUNGE/users/by-userkey/{userkey}/user-games");
    private static final String GALVANO_BILL_LOUNGE_POINT_API = (JoypleServer.getInstance().getPointServerUrl() + "/v1/services/LOUNGE/users/{service_user_id}/point");


    /**
     * Total attempts for receipt saving: 6 attempts means up to 5 waits, at 1000 ms times the
     * number of the next attempt (1, 2, 3, 4, 5 seconds, 15 seconds in all).
     */
    private static final int RETRY_PAY_RECEIPT_COUNT = 6;
    private static final int DELAY_RECEIPT_CALLBACK = -117;
    private static final int RETRY_PAY_RECEIPT_CALL_THREAD_TIME = 1000;

    /**
     * 마켓 결제 관련 정보 요청
     * GALVANO_BILL_MARKETINFO_API
     *
     * @param callback 콜백
     */
    public static void requestPaymentMarketInfo(IJoypleResultCallback<JSONObject> callback) {
        // Only the client secret and the market code are sent; the server picks the market
        // settings from these.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_MARKETINFO_API)
                .method(HttpMethod.POST)
                .addParameter(CLIENT_SECRET_PARAMETER_KEY, JoypleGameInfoManager.GetInstance().getClientSecret())
                .addParameter(MERKET_CODE_KEY, JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(true))
                .build();


        // A failed result is forwarded as is. On success the callback receives only the
        // market_info object, so the rest of the response body is dropped.
        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestPaymentMarketInfo", (resultBody) -> {
            if (!resultBody.isSuccess()) {
                callback.onResult(resultBody);
                return;
            }
            // optJSONObject returns null when market_info is absent or not an object, so the
            // caller can get a success result with null content.
            callback.onResult(JoypleResult.GetSuccessResult(resultBody.getContent().optJSONObject("market_info")));
        }));
    }


    /**
     * 결제 실패 복원 요청.
     * GALVANO_BILL_RESTORE_API
     *
     * @param userKey        userKey
     * @param callback       콜백
     */
    public static void requestPaymentFailRestore(String userKey, IJoypleResultCallback<JSONObject> callback) {
        // Same parameter set as the other form-based restore calls, minus any purchase list; the
        // server decides what to restore from the user key and market.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_RESTORE_API)
                .method(HttpMethod.POST)
                .addParameter(CLIENT_SECRET_PARAMETER_KEY, JoypleGameInfoManager.GetInstance().getClientSecret())
                .addParameter(USERKEY_PARAMETER_KEY, userKey)
                .addParameter(MERKET_CODE_KEY, JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(true))
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestPaymentFailRestore", callback));
    }


    /**
     * 히스토리 구매 복원 요청.
     * GALVANO_BILL_HISTORY_PURCHASE_RESTORE_API
     *
     * @param userKey       userKey
     * @param purchasesList 보유 상품 목록
     * @param callback      콜백
     */
    public static void requestPurchaseHistoryRestore(String userKey, String purchasesList, IJoypleResultCallback<JSONObject> callback) {
        // purchasesList is passed through as an already serialized string; this method neither
        // checks nor builds it.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_HISTORY_PURCHASE_RESTORE_API)
                .method(HttpMethod.POST)
                .addParameter(CLIENT_SECRET_PARAMETER_KEY, JoypleGameInfoManager.GetInstance().getClientSecret())
                .addParameter(USERKEY_PARAMETER_KEY, userKey)
                .addParameter(MERKET_CODE_KEY, JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(true))
                .addParameter("purchasesList", purchasesList)
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestPurchaseHistoryRestore", callback));
    }


    /**
     * 히스토리 구매 복원 요청.
     * GALVANO_BILL_HISTORY_PURCHASE_RESTORE_NEW_API
     *
     * @param userKey   userKey
     * @param purchases 보유 상품 목록
     * @param callback  콜백
     */
    public static void requestPurchaseHistoryRestoreNew(String userKey, String purchases, IJoypleResultCallback<JSONObject> callback) {
        // Unlike the older history restore, this one uses the authorization request type, sends no
        // client secret, and names the market code billing_type.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_HISTORY_PURCHASE_RESTORE_NEW_API)
                .method(HttpMethod.POST)
                .requestType(HttpRequestType.AUTHORIZATION)
                .addParameter(USERKEY_PARAMETER_KEY, userKey)
                .addParameter("billing_type", JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(true))
                .addParameter("purchases", purchases)
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestPurchaseHistoryRestoreNew", callback));
    }


    /**
     * 정기결제 복원 요청.
     * GALVANO_BILL_SUBSCRIPTION_RESTORE_API
     *
     * @param callback 콜백
     */
    public static void requestSubscriptionItemsRestore(String userKey, IJoypleResultCallback<JSONObject> callback) {
        // Sends the market code under billing_type, not market_code, and still includes the client
        // secret.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_SUBSCRIPTION_RESTORE_API)
                .method(HttpMethod.POST)
                .addParameter(CLIENT_SECRET_PARAMETER_KEY, JoypleGameInfoManager.GetInstance().getClientSecret())
                .addParameter(USERKEY_PARAMETER_KEY, userKey)
                .addParameter("billing_type", JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(true))
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestSubscriptionItemsRestore", callback));
    }


    /**
     * payment Key 요청.
     * GALVANO_BILL_PAYMENT_KEY_API
     * paymentkey : 서버에서 생성되는 값, 구매전 서버에 요청해서 내려받는 값
     *
     * @param iabRequestItem 요청 결제 아이템
     * @param callback       콜백
     */
    public static void requestPaymentIabToken(ARequestItem iabRequestItem,
                                              IJoypleResultCallback<JSONObject> callback) {
        // Empty strings, not nulls, are sent for the character fields when no current game
        // character is set.
        String characterId = "";
        String characterName = "";

        final JoypleGameCharacter curCharacterInfo = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();

        if (curCharacterInfo != null) {
            characterId = curCharacterInfo.getCharacterId();
            characterName = curCharacterInfo.getName();
        }

        // rooting is sent as 1 for a rooted device and 0 otherwise; to_userkey is always an empty
        // string here.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_PAYMENT_KEY_API)
                .method(HttpMethod.POST)
                .addParameter(CLIENT_SECRET_PARAMETER_KEY, JoypleGameInfoManager.GetInstance().getClientSecret())
                .addParameter(USERKEY_PARAMETER_KEY, iabRequestItem.getUserKey())
                .addParameter(MERKET_CODE_KEY, JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(true))
                .addParameter("to_userkey", "")
                .addParameter("ip", DeviceUtilsManager.GetInstance().getLocalIpAddress())
                .addParameter("rooting", DeviceUtilsManager.GetInstance().isRooted() ? 1 : 0)
                .addParameter("extra_data", iabRequestItem.toExtraJSONString())
                .addParameter(PRODUCT_ID_KEY, iabRequestItem.getProductId())
                .addParameter("product_name", iabRequestItem.getProductName())
                .addParameter("package_kind", iabRequestItem.getPackageKind())
                .addParameter("user_purchase_data", iabRequestItem.getUserPurchaseData())
                .addParameter("character_id", characterId)
                .addParameter("character_name", characterName)
                .build();

        // The callback always receives the unchanged server result. On success the item is first
        // updated, so when the callback runs, the item already holds the new key.
        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestPaymentIabToken", (resultBody) -> {
            if (resultBody.isSuccess()) {
                // optString gives an empty string when payment_key is missing, so a successful
                // response without a key stores an empty key on the item.
                String paymentKey = resultBody.getContent().optString("payment_key");
                JoypleLogger.d(TAG + "requestPaymentIabToken onSuccess, payment_key : " + paymentKey);

                iabRequestItem.setPaymentKey(paymentKey);
            }

            callback.onResult(resultBody);
        }));
    }

    /**
     * payment info 요청.
     * GALVANO_BILL_PAYMENT_KEY_INFO_API
     * paymentInfo : 서버에서 생성한 key 정보를 이용해 결제할 유저 정보를 요청
     *
     * @param paymentKey  서버에서 만들어진 고유 키
     * @param callback    콜백
     */
    public static void requestPaymentInfo(String paymentKey, IJoypleResultCallback<JSONObject> callback) {
        // A GET with the authorization request type; scope is fixed, so only the
        // user_purchase_data view of the key is asked for.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_PAYMENT_KEY_INFO_API)
                .method(HttpMethod.GET)
                .requestType(HttpRequestType.AUTHORIZATION)
                .addParameter("payment_key", paymentKey)
                .addParameter("scope", "user_purchase_data")
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestPaymentInfo", callback));
    }

    /**
     * OneTimeCode 요청.
     * GALVANO_BILL_ONETIME_CODE
     *
     * @param externalItem 요청 결제 아이템
     * @param callback     콜백
     */
    public static void requestExternalOneTimeCode(ARequestItem externalItem, final IJoypleResultCallback<ExternalOneTimeCode> callback) {
        // The whole body comes from the item's external purchase data and is sent as JSON, so the
        // parameter names depend entirely on that item.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_ONETIME_CODE)
                .method(HttpMethod.POST)
                .requestType(HttpRequestType.AUTHORIZATION)
                .contentType(HttpContentType.JSON)
                .parameters(externalItem.getExternalPurchaseData())
                .build();

        // The handler turns the raw JSON into an ExternalOneTimeCode and reports a failure in that
        // result type. A server failure is wrapped, and a success with no content becomes error
        // -611.
        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestOneTimeCode", (resultBody) -> {
            if (!resultBody.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(resultBody));
                return;
            }

            if (resultBody.getContent() == null) {
                callback.onResult(JoypleResult.GetFailResult(-611, "JOYPLE_SERVER_JSON_PARSE_ERROR"));
                return;
            }
            callback.onResult(JoypleResult.GetSuccessResult(new ExternalOneTimeCode(resultBody.getContent())));
        }));
    }

    /**
     * CheckAvailability 요청.
     * JoypleServer.getInstance().getBillServerUrl() + "/pay/methods"
     *
     * @param userKey     게임 유저키
     * @param productCode 상품 코드
     * @param marketCode  마켓 코드
     * @param callback    콜백
     */
    public static void checkPaymentAvailability(String userKey, String productCode, String marketCode, IJoypleResultCallback<JSONObject> callback) {
        // The market code is supplied by the caller rather than read from the game-info singleton,
        // so availability can be checked for a market other than the current one.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleServer.getInstance().getBillServerUrl() + "/pay/methods")
                .method(HttpMethod.POST)
                .addParameter(CLIENT_SECRET_PARAMETER_KEY, JoypleGameInfoManager.GetInstance().getClientSecret())
                .addParameter(USERKEY_PARAMETER_KEY, userKey)
                .addParameter(PRODUCT_ID_KEY, productCode)
                .addParameter(MERKET_CODE_KEY, marketCode)
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "checkPaymentAvailability", callback));
    }


    /**
     * 정기결제 구매가능 유무 확인
     * GALVANO_BILL_SUBSCRIPTION_CHECK_API
     *
     * @param transactionId 거래 ID
     * @param callback      콜백
     */
    public static void requestPaySubscriptionCheck(String transactionId, final IJoypleResultCallback<JSONObject> callback) {
        // The user key is the current billing user from the game-info singleton, not a caller
        // argument, so the check always runs for that user.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_SUBSCRIPTION_CHECK_API)
                .method(HttpMethod.POST)
                .addParameter(CLIENT_SECRET_PARAMETER_KEY, JoypleGameInfoManager.GetInstance().getClientSecret())
                .addParameter(USERKEY_PARAMETER_KEY, JoypleGameInfoManager.GetInstance().getBillingUser())
                .addParameter(MERKET_CODE_KEY, JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(true))
                .addParameter("transaction_id", transactionId)
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestPaySubscriptionCheck", callback));
    }

    /**
     * 구매 정보 저장 요청.
     * GALVANO_BILL_RECEIPT_API
     * 재시도 대상 에러 코드일 때 최대 5번 재전송 (1초 -> 2초 -> 3초 -> 4초 -> 5초)
     * 그 이외의 에러 코드가 발생하는 경우 바로 실패 처리
     */
    public static void requestSaveReceipt(APurchase purchase,
                                          IJoypleResultCallback<JSONObject> callback) {
        // Receipt parameters are gathered asynchronously from the purchase first. If that fails,
        // the failure is passed to the callback and no server request is made.
        purchase.getSaveReceiptParams((purchaseParams) -> {
            if (!purchaseParams.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(purchaseParams));
                return;
            }

            // The form parameters are exactly the content built by the purchase; no client secret
            // or market code is added here.
            final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_RECEIPT_API)
                    .method(HttpMethod.POST)
                    .parameters(purchaseParams.getContent())
                    .build();

            // The request object is built once and reused for every retry attempt.
            requestSaveReceiptRetry(request, callback);
        });
    }

    /**
     * OneStore 소비 요청
     *
     * @param purchaseId : 영수증 ID로 구매 상점 응답값(구매완료 시점)으로 제공되는 값
     */
    public static void requestOneStoreConsume(String purchaseId, IJoypleResultCallback<JSONObject> callback) {
        // Identified by the app's package name and the store's purchase ID rather than by user
        // key.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_ONESTORE_V5_CONSUME_API)
                .method(HttpMethod.POST)
                .addParameter(CLIENT_SECRET_PARAMETER_KEY, JoypleGameInfoManager.GetInstance().getClientSecret())
                .addParameter("package_name", JoypleGameInfoManager.GetInstance().getPackageName())
                .addParameter("purchase_id", purchaseId)
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestOneStoreConsume", callback));
    }

    //region Subscription 서버통신

    /**
     * 유저의 구독정보를 모두 가져옴
     *
     * @param callback 콜백
     */
    public static void requestSubscriptions(String userKey, IJoypleResultCallback<List<SubscriptionInfo>> callback) {
        // A GET whose client secret and user key are sent as query parameters by the request
        // builder.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_LATEST_SUBSCRIPTIONS_API)
                .method(HttpMethod.GET)
                .addParameter(CLIENT_SECRET_PARAMETER_KEY, JoypleGameInfoManager.GetInstance().getClientSecret())
                .addParameter(USERKEY_PARAMETER_KEY, userKey)
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestSubscriptions", new IJoypleResultCallback<JSONObject>() {
            @Override
            public void onResult(JoypleResult<JSONObject> resultBody) {
                if (!resultBody.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(resultBody));
                    return;
                }

                // A missing or non-array subscriptions field is treated as failure -500. An empty
                // array is a success with an empty list.
                JSONArray subs = resultBody.getContent().optJSONArray("subscriptions");
                if (null == subs) {
                    callback.onResult(JoypleResult.GetFailResult(-500, "subscriptions is Empty"));
                    return;
                }

                // Array entries that are not JSON objects are skipped, so the list can be shorter
                // than the array; for example, 3 entries with one null give 2 SubscriptionInfo
                // items.
                List<SubscriptionInfo> result = new ArrayList<>();
                for (int i = 0; i < subs.length(); i++) {
                    JSONObject sub = subs.optJSONObject(i);
                    if (null != sub) {
                        result.add(new SubscriptionInfo(sub));
                    }
                }

                callback.onResult(JoypleResult.GetSuccessResult(result));
            }
        }));
    }
    //endregion

    //region 월 결제 한도
    //region 유저 월 결제 한도 설정
    public static void updatePaymentLimit(String userKey, String currencyCode, Double price, IJoypleResultCallback<JSONObject> callback) {
        // The character ID falls back to an empty string when there is no current character or
        // when its ID is null, so the request never carries a null ID.
        JoypleGameCharacter curCharacterInfo = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();

        String characterId;
        if (curCharacterInfo == null || curCharacterInfo.getCharacterId() == null) {
            characterId = "";
        } else {
            characterId = curCharacterInfo.getCharacterId();
        }


        // Sent as a JSON body with the API request type; price goes in as the Double the caller
        // gave.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_PAY_LIMITS_UPDATE_API)
                .method(HttpMethod.POST)
                .requestType(HttpRequestType.API)
                .contentType(HttpContentType.JSON)
                .addParameter(USERKEY_PARAMETER_KEY, userKey)
                .addParameter("currency_code", currencyCode)
                .addParameter("price", price)
                .addParameter("game_character_id", characterId)
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "updatePaymentLimit", callback));
    }
    //endregion

    //region 유저 월 결제 한도 조회
    public static void requestPaymentLimitInfo(String userKey, IJoypleResultCallback<JSONObject> callback) {

        // The same empty-string fallback for the character ID as the limit update, so both calls
        // address the same user and character pair.
        JoypleGameCharacter curCharacterInfo = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();

        String characterId;
        if (curCharacterInfo == null || curCharacterInfo.getCharacterId() == null) {
            characterId = "";
        } else {
            characterId = curCharacterInfo.getCharacterId();
        }

        // A GET whose user key and character ID travel as query parameters.
        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(GALVANO_BILL_PAY_LIMITS_CONFIG_API)
                .method(HttpMethod.GET)
                .requestType(HttpRequestType.API)
                .addParameter(USERKEY_PARAMETER_KEY, userKey)
                .addParameter("game_character_id", characterId)
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestPaymentLimitInfo", callback));
    }
    //endregion
    //endregion


    //region 라운지 API
    public static void requestLoungeUserGames(String userKey, IJoypleResultCallback<JSONObject> callback) {
        // String.replace swaps every {userkey} occurrence; a null userKey makes replace throw
        // NullPointerException before any request is built.
        final String loungeApiUrl = GALVANO_BILL_LOUNGE_USER_GAMES_API.replace("{userkey}", userKey);

        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(loungeApiUrl)
                .method(HttpMethod.GET)
                .requestType(HttpRequestType.AUTHORIZATION)
                .build();

        // The lounge responses go through LoungeResponseHandler rather than ServerResponseHandler.
        JoypleHttpCall.call(request, new LoungeResponseHandler(TAG + "requestLoungeUserGames", callback));
    }

    public static void requestLoungePoint(String service_user_id, IJoypleResultCallback<JSONObject> callback) {
        // The service user ID is placed into the URL path, and the request carries no other
        // parameters.
        final String loungeApiUrl = GALVANO_BILL_LOUNGE_POINT_API.replace("{service_user_id}", service_user_id);

        final JoypleHttpRequest request = new JoypleHttpRequest.Builder(loungeApiUrl)
                .method(HttpMethod.GET)
                .requestType(HttpRequestType.AUTHORIZATION)
                .build();

        JoypleHttpCall.call(request, new LoungeResponseHandler(TAG + "requestLoungePoint", callback));
    }

    //endregion

    private static void requestSaveReceiptRetry(JoypleHttpRequest request, IJoypleResultCallback<JSONObject> callback) {
        // Runs on a new thread because each attempt is a blocking call and the loop sleeps between
        // attempts. The callback is therefore invoked on this worker thread, not the caller's
        // thread.
        new Thread(() -> {
            // These hold the outcome of the most recent attempt; the error code and type reported
            // on failure are those last recorded.
            JSONObject resultJson = null;
            boolean isSuccess = false;
            int errorCode = 0;
            String errorType = "";

            for (int retryCount = 0; retryCount < RETRY_PAY_RECEIPT_COUNT; retryCount++) {
                // Sends the same request each time and waits for the response; a null result means
                // no parsed server response.
                resultJson = JoypleHttpCall.get(request);

                // No response is treated as retryable: error code 5 is recorded and the loop
                // always goes on to the next attempt.
                if (resultJson == null) {
                    // 서버 응답 없음
                    errorCode = 5;
                } else if (resultJson.optInt("status") == 1) {
                    isSuccess = true;
                    break;
                } else {
                    // A response whose status is not 1 carries its error code and type in the
                    // error object; these overwrite any earlier values.
                    errorCode = resultJson.optJSONObject("error").optInt("errorCode");
                    errorType = resultJson.optJSONObject("error").optString("errorType");

                    // Error codes that BillingUtils does not list as retryable stop the loop at
                    // once, so the failure is reported without waiting.
                    if (!BillingUtils.IsSaveReceiptRetry(errorCode)) {
                        break;
                    }
                }

                // No wait follows the last attempt. With retryCount 5 and a limit of 6, the loop
                // ends straight after the call.
                if (retryCount < RETRY_PAY_RECEIPT_COUNT - 1) {
                    int nextRetryCount = retryCount + 1;
                    // The delay grows linearly: after attempt index 0 it is 1000 × 1 = 1000 ms,
                    // and after index 4 it is 1000 × 5 = 5000 ms.
                    long delayTime = RETRY_PAY_RECEIPT_CALL_THREAD_TIME * nextRetryCount;
                    try {
                        JoypleLogger.d(TAG + "Save Receipt ErrorCode : " + errorCode + ", Retry count :" + nextRetryCount + ", delayTime : " + delayTime);
                        Thread.sleep(delayTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On success, the full response JSON from the successful attempt is passed on, not
            // just a part of it.
            if (isSuccess) {
                JoypleLogger.d(TAG + "pay receipt Success");
                callback.onResult(JoypleResult.GetSuccessResult(resultJson));
            } else {
                JoypleLogger.d(TAG + "pay receipt Fail");

                // If every attempt got no response, errorCode is 5, and errorType keeps the value
                // from the last real error response, or stays empty if there was none.
                callback.onResult(JoypleResult.GetFailResult(errorCode, errorType));
            }
        }).start();
    }

}
