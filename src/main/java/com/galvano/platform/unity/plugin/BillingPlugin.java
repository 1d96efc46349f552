/*
 * Exposes the Joyple billing calls as static entry points for Unity. Each method logs its
 * arguments, hands parsed input to Joyple.Billing, and in the completion callback turns the
 * JoypleResult into a UnitySendObject keyed by the caller's callbackId. Replies start from
 * CreateDefaultSendObjectBuilder, so status and error fields follow the result, and data for a
 * successful call is added under method-specific keys. Custom payment UI takes two steps:
 * SetCustomPaymentUIProvider stores each PaymentUIController under a fresh UUID that it sends to
 * Unity, and ExecutePaymentUIEvent later finds the controller by that id and runs the chosen
 * action.
 */
package com.galvano.platform.unity.plugin;

import android.content.Intent;

import com.galvano.platform.Joyple;
import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.JoypleBillingService;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.LoungePointInfo;
import com.galvano.platform.billing.model.RestoreItemInfo;
import com.galvano.platform.billing.model.SubscriptionInfo;
import com.galvano.platform.billing.ui.select.event.PaymentUIController;
import com.galvano.platform.billing.ui.select.event.PaymentUIEvent;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.unity.UnityCommon;
import com.galvano.platform.unity.UnitySendObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingPlugin extends UnityCommon {
    private static final String TAG = JoypleUtil.GetClassTagName(BillingPlugin.class);

    /**
     * Holder idiom: the instance is created when GetInstance first touches this class, and JVM
     * class initialization guarantees that happens once.
     */
    private static final class BillingPluginHolder {
        public static final BillingPlugin instance = new BillingPlugin();
    }
    public static BillingPlugin GetInstance() { return BillingPluginHolder.instance; }

    /**
     * The provider callback puts controllers here and ExecutePaymentUIEvent reads them; a
     * ConcurrentHashMap lets those happen on different threads without extra locking.
     */
    private final Map<String, PaymentUIController> mPaymentUIControllerMap = new ConcurrentHashMap<String, PaymentUIController>();

    /**
     * The config JSON string is parsed by BillingConfig.builder, and the reply carries only status
     * and error fields.
     */
    public static void Init(String callbackId, String strBillingConfigJson) {
        JoypleLogger.v(TAG +"Init ( callbackId : %s, jsonBillingConfig : %s)", callbackId, strBillingConfigJson);

        BillingConfig billingConfig = BillingConfig.builder(strBillingConfigJson).build();
        Joyple.Billing.Init(BillingPlugin.getActivity(), billingConfig, (JoypleResult<Void> result) -> {
            UnitySendObject unitySendObject = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "Init(callbackId, jsonBillingConfig)", result).build();
            unitySendObject.SendUnityMessage();
        });
    }

    public static void SetCustomPaymentUIProvider(String callbackId, boolean bUseCustomUI) {

        JoypleLogger.v(TAG +"SetCustomPaymentUIProvider ( callbackId : %s , useCustomUI : %s)", callbackId, bUseCustomUI);
        // Disabling clears the provider and replies at once with status 1, keep-callback true and
        // no response data.
        if(bUseCustomUI == false){
            Joyple.Billing.setCustomPaymentUIProvider(null);
            UnitySendObject unitySendObject = new UnitySendObject.Builder(callbackId, 1, true)
                    .methodName("SetCustomPaymentUIProvider(callbackID)")
                    .logTag(TAG).build();
            unitySendObject.SendUnityMessage();
        } else {
            // This callback runs each time billing asks for the payment choice UI. Every run sends
            // Unity a new message on the same callbackId with is_keep_callback true, so one
            // callbackId can receive many replies.
            Joyple.Billing.setCustomPaymentUIProvider((PaymentUIController paymentUIController) -> {
                try {
                    JSONObject jsonobj = new JSONObject();

                    // The random id is the only handle Unity gets for this controller; Unity has
                    // to pass it back to ExecutePaymentUIEvent to act on it.
                    String uniqId = UUID.randomUUID().toString();
                    GetInstance().mPaymentUIControllerMap.put(uniqId, paymentUIController);

                    jsonobj.put("uniq_id", uniqId);
                    jsonobj.put("product_name", paymentUIController.getProductName());
                    jsonobj.put("product_display_price", paymentUIController.getProductDisplayPrice());
                    jsonobj.put("external_benefit_badge", paymentUIController.getExternalBenefitBadge());
                    jsonobj.put("external_benefit_description", paymentUIController.getExtranlBenefitDescription());

                    UnitySendObject unitySendObject = new UnitySendObject.Builder(callbackId, 1, true)
                            .methodName("SetCustomPaymentUIProvider(callbackID)")
                            .responseData(jsonobj)
                            .logTag(TAG).build();
                    unitySendObject.SendUnityMessage();
                }catch (Exception jsonE) {
                    JoypleLogger.e(TAG + "SetCustomPaymentUIProvider - JSONException : " + jsonE.getMessage());
                }
            });
        }
    }

    /**
     * The integer is converted by PaymentUIEvent.fromInt and routed to executeMarket,
     * executeExternal or cancel. An id not found in the map is logged and ignored, as is any other
     * event value.
     */
    public static void ExecutePaymentUIEvent(String uniqId, int paymentUIEvent) {
        JoypleLogger.v(TAG+"ExecutePaymentUIEvent ( uniqId : %s , eventType : %s )",uniqId,paymentUIEvent);

        PaymentUIEvent uiEvent = PaymentUIEvent.fromInt(paymentUIEvent);
        PaymentUIController uiController = BillingPlugin.GetInstance().mPaymentUIControllerMap.get(uniqId);
        if(uiController == null) {
            JoypleLogger.e(TAG + "ExecutePaymentUIEvent - uiController is null ( uniqId : %s )", uniqId);
            return;
        }

        switch (uiEvent) {
            case MARKET:
                uiController.executeMarket();
                break;
            case EXTERNAL:
                uiController.executeExternal();
                break;
            case CANCEL:
                uiController.cancel();
                break;
            default:
                JoypleLogger.e(TAG + "ExecutePaymentUIEvent - Unknown PaymentUIEvent ( eventType : %s )", paymentUIEvent);
                break;
        }
    }

    public static void RequestMarketCountryCode(String callbackId) {
        JoypleLogger.v(TAG +"RequestMarketCountryCode ( callbackId : %s )", callbackId);

        // On success the country code is sent under "market_country_code"; on failure only status
        // and error fields go out.
        Joyple.Billing.RequestMarketCountryCode((JoypleResult<String> result) -> {
            UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestMarketCountryCode(callbackId)", result);

            if(result.isSuccess() == true) {
                Map<String, Object> responseData = new HashMap<>();
                responseData.put("market_country_code", result.getContent());
                unitySendObjectBuilder.responseData(responseData);
            }

            UnitySendObject unitySendObject = unitySendObjectBuilder.build();
            unitySendObject.SendUnityMessage();
        });
    }

    public static void RestoreItems(String callbackId) {
        JoypleLogger.v(TAG +"RestoreItems ( callbackId : %s )", callbackId);

        // If a successful result has null content, an empty RestoreItemInfo is used instead, so
        // Unity still receives the data object built by getInfoJson.
        Joyple.Billing.RestoreItems(BillingPlugin.getActivity(),(JoypleResult<RestoreItemInfo> result) -> {
            UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RestoreItems(callbackId)", result);
            if(result.isSuccess() == true) {
                RestoreItemInfo restoreInfo = result.getContent();
                if(restoreInfo ==  null)
                    restoreInfo = new RestoreItemInfo();
                unitySendObjectBuilder.responseData(restoreInfo.getInfoJson());
            }

            UnitySendObject unitySendObject = unitySendObjectBuilder.build();
            unitySendObject.SendUnityMessage();
        });
    }

    public static void RestoreSubscriptionItems(String callbackId) {
        JoypleLogger.v(TAG + "RestoreSubscriptionItems ( callbackId : %s )", callbackId);
        // Works like RestoreItems but is called without an activity.
        Joyple.Billing.RestoreSubscriptionItems((JoypleResult<RestoreItemInfo> result) -> {
            UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RestoreSubscriptionItems(callbackID)", result);
            if(result.isSuccess() == true) {
                RestoreItemInfo restoreInfo = result.getContent();
                if(restoreInfo ==  null)
                    restoreInfo = new RestoreItemInfo();
                unitySendObjectBuilder.responseData(restoreInfo.getInfoJson());
            }

            UnitySendObject unitySendObject = unitySendObjectBuilder.build();
            unitySendObject.SendUnityMessage();
        });
    }

    public static void QueryInventoryItemInfo(String callbackId, boolean isIncludeMarketInfo, String strSkuArray) {
        JoypleLogger.d(TAG+"QueryInventoryItemInfo ( callbackId : %s, sku_array : %s )", callbackId, strSkuArray);

        // A plain comma split without trimming: "sku1,sku2" gives ["sku1","sku2"], but "sku1,
        // sku2" keeps the leading space in " sku2". An empty string yields one empty SKU.
        String[] skuArray = strSkuArray.split(",");

        Joyple.Billing.QueryInventory(isIncludeMarketInfo, new ArrayList<String>(Arrays.asList(skuArray)) ,(JoypleResult<List<AItemInfo>> result) -> {
            UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "QueryInventoryItemInfo(callbackId, skus)", result);

            if(result.isSuccess() == true) {
                List<AItemInfo> listItemInfo = result.getContent();

                // Items are flattened into numbered keys instead of an array, in list order. For
                // example, two items give {"count":2,"item0":{...},"item1":{...}}.
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("count", listItemInfo.size());
                    int index = 0;
                    for(AItemInfo itemInfo : listItemInfo) {
                        JSONObject jObjItemInfo = itemInfo.getItemInfo();
                        jsonObject.put("item" + index, jObjItemInfo);
                        index++;
                    }
                    unitySendObjectBuilder.responseData(jsonObject);
                } catch (JSONException e) {

                }
            }

            UnitySendObject unitySendObject = unitySendObjectBuilder.build();
            unitySendObject.SendUnityMessage();
        });
    }

    public static void BuyItem(String callbackId, String strPurchaseRequest){
        JoypleLogger.v(TAG+"BuyItem ( callbackId : %s, purchaseRequestJson : %s)", callbackId, strPurchaseRequest);

        // The whole purchase request arrives as one JSON string and is parsed by
        // PurchaseRequest.builder.
        PurchaseRequest purchaseRequest = PurchaseRequest.builder(strPurchaseRequest).build();

        Joyple.Billing.BuyItem(BillingPlugin.getActivity(), purchaseRequest, (JoypleResult<String> result) -> {
            UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "BuyItem(callbackId, itemInfo)", result);

            if(result.isSuccess() == true) {
                Map<String, Object> responseData = new HashMap<>();
                // On success the content string is returned to Unity as "payment_key".
                responseData.put("payment_key", result.getContent());
                unitySendObjectBuilder.responseData(responseData);
            }

            UnitySendObject unitySendObject = unitySendObjectBuilder.build();
            unitySendObject.SendUnityMessage();
        });
    }

    public static void BuyItemWithExternalPurchase(String callbackId, String productId, String developerPayload) {
        JoypleLogger.v(TAG+"BuyItemWithExternalPurchase ( callbackId : %s, productId : %s, devlopePayload : %s )", callbackId, productId, developerPayload);

        // Unlike BuyItem, the request is assembled here from two separate arguments instead of
        // parsed from JSON.
        PurchaseRequest purchaseRequest = PurchaseRequest.builder()
                .productId(productId)
                .developerPayload(developerPayload)
                .build();

        Joyple.Billing.BuyItemWithExternalPurchase(BillingPlugin.getActivity(), purchaseRequest, (JoypleResult<String> result) -> {

            // The label passed here is what Unity receives as "method_name" for this call.
            UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "BuyItemWithExternalPayment(callbackId, itemInfo)", result);

            if(result.isSuccess() == true) {
                Map<String, Object> responseData = new HashMap<>();
                responseData.put("payment_key", result.getContent());
                unitySendObjectBuilder.responseData(responseData);
            }

            UnitySendObject unitySendObject = unitySendObjectBuilder.build();
            unitySendObject.SendUnityMessage();
        });
    }

    public static void RequestSubscriptions(String callbackId){
        JoypleLogger.v(TAG +"ReqeusetSubscriptions ( callbackId : %s )", callbackId);

        Joyple.Billing.RequestSubscriptions((JoypleResult<List<SubscriptionInfo>> result) -> {
            UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "ReqeusetSubscriptions(callbackID)", result);

            if(result.isSuccess() == true) {

                try {

                    List<SubscriptionInfo> listSubscriptionInfo = result.getContent();
                    // A null list is treated as empty, so a success always sends
                    // {"subscriptions":[...]}, possibly with an empty array.
                    if(listSubscriptionInfo ==  null)
                        listSubscriptionInfo = new ArrayList<SubscriptionInfo>();
                    JSONObject jsonObject = new JSONObject();

                    JSONArray subscriptions = new JSONArray();

                    for (SubscriptionInfo info : listSubscriptionInfo) {
                        // Each entry is the subscription's getRawData value, unchanged.
                        subscriptions.put(info.getRawData());
                    }

                    jsonObject.put("subscriptions", subscriptions);

                    unitySendObjectBuilder.responseData(jsonObject);

                } catch (JSONException e) {
                }
            }

            UnitySendObject unitySendObject = unitySendObjectBuilder.build();
            unitySendObject.SendUnityMessage();
        });
    }

    public static void ShowPaymentLimitUI(String callbackId) {
        JoypleLogger.v(TAG+"ShowPaymentLimitUI ( callbackId : %s )", callbackId);

        // The reply carries only status and error fields; the UI itself is shown by the billing
        // module.
        Joyple.Billing.ShowPaymentLimitUI(BillingPlugin.getActivity(),(JoypleResult<Void> result) -> {
            UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "ShowPaymentLimitUI(callbackID)", result);

            UnitySendObject unitySendObject = unitySendObjectBuilder.build();
            unitySendObject.SendUnityMessage();
        });
    }

    /**
     * 라운지 포인트 조회
     *
     * @param   callbackId  콜백 아이디
     */
    public static void RequestLoungePoint(String callbackId) {
        JoypleLogger.v(TAG+"RequestLoungePoint ( callbackId : %s )", callbackId);

        Joyple.Billing.RequestLoungePoint((JoypleResult<LoungePointInfo> result) -> {
            UnitySendObject.Builder unitySendObjectBuilder = UnitySendObject.CreateDefaultSendObjectBuilder(callbackId, "RequestLoungePoint(callbackId)", result);

            if(result.isSuccess() == true) {
                LoungePointInfo loungePointInfo = result.getContent();
                // A null LoungePointInfo is skipped, which leaves "data" as {}.
                if(loungePointInfo != null) {
                    unitySendObjectBuilder.responseData(loungePointInfo.getRawData());
                }
            }

            UnitySendObject unitySendObject = unitySendObjectBuilder.build();
            unitySendObject.SendUnityMessage();
        });
    }

    /**
     * 결제 Activity 결과 Callback
     *
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Passes the request code, result code and intent unchanged to the billing service
        // singleton; nothing is sent to Unity from here.
        JoypleBillingService.GetInstance().handleActivityResult(requestCode, resultCode, intent);
    }
}
