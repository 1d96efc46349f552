/*
 * Runs purchases and product lookups for a web-payment channel on top of BaseIabService. buyItem
 * first fetches crypto info and encrypts the user key with it. It then packs the request fields
 * into a nested bundle and opens a market web view through the proxy activity. The web view's
 * result bundle decides success, and a non-success result code triggers a restore query that can
 * still confirm the payment by its payment key. requestItemDetails picks one of two GET endpoints
 * on the billing server by how many product ids it gets, and both turn the JSON reply into
 * GalvanoItemInfo objects.
 */
package com.galvano.platform.billing.pg.galvano;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.JoypleIabAPI;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.pg.galvano.model.GalvanoItemInfo;
import com.galvano.platform.billing.pg.galvano.model.GalvanoPurchase;
import com.galvano.platform.billing.pg.galvano.model.GalvanoRequestItem;
import com.galvano.platform.billing.service.BaseIabService;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.CryptoUtil;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.user.JoypleGameCharacter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalvanoIabService extends BaseIabService {
    private static final String TAG = JoypleUtil.GetClassTagName(GalvanoIabService.class);

    /**
     * Paths appended to the billing server URL: the payment page opened in the web view, and the
     * single-item and multi-item info queries.
     */
    private static final String BUY_URL = "/pg/payment";
    private static final String INFO_URL = "/v1/pay/query/itemInfo";
    private static final String INFO_LIST_URL = "/v1/pay/query/itemInfoList";

    public GalvanoIabService() {
        JoypleLogger.d(TAG + "Start Joyctiy IAP Module");
    }

    @Override
    public ARequestItem createRequestItem(String userKey, PurchaseRequest request) {
        return new GalvanoRequestItem(userKey, request);
    }

    /**
     * This channel has no connection or setup step, so the callback gets success at once on the
     * caller's thread.
     */
    @Override
    public void startIabService(Activity activity, BillingConfig billingConfig, IJoypleResultCallback<Void> callback) {
        // success
        callback.onResult(JoypleResult.GetSuccessResult());
    }

    /**
     * Three asynchronous stages feed the callback in order: the crypto-info request, the web
     * view's activity result, and, on a non-success result code, a payment restore query.
     */
    @Override
    protected void buyItem(final Activity activity, final ARequestItem pRequestItem, final JSONObject consumePurchaserInfo, final IJoypleResultCallback<APurchase> callback) {
        // GetCryptInfo
        JoypleGameInfoManager.GetInstance().requestCrytInfo(result -> {
            // Without crypto info the user key cannot be encrypted, so the failure is passed on
            // before any UI is shown.
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }

            try {
                Bundle webBundle = new Bundle();
                // The outer bundle carries the page URL; the request fields go in a nested bundle
                // stored under the "parmas" key further down.
                webBundle.putString("joyple_webview_url", JoypleServer.getInstance().getBillServerUrl() + BUY_URL);

                // bundle 만들기
                Bundle bundle = new Bundle();
                bundle.putString("client_secret", JoypleGameInfoManager.GetInstance().getClientSecret());
                // Concatenating with "" turns whatever getMarketCode returns into a string for the
                // bundle.
                bundle.putString("market_code", JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(true) + "");
                bundle.putString("product_id", pRequestItem.getProductId());
                bundle.putString("product_name", pRequestItem.getProductName());
                bundle.putString("extra_data", pRequestItem.toExtraJSONString());
                bundle.putString("lan", DeviceUtilsManager.getDeviceLanguage(activity));
                // The page is put in sandbox mode ("1") whenever the game is not on the live
                // server, and gets "0" on live.
                bundle.putString("is_sandbox", JoypleGameInfoManager.GetInstance().isLiveServer() ? "0" : "1");
                bundle.putString("country", JoypleGameInfoManager.GetInstance().getBillingCountryCode());

                // 유저 키
                String userkey = CryptoUtil.AesEncryptWithCryptoInfo(pRequestItem.getUserKey(), result.getContent());
                bundle.putString("userkey", userkey);

                JoypleGameCharacter joypleCharInfo = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();
                // A missing character, or a character without id or name, is sent as empty strings
                // rather than leaving the keys out.
                String characterId = joypleCharInfo != null && joypleCharInfo.getCharacterId() != null ? joypleCharInfo.getCharacterId() : "";
                String characterName = joypleCharInfo != null && joypleCharInfo.getName() != null ? joypleCharInfo.getName() : "";

                bundle.putString("character_id", characterId);
                bundle.putString("character_name", characterName);

                // Webview with bundle.
                webBundle.putBundle("parmas", bundle);

                // Start
                Intent intent = new Intent(activity, Class.forName("com.galvano.platform.common.webview.model.MarketWebViewActivity"));
                intent.putExtras(webBundle);

                JoypleProxyActivity.RunJoypleActivity(activity, intent, new JoypleProxyActivity.ActivityListenerOnActivityResult() {
                    @Override
                    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
                        Bundle parentBundle = null;
                        // Extras are read only when a result intent exists, so parentBundle stays
                        // null when the activity returns no data.
                        if (pData != null && pData.getExtras() != null)
                            parentBundle = pData.getExtras();

                        // 결과전달
                        if (pResultCode == 1) {
                            if (parentBundle != null) {
                                boolean success = parentBundle.getBoolean("success");
                                if (!success) {
                                    int errorCode = parentBundle.getInt("error_code");
                                    String errorType = parentBundle.getString("error_type");
                                    callback.onResult(JoypleResult.GetFailResult(errorCode, errorType));
                                    return;
                                }

                                // The payment key returned by the page is stored on the request
                                // item, so the GalvanoPurchase built from it carries that key.
                                String paymentKey = parentBundle.getString("payment_key");
                                pRequestItem.setPaymentKey(paymentKey);
                                APurchase purchase = new GalvanoPurchase(pRequestItem);
                                callback.onResult(JoypleResult.GetSuccessResult(purchase));
                            }
                        } else {
                            // fail: check whether the payment was completed anyway
                            if (parentBundle == null) {
                                callback.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
                                return;
                            }

                            Bundle failParentBundle = parentBundle;

                            // The page can report failure after the payment has gone through; the
                            // restore query for the billing user returns the payment keys the
                            // server knows, and the purchase still counts if this page's key is
                            // among them.
                            JoypleIabAPI.requestPaymentFailRestore(JoypleGameInfoManager.GetInstance().getBillingUser(), billingResult -> {
                                if (!billingResult.isSuccess()) {
                                    callback.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
                                    return;
                                }

                                String paymentKey = failParentBundle.getString("payment_key");

                                // Example: the restore reply yields keys k1 and k2 and the page
                                // returned k2, so a purchase for k2 is reported; if the page
                                // returned k3, or no key, the result is the -501 cancel.
                                if (BillingUtils.GetPaymentKeys(billingResult.getContent().optString("payment_key")).contains(paymentKey)) {
                                    pRequestItem.setPaymentKey(paymentKey);
                                    APurchase purchase = new GalvanoPurchase(pRequestItem);
                                    callback.onResult(JoypleResult.GetSuccessResult(purchase));
                                } else {
                                    callback.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(JoypleResult.GetFailResult(-610, "Crypto Info error."));
            }
        });
    }

    // 아이템 정보 얻기
    @Override
    public void requestItemDetails(boolean subsreport, List<String> productIds, IJoypleResultCallback<List<AItemInfo>> resultCallback) {
        // An empty id list is answered with an empty success list and no server call.
        if (productIds.isEmpty()) {
            resultCallback.onResult(JoypleResult.GetSuccessResult(new ArrayList<>()));
        } else if (productIds.size() == 1) {
            // A single id uses the single-item endpoint, which returns one item_info object.
            requestItemDetail(productIds.get(0), resultCallback);
        } else {
            // Several ids use the list endpoint, and its reply is filtered so only requested
            // products are passed on.
            requestItemDetailWithList(productIds, listResult -> {
                if (!listResult.isSuccess()) {
                    resultCallback.onResult(listResult);
                    return;
                }

                // The set gives constant-time membership checks; for a request of a and b and a
                // reply of a, b and c, the result is a and b in the reply's order.
                Set<String> targetIds = new HashSet<>(productIds);
                List<AItemInfo> resultIteminfo = new ArrayList<>();

                if (listResult.getContent() != null) {
                    for (AItemInfo item : listResult.getContent()) {
                        if (targetIds.contains(item.getProductId())) {
                            resultIteminfo.add(item);
                        }
                    }
                }

                resultCallback.onResult(JoypleResult.GetSuccessResult(resultIteminfo));
            });
        }
    }

    /**
     * Queries one product; on success the list holds one GalvanoItemInfo built from item_info when
     * the reply has content, and is empty otherwise.
     */
    private void requestItemDetail(String productId, IJoypleResultCallback<List<AItemInfo>> resultCallback) {
        String serverUrl = JoypleServer.getInstance().getBillServerUrl() + INFO_URL;
        JoypleHttpCall.call(
                new JoypleHttpRequest.Builder(serverUrl)
                        .method(HttpMethod.GET)
                        .addParameter("client_secret", JoypleGameInfoManager.GetInstance().getClientSecret())
                        .addParameter("market_code", JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(true))
                        .addParameter("country_code", JoypleGameInfoManager.GetInstance().getBillingCountryCode())
                        .addParameter("product_id", productId)
                        .addParameter("platform_device_type", "MOBILE")
                        .build(),
                new ServerResponseHandler(TAG + "requestItemDetail", result -> {
                    // Server failures are rewrapped so the caller gets a failed result of the list
                    // type.
                    if (!result.isSuccess()) {
                        resultCallback.onResult(JoypleResult.GetFailResult(result));
                        return;
                    }

                    List<AItemInfo> resultIteminfo = new ArrayList<>();
                    JSONObject resultData = result.getContent();
                    if (resultData != null) {
                        resultIteminfo.add(new GalvanoItemInfo(resultData.optJSONObject("item_info")));
                    }
                    resultCallback.onResult(JoypleResult.GetSuccessResult(resultIteminfo));
                }));
    }

    /**
     * Queries several products at once and returns one GalvanoItemInfo per element of the reply's
     * item_info array, in reply order; filtering to the requested ids is left to
     * requestItemDetails.
     */
    private void requestItemDetailWithList(List<String> productIds, IJoypleResultCallback<List<AItemInfo>> resultCallback) {
        String serverUrl = JoypleServer.getInstance().getBillServerUrl() + INFO_LIST_URL;
        JoypleHttpCall.call(
                new JoypleHttpRequest.Builder(serverUrl)
                        .method(HttpMethod.GET)
                        .addParameter("client_secret", JoypleGameInfoManager.GetInstance().getClientSecret())
                        .addParameter("market_code", JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(true))
                        .addParameter("country_code", JoypleGameInfoManager.GetInstance().getBillingCountryCode())
                        .addParameter("product_ids", String.join(",", productIds))
                        .addParameter("platform_device_type", "MOBILE")
                        .build(),
                new ServerResponseHandler(TAG + "requestItemDetailWithList", result -> {
                    if (!result.isSuccess()) {
                        resultCallback.onResult(JoypleResult.GetFailResult(result));
                        return;
                    }

                    List<AItemInfo> resultIteminfo = new ArrayList<>();
                    JSONObject resultData = result.getContent();
                    if (resultData != null) {
                        JSONArray itemInfoArray = result.getContent().optJSONArray("item_info");
                        // A reply without an item_info array yields an empty success list rather
                        // than a failure.
                        if (itemInfoArray != null) {
                            for (int i = 0; i < itemInfoArray.length(); ++i) {
                                resultIteminfo.add(new GalvanoItemInfo(itemInfoArray.optJSONObject(i)));
                            }
                        }
                    }
                    resultCallback.onResult(JoypleResult.GetSuccessResult(resultIteminfo));
                }));
    }
}
