/*
 * Wraps the IapPlugin in-app billing plugin behind IIabService and turns its JSON command and
 * payment callbacks into IabInventory, IabPurchase and IabResult objects for the listener
 * interfaces. consume, launchPurchaseFlow and queryInventoryAsync each call startIabService first,
 * which creates the plugin and then calls back; the operation's own request is sent from that
 * callback. Command requests such as product info and consumption are built by CommandBuilder from
 * mAppId and the shared mProductIds array, and their results go to the static
 * mQueryInventoryListener, so queryInventoryAsync must have set that listener before a command
 * response arrives. Payment results go straight to the listener passed in. Store failures are
 * mapped onto codes such as -2000 and -2011 to -2014.
 */
package com.galvano.platform.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvano.android.utils.JoypleLogger;
import com.galvano.platform.Galvano;
import com.galvano.platform.billing.IIabCallback.OnConsumeListener;
import com.galvano.platform.billing.IIabCallback.OnInitListener;
import com.galvano.platform.billing.IIabCallback.OnPurchaseListener;
import com.galvano.platform.billing.IIabCallback.OnQueryInventoryListener;
import com.galvano.platform.billing.tstoreutil.helper.CommandBuilder;
import com.galvano.platform.billing.tstoreutil.helper.ConverterFactory;
import com.galvano.platform.billing.tstoreutil.helper.ParamsBuilder;
import com.galvano.platform.billing.tstoreutil.pdu.Command;
import com.galvano.platform.billing.tstoreutil.pdu.Response;
import com.galvano.platform.billing.tstoreutil.pdu.Response.Product;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapPlugin.RequestCallback;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.helper.PaymentParams;

import java.util.ArrayList;
import java.util.List;

/**
 * T스토어 인앱결재 서비스
 */
class OneStoreIabService implements IIabService
{
    private final static String TAG = "[OneStoreIabService] ";

    /**
     * Static, so one plugin is shared by every instance; startIabService sets it, stopIabService
     * clears it, and isIabServiceInitialized reports whether it is null.
     */
    private static IapPlugin mIapPlugin;
    /**
     * Static listener that onestoreSendCommand reports its failures and inventory results to,
     * including on the consume path; only queryInventoryAsync assigns it.
     */
    private static OnQueryInventoryListener mQueryInventoryListener;

    private String mRequestId;
    /**
     * Lets startIabService skip plugin creation; set true only after the plugin was created, and
     * reset by a failed creation and by stopIabService.
     */
    private boolean sInitialized;
    /**
     * Last codes and messages seen in the command and payment callbacks; callbacks write them, and
     * they are read for logging and when building IabResult objects.
     */
    private int sendCommandResCode, sendPaymentResCode;
    private String sendCommandResMsg, sendPaymentResMsg;
    /**
     * Inventory built from the latest successful product-info response; it is not cleared between
     * calls, so a later success for another command method reports this same object.
     */
    private IabInventory iabInventory;
    /**
     * First product of the latest successful change-properties response, held as an IabPurchase
     * with only kind and product id filled in.
     */
    private IabPurchase consumePurchase;
    /**
     * Purchase built from the latest successful payment response.
     */
    private IabPurchase paymentPurchase;

    
    /**
     * Store result code that marks success; payment responses compare against the same literal.
     */
    private final String RESPONSE_SUCCESS_CODE =  "0000";
    
    /**
     * Builds the JSON command strings and is reused for every request.
     */
    private CommandBuilder mBuilder = new CommandBuilder();
    /**
     * Product ids for the next command; consume and queryInventoryAsync fill it just before
     * sending, and makeCommandRequestParams reads it.
     */
    private String             mProductIds[];
    
    // Command method / action declaration
    private final String COMMAND_METHOD_REQUEST_PRODUCT_INFO      = "request_product_info";
    private final String COMMAND_METHOD_REQUEST_PURCHASE_HISTORY  = "request_purchase_history";
    private final String COMMAND_METHOD_CHANGE_PRODUCT_PROPERTIES = "change_product_properties";
    private final String COMMAND_METHOD_CHECK_PURCHASABILITY      = "check_purchasability";
    private final String COMMAND_ACTION_CANCEL_SUBSCRIPTION       = "cancel_subscription";
    private final String COMMAND_ACTION_SUBTRACT_POINTS           = "subtract_points";


    private final Activity mActivity;
    /**
     * Store app id taken from the cpId argument; it is sent as the app id in every command and
     * payment request.
     */
    private final String mAppId;

    /**
     * Only stores its arguments; the plugin is not created until startIabService runs.
     */
    OneStoreIabService(Activity activity, String cpId) {
        mActivity = activity;
        mAppId = cpId;
    }

    private String getIabPluginMode() {
        return  Galvano.isOneStoreIapReleaseMode() ? "release" : "development";
    }
    
    /**
     * make command request parameter params
     * @param method
     * @param action
     */
    private String makeCommandRequestParams(String method, String action) {

        // Compares method with each Command value's method string. action is used only for
        // change_product_properties, and an unmatched method yields null, which
        // onestoreSendCommand passes unchanged to the plugin.
        if (Command.request_product_info.method().equals(method)) {
            return mBuilder.requestProductInfo(mAppId);
        } else if (Command.request_purchase_history.method().equals(method)) {
            // This branch and the two below read mProductIds, so the array must be filled first;
            // product info needs only the app id.
            return mBuilder.requestPurchaseHistory(mAppId, mProductIds);
        } else if (Command.change_product_properties.method().equals(method)) {
            return mBuilder.chnageProductProperties(mAppId, action, mProductIds);
        } else if (Command.check_purchasability.method().equals(method)) {
            return mBuilder.checkPurchasability(mAppId, mProductIds);
        }

        return null;
    }

    /**
     * Each optional value that is null or empty is still put as an empty string, so all four keys
     * are always present; for example, a null tid still adds the key tid with the value "".
     */
    private String makePaymentRequestParams(String productId, String productName, String tid, String bpInfo) {

        ParamsBuilder builder = new ParamsBuilder();

        builder.put("appid", mAppId).put("product_id", productId);

        if (TextUtils.isEmpty(productName) == false) {
            builder.put("product_name", productName);
        } else {
            builder.put("product_name", "");
        }

        if (TextUtils.isEmpty(tid) == false) {
            builder.put("tid", tid);
        } else {
            builder.put("tid", "");
        }

        if (TextUtils.isEmpty(bpInfo) == false) {
            builder.put("bpinfo", bpInfo);
        } else {
            builder.put("bpinfo", "");
        }

        return builder.build();
    }

    
    /**
     * Sends one command and routes its outcomes to mQueryInventoryListener, except a successful
     * change_product_properties, which only stores consumePurchase. Results arrive through
     * RequestCallback; the returned Bundle only identifies the request.
     */
    private void onestoreSendCommand(String mMethodParam, String mActionParam) {
        
        String json = makeCommandRequestParams(mMethodParam, mActionParam);
        
        JoypleLogger.d(TAG + " onestoreSendCommand : json :" + json);

        // Without a plugin, the failure is reported at once as -2000 and no JSON is sent.
        if (mIapPlugin == null) {
            mQueryInventoryListener.fail(new IabResult(-2000, "ONESTORE_DEFAULT_ERROR(IapPlugin null)", mActivity));
        } else {

                Bundle req = mIapPlugin.sendCommandRequest(json, new RequestCallback() {
                    
                    @Override
                    public void onResponse(IapResponse response) {
                                                
                        // A null response or one with zero content length is treated as the
                        // unusual case, -2011.
                        if (response != null && response.getContentLength() != 0) {

                            String json = response.getContentToString();
                            // A null Response from the shared converter means the body could not
                            // be parsed, and this is reported as -2012.
                            Response res = ConverterFactory.getConverter().fromJson(json);
                            if (res == null) {
                                JoypleLogger.d(TAG + " onestoreSendCommand : invaild response data");

                                sendCommandResCode = -2012;

                                mQueryInventoryListener.fail(new IabResult(sendCommandResCode, "ONESTORE_INVAILD_RESPONSE_DATA", mActivity));
                                
                            } else {
                                // Only the exact code "0000" counts as success; any other code
                                // goes to the numeric error branch below.
                                if (res.result.code.equals(RESPONSE_SUCCESS_CODE)) {
                                    
                                    if (mMethodParam.equals(COMMAND_METHOD_REQUEST_PRODUCT_INFO)) {

                                        // A fresh inventory replaces the previous one. It keeps
                                        // only products whose validity is 0 and whose kind is
                                        // exactly "consumable", with the price stored in its
                                        // string form.
                                        iabInventory = new IabInventory();
                                        for (Product product : res.result.product) {
                                            if (product.validity == 0) {

                                                if ("consumable".equals(product.kind)) {
                                                    IabSkuDetails mIabSkuDetails = new IabSkuDetails(product.type, product.id, product.name, product.kind, ""
                                                            + product.price, product.validity);

                                                    iabInventory.addSkuDetails(mIabSkuDetails);
                                                }
                                            }
                                        }

                                    } else if (mMethodParam.equals(COMMAND_METHOD_CHANGE_PRODUCT_PROPERTIES)) {
                                        
                                        // Only the first product of the response is used, and the
                                        // method returns here, so the query listener is not called
                                        // for this command.
                                        consumePurchase = new IabPurchase(res.result.product.get(0).kind,
                                                res.result.product.get(0).id, "", "", "", "");
                                        return;
                                    }

                                    // Reached on success for product info and for any method other
                                    // than change-properties; 1 is stored as the success code.
                                    sendCommandResCode = 1;
                                    sendCommandResMsg = res.result.message;

                                    // A null inventory means no product-info response has
                                    // succeeded yet, and this is reported as -2000.
                                    if (iabInventory == null) {
                                        mQueryInventoryListener.fail(new IabResult(-2000, "ONESTORE_DEFAULT_ERROR", mActivity));
                                    } else {
                                        JoypleLogger.d(TAG + " onestoreSendCommand queryInventoryAsync success : sendCommandResCode :" + sendCommandResCode);
                                        JoypleLogger.d(TAG + " onestoreSendCommand success json data ::" + response.getContentToString());
                                        mQueryInventoryListener.success(iabInventory);
                                    }

                                } else {

                                    JoypleLogger.d(TAG + " onestoreSendCommand : response.result.code : " + res.result.code);

                                    // The store's code string must be numeric, or parseInt throws
                                    // inside the callback; for example, "0100" is reported as 100.
                                    sendCommandResCode = Integer.parseInt(res.result.code);
                                    sendCommandResMsg = res.result.message;

                                    mQueryInventoryListener.fail(new IabResult(sendCommandResCode, sendCommandResMsg, mActivity));

                                }
                            }

                        } else {
                            JoypleLogger.d(TAG + " launchPurchaseFlow : Unusual error case");
                            sendCommandResCode = -2011;
                            mQueryInventoryListener.fail(new IabResult(sendCommandResCode, "ONESTORE_UNUSUAL_ERROR_CASE", mActivity));

                        }
                    }

                    @Override
                    public void onError(String identifier, String resCodeStr,  String resMsg) {
                        
                        JoypleLogger.d(TAG + " onestoreSendCommand : error : onError() identifier:" + identifier + " code:" + resCodeStr + " msg:" + resMsg);

                        // Adds an offset to the plugin error code: codes -1 to -6 get 2200 and all
                        // others get 2000. For example, "-3" becomes 2197 and "-10" becomes 1990.
                        sendCommandResCode = Integer.parseInt(resCodeStr);
                        if(sendCommandResCode <= -1 && -7 < sendCommandResCode){
                            sendCommandResCode += 2200;
                        }else {
                            sendCommandResCode += 2000; // joyple Ext Errorcode
                        }
                        sendCommandResMsg = resMsg;
                        
                        // The mapped code picks the message. Codes -2011 to -2014 get the fixed
                        // texts used elsewhere in this method (an input of -4011 maps to -2011),
                        // and any other code keeps the plugin's message.
                        if(sendCommandResCode == -2011){
                            mQueryInventoryListener.fail(new IabResult(sendCommandResCode, "ONESTORE_UNUSUAL_ERROR_CASE", mActivity));
                        }else if(sendCommandResCode == -2012){
                            mQueryInventoryListener.fail(new IabResult(sendCommandResCode, "ONESTORE_INVAILD_RESPONSE_DATA", mActivity));
                        }else if(sendCommandResCode == -2013){
                            mQueryInventoryListener.fail(new IabResult(sendCommandResCode, "ONESTORE_REQUEST_FAILED_BUNDLE_NULL", mActivity));
                        }else if(sendCommandResCode == -2014){
                            mQueryInventoryListener.fail(new IabResult(sendCommandResCode, "ONESTORE_REQUEST_FAILED_REQUEST_ID_NULL", mActivity));
                        }else{
                            mQueryInventoryListener.fail(new IabResult(sendCommandResCode, sendCommandResMsg, mActivity));
                        }  
                    }                   
                });
            
                // A null Bundle means the request was not accepted, and this is reported as -2013.
                if (req == null) {
                    
                    JoypleLogger.d(TAG + " onestoreSendCommand : req == null");

                    sendCommandResCode = -2013;

                    mQueryInventoryListener.fail(new IabResult(sendCommandResCode, "ONESTORE_REQUEST_FAILED_BUNDLE_NULL", mActivity));
                    
                } else {

                    // The id under "req.id" is only checked and logged; a null or empty id is
                    // reported as -2014.
                    String requestId = req.getString("req.id");

                    if (requestId == null || requestId.length() == 0) {
                        
                        JoypleLogger.d(TAG + " onestoreSendCommand : id null");
                        
                        sendCommandResCode = -2014;
                        
                        mQueryInventoryListener.fail(new IabResult(sendCommandResCode, "ONESTORE_REQUEST_FAILED_REQUEST_ID_NULL", mActivity));
                        
                    } else {

                        JoypleLogger.d(TAG + " onestoreSendCommand : mRequestId :" + requestId);
                        JoypleLogger.d(TAG + " onestoreSendCommand : resCodeStr :" + req.get("req.rescode"));
                        JoypleLogger.d(TAG + " onestoreSendCommand : ResMsg :" + req.getString("req.resmsg"));
                    }
                }
            
            
        }

    }
    
    /**
     * Sends one payment for sku, with extraData as the tid. Unlike command results, payment
     * results never go through mQueryInventoryListener; they go only to purChasesListener.
     */
    private void onestoreSendPayment(final String sku, final String itemType, final String extraData, final IabResult result, final OnPurchaseListener purChasesListener) {
        
        
        PaymentParams params = new PaymentParams.Builder(mAppId, sku).addTid(extraData).build();
        
        String req = mIapPlugin.sendPaymentRequest(new RequestCallback() {
            
            @Override
            public void onResponse(IapResponse response) {
                
                // A body counts only if its length is positive; a null or empty response gives
                // -2011.
                if (response != null && response.getContentLength() > 0) {

                    String json1 = response.getContentToString();
                    Response res = ConverterFactory.getConverter().fromJson(json1);

                    if (res == null) {

                        JoypleLogger.d(TAG + " launchPurchaseFlow : invaild response data");

                        purChasesListener.fail(new IabResult(-2012, "ONESTORE_INVAILD_RESPONSE_DATA", mActivity));
                        
                    } else {
                        
                        if (res.result.code.equals("0000")) {

                            JoypleLogger.d(TAG + " launchPurchaseFlow : response.result.txid : " + res.result.txid);
                            JoypleLogger.d(TAG + " launchPurchaseFlow : response.result.receipt : " + res.result.receipt);

                            // Builds the purchase from the first product's kind and id, the
                            // response identifier, the transaction id, the receipt and the
                            // caller's extraData.
                            paymentPurchase = new IabPurchase(res.result.product.get(0).kind,
                                                                res.result.product.get(0).id,
                                                                res.identifier, res.result.txid, res.result.receipt,
                                                                extraData);

                            JoypleLogger.d(TAG + " onestoreSendPayment onResponse: sendPaymentResCode : " + sendPaymentResCode);
                            purChasesListener.success(paymentPurchase);

                        } else {

                            JoypleLogger.d(TAG + " launchPurchaseFlow : response.result.code : " + res.result.code);

                            // The error code must be numeric. Store code 9100 is passed on as 1
                            // and every other code is passed unchanged; for example, "1001" stays
                            // 1001.
                            sendPaymentResCode = Integer.parseInt(res.result.code);
                            sendPaymentResMsg = res.result.message;

                            if(sendPaymentResCode == 9100){
                                sendPaymentResCode = 1;
                            }
                            purChasesListener.fail(new IabResult(sendPaymentResCode, sendPaymentResMsg, mActivity));

                        }
                    }

                } else {

                    JoypleLogger.d(TAG + " launchPurchaseFlow : Unusual error case");

                    purChasesListener.fail(new IabResult(-2011, "ONESTORE_UNUSUAL_ERROR_CASE", mActivity));

                }

            }

            @Override
            public void onError(String identifier, String resCodeStr, String resMsg) {
                
                JoypleLogger.d(TAG + " launchPurchaseFlow onError() identifier:" + identifier + " code:" + resCodeStr + " msg:" + resMsg);

                // Uses the same offsets as the command path, except that codes 0 and above are
                // left unchanged: "-3" becomes 2197, "-10" becomes 1990 and "5" stays 5. The
                // mapped value is stored in sendCommandResCode.
                sendCommandResCode = Integer.parseInt(resCodeStr);
                
                if(sendCommandResCode <= -1 && -7 < sendCommandResCode){
                    sendCommandResCode += 2200;
                }else if(sendCommandResCode < -6){
                    sendCommandResCode += 2000; // joyple Ext Errorcode
                }
                sendPaymentResMsg = resMsg;

                // Mapped codes strictly between -2207 and -2000 report the value held in
                // sendPaymentResCode; all others report -2000, so a mapped 2197 gives -2000.
                if(-2207 < sendCommandResCode && sendCommandResCode < -2000){
                    purChasesListener.fail(new IabResult(sendPaymentResCode, sendPaymentResMsg, mActivity));
                }else{
                    purChasesListener.fail(new IabResult(-2000, sendPaymentResMsg, mActivity));
                }    
            }
        }, params);
        
        // sendPaymentRequest returns a request id string; null is reported as -2013, and any other
        // value is only logged.
        if (req == null) {

            JoypleLogger.d(TAG + " launchPurchaseFlow Bundle req null");

            purChasesListener.fail(new IabResult(-2013, "ONESTORE_REQUEST_FAILED_BUNDLE_NULL", mActivity));
            
        } else {
            
            JoypleLogger.d(TAG + " launchPurchaseFlow mRequestId : " + req);
            
        }
        
    }

    /**
     * No third-party call is made for this store.
     */
    @Override
    public void callThirdpartyAPI(Activity act) {}
    
    // T스토어는 consume() 메서드에서 처리
    public void consume(IabPurchase itemInfo) {}

    /**
     * Starts the plugin, copies the purchases' product ids into mProductIds and sends
     * change_product_properties with subtract_points. The consumed list holds consumePurchase as
     * it stands when the command call returns, and the result list holds the start result, not the
     * command's result.
     */
    @Override
    public void consume(final List<IabPurchase> skus, final OnConsumeListener consumeListener) {
        startIabService(new OnInitListener() {

            @Override
            public void success(IabResult result) {
                JoypleLogger.d(TAG + " consume success : IabResult :" + result);

                int productListSize = skus.size();
                // The array is replaced rather than appended to, so ids from an earlier call are
                // dropped.
                mProductIds = new String[productListSize];
                
                for (int i = 0; i < productListSize; i++) // split sku-list
                {
                    mProductIds[i] = skus.get(i).getProductId();
                }

                JoypleLogger.d(TAG + " consume success : mProductIds :" + mProductIds);

                onestoreSendCommand(COMMAND_METHOD_CHANGE_PRODUCT_PROPERTIES, COMMAND_ACTION_SUBTRACT_POINTS);

                List<IabPurchase> purchases = new ArrayList<IabPurchase>();
                purchases.add(consumePurchase);

                List<IabResult> results = new ArrayList<IabResult>();
                results.add(result);

                consumeListener.OnConsumeFinishedListener(purchases, results);

            }

            @Override
            public void fail(IabResult result) {
                JoypleLogger.d(TAG + " consume fail : IabResult :" + result);

                List<IabResult> results = new ArrayList<IabResult>();
                results.add(result);
                // A failed start passes a null purchase list along with the start failure result.
                consumeListener.OnConsumeFinishedListener(null, results);

            }
        });
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always returns false, because this service answers through plugin callbacks, not through
        // activity results.
        return false;
    }

    @Override
    public boolean isIabServiceInitialized() {
        JoypleLogger.d(TAG + "isIabServiceInitialized : " + (mIapPlugin != null));
        // Reports whether the static plugin exists, not the value of the sInitialized flag.
        return mIapPlugin != null;
    }

    @Override
    public void launchPurchaseFlow(Activity act, JoypleInAppItem inAppItem, final String extraData, OnPurchaseListener purChasesListener) {
        final String sku = inAppItem.getProductId();
        final String productType = inAppItem
                .getItemType();

        // Only the product id and item type of inAppItem are passed on.
        launchPurchaseFlow(sku, productType, purChasesListener, extraData);
    }

    public void launchPurchaseFlow(final String sku, final String itemType, final OnPurchaseListener purChasesListener, final String extraData) {
        JoypleLogger.d(TAG + "launchPurchaseFlow sku =" + sku);
        JoypleLogger.d(TAG + "launchPurchaseFlow extraData =" + extraData);
        startIabService(new OnInitListener() {
            
            @Override
            public void success(IabResult result) {

                // send payment request
                onestoreSendPayment(sku, itemType, extraData, result, purChasesListener);

                JoypleLogger.d(TAG + "launchPurchaseFlow sendPaymentResCode =" + sendPaymentResCode);

            }

            @Override
            public void fail(IabResult result) {
                // Any start failure is reported as code 3 with a fixed message, whatever the start
                // result was.
                purChasesListener.fail(new IabResult(3, "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE", mActivity));
            }
        });
    }

    @Override
    public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus, final OnQueryInventoryListener queryInventoryListener) {
        startIabService(new OnInitListener() {

            @Override
            public void success(IabResult result) {
                
                // Stored before sending because onestoreSendCommand reports every product-info
                // outcome through this static field; a later call replaces it.
                mQueryInventoryListener = queryInventoryListener;
                
                JoypleLogger.d(TAG + "queryInventoryAsync success : IabResult :" + result);

                // moreSkus is copied into mProductIds, although the product-info request itself is
                // built from the app id alone.
                int productListSize = moreSkus.size();
                mProductIds = new String[productListSize];
                
                for (int i = 0; i < productListSize; i++) { // split sku-list
                    mProductIds[i] = moreSkus.get(i);
                }

                JoypleLogger.d(TAG + " queryInventoryAsync success : mProductIds :" + mProductIds);

                onestoreSendCommand(COMMAND_METHOD_REQUEST_PRODUCT_INFO, "");
            }

            @Override
            public void fail(IabResult result) {
                JoypleLogger.d(TAG + "queryInventoryAsync fail : IabResult :" + result);

                // The start failure is replaced by code 3 with a fixed message.
                queryInventoryListener.fail(new IabResult(3, "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE", mActivity));
            }
        });
    }

    /**
     * Creates the plugin once per instance. If sInitialized is set, the listener succeeds at once
     * on the calling thread. Otherwise creation goes through runOnUiThread, which runs immediately
     * on the UI thread and is queued from any other thread, so the listener may be called later.
     */
    @Override
    public void startIabService(OnInitListener initialiedListener) {
        
        JoypleLogger.d(TAG + " : startIabService : sInitialized : " + sInitialized);
        if (sInitialized) {
            initialiedListener.success(new IabResult(0, "", mActivity));
            return;
        }

        // plugin is created on the UI thread
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String pluginMode = getIabPluginMode();
                // The mode string is "release" or "development", chosen by
                // Galvano.isOneStoreIapReleaseMode().
                mIapPlugin = IapPlugin.getPlugin(mActivity, pluginMode);
                JoypleLogger.d(TAG + "startIabService : mIapPlugin : " + mIapPlugin);
                
                // A null plugin fails with code 6 and leaves the flag false, so the next call
                // tries again; the listener runs before the flag is updated.
                if (mIapPlugin == null) {
                    initialiedListener.fail(new IabResult(6, "BILLING_RESPONSE_RESULT_ERROR", mActivity));
                    sInitialized = false;
                } else {
                    initialiedListener.success(new IabResult(0, "", mActivity));
                    sInitialized = true;
                }
            }
        });

    }

    /**
     * Exits and drops the shared plugin, then clears the flag; the listener argument is never
     * called.
     */
    @Override
    public void stopIabService(OnInitListener listener) {

        JoypleLogger.d(TAG + "stopIabService : sInitialized : " + sInitialized);

        if (mIapPlugin != null) {
            mIapPlugin.exit();
            mIapPlugin = null;
        }
        
        sInitialized = false;
    }
}
