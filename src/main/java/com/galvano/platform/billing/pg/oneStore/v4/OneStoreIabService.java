/*
 * Connects the platform billing interface to the store's IapPlugin for one Activity. Item lookup,
 * purchase and consume each call startIabService first. That method creates the plugin once on the
 * UI thread and keeps a flag, so later calls succeed at once. Lookups and consumption are sent as
 * JSON commands through onestoreSendCommand, and their replies are delivered on the static
 * mQueryInventoryListener. Purchases go through buyItem as payment requests, and their replies go
 * to the caller's own callback. A store error code passed to onError becomes the result code minus
 * 5000, and fixed codes -5011 to -5014 cover an empty reply, an unparseable reply, a null request
 * and a missing request id.
 */
package com.galvano.platform.billing.pg.oneStore.v4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvano.platform.billing.IIabService;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.billing.pg.oneStore.v4.helper.CommandBuilder;
import com.galvano.platform.billing.pg.oneStore.v4.helper.ConverterFactory;
import com.galvano.platform.billing.pg.oneStore.v4.helper.ParamsBuilder;
import com.galvano.platform.billing.pg.oneStore.v4.model.OneStoreItemInfo;
import com.galvano.platform.billing.pg.oneStore.v4.model.OneStoreRequestItem;
import com.galvano.platform.billing.pg.oneStore.v4.model.OneStroePurchase;
import com.galvano.platform.billing.pg.oneStore.v4.pdu.Command;
import com.galvano.platform.billing.pg.oneStore.v4.pdu.Response;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.CryptoUtil;
import com.galvano.platform.common.utils.JoypleUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.helper.PaymentParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OneStoreIabService implements IIabService {
	private static final String TAG = JoypleUtil.GetClassTagName(OneStoreIabService.class);

    /**
     * Replies whose result code equals this string count as success; any other code, including a
     * differently padded number, takes the failure branch.
     */
    private final String RESPONSE_SUCCESS_CODE = "0000";
    
	private final Activity mActivity;
    private final String mAppId;

    /**
     * Stays null until the UI-thread runnable in startIabService creates it, and becomes null
     * again after stopIabService; isIabServiceInitialized reports on this field alone.
     */
    private IapPlugin mIapPlugin;
    private boolean billingEnable;
    /**
     * Becomes true only after the plugin has been created and the start callback has run; while it
     * is true, startIabService skips plugin creation.
     */
    private boolean sInitialized;
    
    private String mRequestId;
    /**
     * Last command and payment result codes and messages, overwritten by each reply callback and
     * kept after the request finishes.
     */
    private int sendCommandResCode;
    private int sendPaymentResCode;
    private String sendCommandResMsg;
    private String sendPaymentResMsg;
    
    /**
     * Shared between the callers that fill it and makeCommandRequestParams. requestItemDetails and
     * consume each replace the whole array just before sending, so a command uses whichever list
     * was set last.
     */
    private String[] mProductIds;
    private CommandBuilder mBuilder = new CommandBuilder();
    
    /**
     * Only the product-info and change-properties names are compared with mMethodParam in the
     * command reply handler; the other names are never passed to onestoreSendCommand here.
     */
    private final String COMMAND_METHOD_REQUEST_PRODUCT_INFO = "request_product_info";
	private final String COMMAND_METHOD_REQUEST_PURCHASE_HISTORY = "request_purchase_history";
	private final String COMMAND_METHOD_CHANGE_PRODUCT_PROPERTIES = "change_product_properties";
	private final String COMMAND_METHOD_CHECK_PURCHASABILITY = "check_purchasability";
	
	private final String COMMAND_ACTION_CANCEL_SUBSCRIPTION = "cancel_subscription";
	private final String COMMAND_ACTION_SUBTRACT_POINTS = "subtract_points";
	
	
	/**
	 * Static, so every instance shares it. requestItemDetails sets it, and each command reply,
	 * failure and guard in onestoreSendCommand reports through it, including the command sent by
	 * consume.
	 */
	private static IJoypleResultCallback< List< AItemInfo > > mQueryInventoryListener; 
	

    public OneStoreIabService(Activity activity, JSONObject setting) {

    	JoypleLogger.d(TAG + "Start OneStoreIabService V4 IAP Module");
        mActivity = activity;
        // optString returns an empty string when "appid" is absent, so the decryption step always
        // gets a non-null value.
        String xorAppId = setting.optString("appid");
        JoypleLogger.d(TAG + "XORtAppId : " + xorAppId);

        // The value from the settings is passed through CryptoUtil.deCrypt with the client secret
        // as key; if that throws, the undecrypted value is kept as the app id.
        try {
            String key = JoypleGameInfoManager.GetInstance().getClientSecret();
            xorAppId = CryptoUtil.deCrypt(xorAppId, key);
        } catch (Exception e) {
            JoypleLogger.d(TAG + "exception: " + e);
        }
        JoypleLogger.d(TAG + " decryptTAppId : " + xorAppId);

        mAppId = xorAppId;
    }

    /**
     * The plugin mode comes from the game info flag: "release" when it is set, "development"
     * otherwise.
     */
    private String getIabPluginMode() {
        if (JoypleGameInfoManager.GetInstance().isOneStoreIapRelease()) {
            return "release";
        } else {
            return "development";
        }
    }
    
    /**
     * Every key is always written: a null or empty product name, tid or bpinfo becomes an empty
     * string rather than being left out of the built parameters.
     */
    private String makePaymentRequestParams(String productId, String productName, String tid, String bpinfo) {
        ParamsBuilder params = new ParamsBuilder();
        params.put("appid", mAppId);
        params.put("product_id", productId);
        if (!TextUtils.isEmpty(productName)) {
            params.put("product_name", productName);
        } else {
        	params.put("product_name", "");
        }
        if (!TextUtils.isEmpty(tid)) {
            params.put("tid", tid);
        } else {
        	params.put("tid", "");
        }

        if (!TextUtils.isEmpty(bpinfo)) {
            params.put("bpinfo", bpinfo);
        } else {
            params.put("bpinfo", "");
        }

        return params.build();
    }

    /**
     * Matches the method name against the Command values and builds the JSON through the shared
     * CommandBuilder. All branches except product info also read mProductIds. An unknown method
     * name returns null.
     */
    private String makeCommandRequestParams(String method, String action) {
        if (Command.request_product_info.method().equals(method)) {
            return mBuilder.requestProductInfo(mAppId);
        } else if (Command.request_purchase_history.method().equals(method)) {
            return mBuilder.requestPurchaseHistory(mAppId, mProductIds);
        } else if (Command.change_product_properties.method().equals(method)) {
            return mBuilder.chnageProductProperties(mAppId, action, mProductIds);
        } else if (Command.check_purchasability.method().equals(method)) {
            return mBuilder.checkPurchasability(mAppId, mProductIds);
        }
        return null;
    }
    private void onestoreSendCommand(final String mMethodParam, final String action) {
    	
    	String json = makeCommandRequestParams(mMethodParam, action);
    	
    	JoypleLogger.d(TAG +  " onestoreSendCommand : json :" + json);
    	
    	Bundle req = null;
	 	
		// A command sent before startIabService has created the plugin fails at once with -5000,
		// without contacting the store.
		if(mIapPlugin == null) 
		{
			mQueryInventoryListener.onResult(JoypleResult.GetFailResult(-5000, "ONESTORE_DEFAULT_ERROR(IapPlugin null)"));
			return;
		}
    	
		// The reply arrives later through this callback, while the returned Bundle is checked
		// right after the call below. Both paths report through mQueryInventoryListener.
		req = mIapPlugin.sendCommandRequest(json, new IapPlugin.RequestCallback() { 
            @Override 
            public void onResponse(IapResponse iapResponse) { 
            	
            	// A missing reply or one with zero content length is reported as -5011.
            	if (iapResponse == null || iapResponse.getContentLength() == 0) {
            		JoypleLogger.d(TAG +  " launchPurchaseFlow : Unusual error case" );

            		sendCommandResCode = -5011;

            		mQueryInventoryListener.onResult(JoypleResult.GetFailResult(sendCommandResCode, "ONESTORE_UNUSUAL_ERROR_CASE"));
                    return;
                }

            	
            	// The JSON body is converted to a Response; a null result is reported as -5012.
            	Response response = ConverterFactory.getConverter().fromJson(iapResponse.getContentToString());
            	
            	if( response == null) 
            	{
            		JoypleLogger.d(TAG +  " onestoreSendCommand : invaild response data" );

            		sendCommandResCode = -5012;

                    mQueryInventoryListener.onResult(JoypleResult.GetFailResult(sendCommandResCode, "ONESTORE_INVAILD_RESPONSE_DATA"));
                    return;
            	}
            	
                if (response.result.code.equals(RESPONSE_SUCCESS_CODE)) 
                {
                	List< AItemInfo > itemInfoList = null;
                	// For product info, a product is kept only if its validity is 0 and its kind
                	// is "consumable". If no product qualifies, the empty list is still returned
                	// as success.
                	if(mMethodParam.equals(COMMAND_METHOD_REQUEST_PRODUCT_INFO)) 
                	{

                        List< AItemInfo > _itemInfoList = new ArrayList<>();
                        for ( Response.Product product : response.result.product) {
                        	if (product.validity == 0 && "consumable".equals(product.kind)) {
                        		OneStoreItemInfo info = new OneStoreItemInfo(product.id, product.name, product.price);
                        		_itemInfoList.add(info);
                            }
                        }
                        itemInfoList = _itemInfoList;
                        
                    } 
                	else if(mMethodParam.equals(COMMAND_METHOD_CHANGE_PRODUCT_PROPERTIES)) {
                		// A successful change-properties reply returns here, so the listener is
                		// never called for it.
                		return;
                    }

                    sendCommandResCode = 1;
                    sendCommandResMsg = response.result.message;
                    
                    
                    // The list stays null for any method other than product info, and that is
                    // reported as -5000 even though the store answered with success.
                    if( itemInfoList == null )
               		 		mQueryInventoryListener.onResult(JoypleResult.GetFailResult(-5000, "ONESTORE_DEFAULT_ERROR"));
                    else
                    {
                        JoypleLogger.d(TAG + " onestoreSendCommand queryInventoryAsync success : sendCommandResCode :" + sendCommandResCode);
                        JoypleLogger.d(TAG + " onestoreSendCommand success json data ::" + iapResponse.getContentToString());
                        
                    	mQueryInventoryListener.onResult(JoypleResult.GetSuccessResult(itemInfoList));
                    }
                } else {

                	JoypleLogger.d(TAG +  " onestoreSendCommand : response.result.code : " + response.result.code );
                	
                	// code 파싱에 문제가 있을경우 애러를 던진다.
                	try {
                		// A numeric store code becomes the failure code as is, so "1001" yields
                		// 1001; a non-numeric code falls back to -5000.
                		sendCommandResCode = Integer.parseInt(response.result.code);
                		sendCommandResMsg = response.result.message;
                	} catch (NumberFormatException e) {
                		sendCommandResCode = -5000;
                		sendPaymentResMsg = "Onestre v4 default error";
                	}

                	mQueryInventoryListener.onResult(JoypleResult.GetFailResult(sendCommandResCode, sendCommandResMsg));
                }
            } 

            @Override 
            public void onError(String s, String code, String message) { 

        		JoypleLogger.d(TAG +  " onestoreSendCommand : error : onError() identifier:" + s + " code:" + code + " msg:" + message);
        		// The store code is shifted by -5000: "-11" gives -5011 and takes the
        		// unusual-error message, while "100" gives -4900 and the current
        		// sendCommandResCode message field. The code must be numeric for parseInt.
        		int errorCode = Integer.parseInt(code);
        		sendCommandResCode =  errorCode - 5000;
        		sendPaymentResMsg = message;
            
        		JoypleResult result;
        		
        		if(sendCommandResCode == -5011) {
        			result = JoypleResult.GetFailResult(sendCommandResCode, "ONESTORE_UNUSUAL_ERROR_CASE");
        		} else if ( sendCommandResCode == -5012) {
        			result = JoypleResult.GetFailResult(sendCommandResCode, "ONESTORE_INVAILD_RESPONSE_DATA");
        		} else if ( sendCommandResCode == -5013) {
        			result = JoypleResult.GetFailResult(sendCommandResCode, "ONESTORE_REQUEST_FAILED_BUNDLE_NULL");
        		} else if ( sendCommandResCode == -5014) {
        			result = JoypleResult.GetFailResult(sendCommandResCode, "ONESTORE_REQUEST_FAILED_REQUEST_ID_NULL");
        		} else {
        			result = JoypleResult.GetFailResult(sendCommandResCode, sendCommandResMsg);
        		}
            	mQueryInventoryListener.onResult(result);
            } 
        }); 
		
		// These checks run synchronously on the Bundle returned by sendCommandRequest: a null
		// Bundle gives -5013, and a missing or empty "req.id" gives -5014.
		if (req == null) {
			JoypleLogger.d(TAG + " onestoreSendCommand : req == null" );

			sendCommandResCode = -5013;
           	mQueryInventoryListener.onResult(JoypleResult.GetFailResult(sendCommandResCode, "ONESTORE_REQUEST_FAILED_BUNDLE_NULL"));
            return;
        }

		String requestId = req.getString("req.id");
		if (requestId == null || requestId.isEmpty()) {
			JoypleLogger.d(TAG + " onestoreSendCommand : id null" );

			sendCommandResCode = -5014;
			mQueryInventoryListener.onResult(JoypleResult.GetFailResult(sendCommandResCode, "ONESTORE_REQUEST_FAILED_REQUEST_ID_NULL"));
			return;
        }

		JoypleLogger.d(TAG + " onestoreSendCommand : mRequestId :" + requestId );

		// The request's result code and message from the Bundle are only logged; they do not
		// change the outcome.
		String resCodeStr = String.valueOf(req.get("req.rescode"));
		JoypleLogger.d(TAG + " onestoreSendCommand : resCodeStr :" + resCodeStr );

		String resMessageStr = req.getString("req.resmsg");
		JoypleLogger.d(TAG + " onestoreSendCommand : ResMsg :" + resMessageStr );

    }
	
	@Override
	public ARequestItem createRequestItem(String productId, String productName, String oid, int requestPrice,
			String currency, String developerPayload) {
		// Only the product id, oid, currency and payload go into the request item; the product
		// name and price are dropped.
		return new OneStoreRequestItem(productId, oid, currency, developerPayload);
	}

	@Override
	public void requestItemDetails(boolean forBubble, List<String> mProductIdList, final IJoypleResultCallback<List<AItemInfo >> callback) 
	{		
        startIabService(initResult -> {

            if (!initResult.isSuccess()) {
            	JoypleLogger.d(TAG +  "queryInventoryAsync fail : IabResult :" + initResult.toString() );
            	callback.onResult(JoypleResult.GetFailResult(initResult));
            	return;
            }

            // The listener is stored only after a successful start, just before the command is
            // sent, so its reply goes to this caller.
            mQueryInventoryListener = callback;

            JoypleLogger.d(TAG +  "queryInventoryAsync success : IabResult :" + initResult.toString() );

            // The list is copied into the shared array, which the product-info command is then
            // built from.
            int itemCount = mProductIdList.size();
            mProductIds = new String[itemCount];

            for( int i = 0 ; i < itemCount ; i++)
            	mProductIds[i] = mProductIdList.get(i);
            
            JoypleLogger.d(TAG +  " queryInventoryAsync success : mProductIds :" + mProductIds );

        	onestoreSendCommand(COMMAND_METHOD_REQUEST_PRODUCT_INFO, "");

        });        

	}

	@Override
	public void requestPurchase(IJoypleResultCallback<IabInventory> listener) {
		// Reports success with a null inventory without contacting the store.
		JoypleResult<IabInventory> result = JoypleResult.GetSuccessResult(null);
		listener.onResult(result);
	}
	
    @Override
    public void requestPurchaseHistory(final IJoypleResultCallback<List<APurchase>> listener) {
        // Reports success with a null history without contacting the store.
        JoypleResult<List<APurchase>> result = JoypleResult.GetSuccessResult(null);
        listener.onResult(result);
    }

    @Override // launchPurchaseFlow
    public void buyItem(Activity activity, final ARequestItem requestItem, JSONObject setting, final IJoypleResultCallback<APurchase> callback) 
    {
        JoypleLogger.d(TAG + "buyItem productId =" + requestItem.getProductId());
        JoypleLogger.d(TAG + "buyItem extraData =" + requestItem.getPaymentKey());
        
        startIabService(new IJoypleResultCallback<Void>() {
			@Override
			public void onResult(JoypleResult<Void> result) {
				
		        if (!result.isSuccess()) {
		            callback.onResult(JoypleResult.GetFailResult(result));
		            return;
		        }

            // The payment carries the app id and product id, with the request item's payment key
            // passed as the tid.
            final PaymentParams paymentParams = new PaymentParams.Builder(mAppId, requestItem.getProductId())
            .addTid(requestItem.getPaymentKey())
            .build();

            String req = mIapPlugin.sendPaymentRequest(new IapPlugin.RequestCallback() {
                @Override
                public void onResponse(IapResponse iapResponse) {

                	if (iapResponse == null || iapResponse.getContentLength() <= 0) {
                		JoypleLogger.d(TAG +  " launchPurchaseFlow : Unusual error case" );

                		callback.onResult(JoypleResult.GetFailResult(-5011, "ONESTORE_UNUSUAL_ERROR_CASE"));
                        return;
                    }

                	Response response = ConverterFactory.getConverter().fromJson(iapResponse.getContentToString());
                	
                	if( response == null) 
                	{
                		JoypleLogger.d(TAG +  " launchPurchaseFlow : invaild response data" );

                        callback.onResult(JoypleResult.GetFailResult(-5012, "ONESTORE_INVAILD_RESPONSE_DATA"));
                        return;
                	}
                	
                    // On success the purchase is built from the request item, the reply
                    // identifier, the transaction id and the receipt.
                    if (response.result.code.equals(RESPONSE_SUCCESS_CODE)) 
                    {
                    	
                    	JoypleLogger.d(TAG +  " launchPurchaseFlow : response.result.txid : " + response.result.txid );
                    	JoypleLogger.d(TAG +  " launchPurchaseFlow : response.result.receipt : " + response.result.receipt );
                    	
                        // 성공처리
                        OneStroePurchase purchase = new OneStroePurchase(
                        		 requestItem,
			                 				 response.identifier,
			                 				 response.result.txid,
			                 				 response.result.receipt);

		            JoypleLogger.d(TAG + " onestoreSendPayment onResponse: sendPaymentResCode : " + sendPaymentResCode);
                        
                        callback.onResult(JoypleResult.GetSuccessResult(purchase));
                    } else {

                    	JoypleLogger.d(TAG +  " launchPurchaseFlow : response.result.code : " + response.result.code );
                    	
                    	// A failure code is parsed as an integer and passed through as is, except
                    	// that 9100 is reported as 1. The message is the store's message.
                    	sendPaymentResCode = Integer.parseInt( response.result.code );
                    	sendPaymentResMsg = response.result.message;
                        if (sendPaymentResCode == 9100) {
                        	sendPaymentResCode = 1;
                        }
                        callback.onResult(JoypleResult.GetFailResult(sendPaymentResCode, sendPaymentResMsg));
                    }
                }

                @Override
                public void onError(String identifier, String code, String message) {
                	
                    JoypleLogger.d(TAG + " launchPurchaseFlow onError() identifier:" + identifier + " code:" + code + " msg:" + message);

                    // As with commands, the code is shifted by -5000, so "12" becomes -4988. The
                    // store's message is passed through unchanged.
                    int errorCode = Integer.parseInt(code);
            		sendPaymentResCode =  errorCode - 5000;
            		sendPaymentResMsg = message;
            		
                    callback.onResult(JoypleResult.GetFailResult(sendPaymentResCode, sendPaymentResMsg));
                }
            }, paymentParams);
            
            // A null request value is reported as -5013; any other value is only logged, and the
            // outcome comes from the callback above.
            if (req == null) {
	        	
	            JoypleLogger.d(TAG + " launchPurchaseFlow Bundle req null");
	            
	           	callback.onResult(JoypleResult.GetFailResult(-5013, "ONESTORE_REQUEST_FAILED_BUNDLE_NULL"));
	            return;
	        }

	        JoypleLogger.d(TAG + " launchPurchaseFlow mRequestId : " + req);
	        JoypleLogger.d(TAG + "launchPurchaseFlow sendPaymentResCode =" + sendPaymentResCode);

        	}
        });
        
    }
    
    
    @Override
	public void consume(final APurchase purchase, final IJoypleResultCallback<Void> listener) 
	{
        // The product to consume becomes the only entry in mProductIds before the subtract-points
        // command is built.
        startIabService(initResult -> {

            if (!initResult.isSuccess()) {
            	JoypleLogger.d(TAG +  " consume fail : IabResult :" + initResult.toString() );

            	listener.onResult(initResult);
            	return;
            }

            JoypleLogger.d(TAG +  " consume success : IabResult :" + initResult.toString() );

            int itemCount = 1;
            mProductIds = new String[itemCount];

        	mProductIds[0] = purchase.getProductId();
            
            JoypleLogger.d(TAG +  " consume success : mProductIds :" + mProductIds );

        	onestoreSendCommand(COMMAND_METHOD_CHANGE_PRODUCT_PROPERTIES, COMMAND_ACTION_SUBTRACT_POINTS);
        	// The caller hears success as soon as the command is sent, without waiting for the
        	// store's reply. That reply goes to mQueryInventoryListener and is dropped on success.
        	listener.onResult(JoypleResult.GetSuccessResult());
        });        

	}

	@Override
	public boolean isIabServiceInitialized() 
	{
	    JoypleLogger.d(TAG + "isIabServiceInitialized : " + (mIapPlugin != null) );
		return ( mIapPlugin != null );
	}

	//initialize
	@Override
	public void startIabService(final IJoypleResultCallback<Void> callback) 
	{
		JoypleLogger.d(TAG + " : startIabService : sInitialized : " + sInitialized );

		// Once the plugin has started, the callback runs at once on the caller's thread, with no
		// UI-thread hop.
		if( sInitialized == true)
		{
			JoypleResult<Void> result = JoypleResult.GetSuccessResult();
			callback.onResult(result);
			return;
		}
            
        // The plugin is created inside a UI-thread Runnable, so the callback runs on the UI thread
        // and may run after this method returns.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mIapPlugin = IapPlugin.getPlugin(mActivity, getIabPluginMode());
                
                JoypleLogger.d(TAG + "startIabService : mIapPlugin : "+ mIapPlugin);

                if (mIapPlugin == null) {

        	        // Failure to obtain the plugin is reported with code 6 and leaves the flag
        	        // false, so the next call tries again.
        	        JoypleResult<Void> result = JoypleResult.GetFailResult(6, "BILLING_RESPONSE_RESULT_ERROR");
        	        callback.onResult(result);
        	        
        	        sInitialized = false;
                    return;
                }

                // The flag is set only after the callback returns, so a start call made from
                // inside the callback still sees it as false.
                callback.onResult(JoypleResult.GetSuccessResult());
                
                sInitialized = true;
            }
        });
	}

	@Override
	public void stopIabService() 
	{
	    JoypleLogger.d(TAG +"stopIabService : sInitialized : " + sInitialized );
		// unbind
	    if (mIapPlugin != null) 
	    {
	    	// Exiting and clearing the plugin makes isIabServiceInitialized false, and clearing
	    	// the flag makes the next start create a new plugin.
	    	mIapPlugin.exit();
	        mIapPlugin = null;
	    }
	    
	    sInitialized = false;

	}
	
	@Override
	public void buyItemWithExternalPayment(String payCode, String targetId, String appendUrl,IJoypleResultCallback<APurchase> callback)
	{
		// External payment always fails with -699 and never reaches the store.
		JoypleResult<APurchase> result = JoypleResult.GetFailResult(-699, "Not Supported AP");
    	callback.onResult(result);
	}
	
	/**
	 * Always returns false, so activity results are left to other handlers.
	 */
	@Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 처리할 필요 없다.
        return false;
    }

}
