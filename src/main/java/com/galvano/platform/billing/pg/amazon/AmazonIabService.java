/*
 * Adapts the Amazon Appstore purchasing SDK to the platform's billing service interface. Calls
 * into PurchasingService are asynchronous. requestItemDetails and buyItem store the caller's
 * callback and inputs in static fields, and AmazonPurchasingListener reads those fields when the
 * SDK answers. So only one pending product query and one pending purchase are tracked at a time,
 * and a second call replaces the first call's callback. startIabService must run before other
 * requests because it registers the singleton listener that receives the responses. Activity
 * resume and pause open and close the local purchase store through that listener's
 * AmazonIapManager.
 */
package com.galvano.platform.billing.pg.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.device.drm.LicensingService;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.billing.pg.amazon.model.AmazonRequestItem;
import com.galvano.platform.billing.service.PaymentTokenReceiptIabService;
import com.galvano.platform.common.JoypleLifeCycleManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class AmazonIabService extends PaymentTokenReceiptIabService {

	private static final String TAG = JoypleUtil.GetClassTagName(AmazonIabService.class);

	private final Context mContext;
	/**
	 * Callback and requested SKU list for the latest product-data query. onProductDataResponse
	 * reads both and keeps this list's order in its result.
	 */
	static IJoypleResultCallback<List<AItemInfo>> mQueryInventoryListener;
	static List<String> mQueryInventoryInputSKUs;
    /**
     * Callback and request item for the latest purchase. The listener reports failures to this
     * callback, and AmazonIapManager builds the AmazonPurchase from mRequestItem.
     */
    static IJoypleResultCallback<APurchase> mPurChasesCallback;
    static ARequestItem mRequestItem;

    public AmazonIabService(Activity activity) {
        JoypleLogger.d(TAG + "Start Amazon IAP Module");

        // The application context outlives the Activity, and it is what startIabService registers
        // the listener with.
        mContext = activity.getApplicationContext();

        // Ties the local purchase store to this Activity: resume opens it and pause closes it,
        // through the shared listener's manager.
        JoypleLifeCycleManager.getInstance().addActivityLifeCycleListener(activity,
                new JoypleLifeCycleManager.ActivityLifeCycleListener() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        JoypleLogger.d(TAG + "onActivityResumed");
                        AmazonPurchasingListener.getInstance().getAmazonIapManager().activate();
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        JoypleLogger.d(TAG + "onActivityPaused");
                        AmazonPurchasingListener.getInstance().getAmazonIapManager().deactivate();
                    }
                });
    }

    /**
     * Reports ready unconditionally; nothing here tracks whether startIabService has run.
     */
    public boolean isIabServiceInitialized() {
        return true;
    }

	@Override
	public void startIabService(Activity activity, BillingConfig billingConfig, final IJoypleResultCallback<Void> listener) {
        JoypleLogger.d(TAG + "Amazon IAP SAND_BOX MODE::::" + LicensingService.getAppstoreSDKMode());
		// Responses to PurchasingService requests reach the singleton listener only after this
		// registration. The getUserData answer arrives later in onUserDataResponse, which sets the
		// manager's cached user.
		PurchasingService.registerListener(mContext, AmazonPurchasingListener.getInstance());
        PurchasingService.getUserData();
		// Success is reported at once, without waiting for the user data response.
		listener.onResult(JoypleResult.GetSuccessResult());
	}

    @Override
    public ARequestItem createRequestItem(String userKey, PurchaseRequest purchaseRequest) {
        return new AmazonRequestItem(userKey, purchaseRequest);
    }

    @Override
    public void requestItemDetails(final boolean requestAll, List<String> itemIdList, IJoypleResultCallback<List<AItemInfo>> listener) {
        JoypleLogger.d(TAG + "queryInventoryAsync mQueryInventoryInputSKUs::::" + itemIdList);

        // Null or empty input fails synchronously with -4001 and leaves the stored query state
        // untouched.
        if (itemIdList == null || itemIdList.isEmpty()) {
            listener.onResult(JoypleResult.GetFailResult(-4001, "AMAZON_ERROR_GETPRODUCTDATA_EMPTY_SKUS"));
            return;
        }

        mQueryInventoryListener = listener;
        mQueryInventoryInputSKUs = itemIdList;

        // The SDK takes a Set, so duplicates collapse here. The stored list still drives the
        // result, so a SKU listed twice, as in [a, a], yields two entries for a.
        final Set<String> productSkus = new HashSet<>(itemIdList);

        PurchasingService.getProductData(productSkus);
	}

    @Override
    public void requestPurchase(IJoypleResultCallback<IabInventory> joypleResultCallback) {
        // Returns success with a null inventory; no owned items are queried.
        joypleResultCallback.onResult(JoypleResult.GetSuccessResult(null));
    }

    public void requestPurchaseHistory(IJoypleResultCallback<List<APurchase>> joypleResultCallback) {
        joypleResultCallback.onResult(JoypleResult.GetSuccessResult(null));
    }

    @Override
    protected void buyItem(Activity activity, ARequestItem requestItem, JSONObject extraParams, IJoypleResultCallback<APurchase> listener) {
	    if (requestItem != null) {
            mPurChasesCallback = listener;
            mRequestItem = requestItem;
            // The outcome arrives in AmazonPurchasingListener.onPurchaseResponse; the returned
            // RequestId is only logged.
            RequestId requestId = PurchasingService.purchase(requestItem.getProductId());
            JoypleLogger.d(TAG + " launchPurchaseFlow requestId:::" + requestId);
        } else {
            listener.onResult(JoypleResult.GetFailResult(-4003, "AMAZON_ERROR_PURCHASE_NULL_ITEM"));
        }
    }

    @Override
    public void consume(APurchase purchase) {
        JoypleLogger.d(TAG + " consume!!!!!!!!!!!!!!!!");
        // Pending receipts are handled in AmazonPurchasingListener.onPurchaseUpdatesResponse
        PurchasingService.getPurchaseUpdates(false);
	}

    public void buyItemWithExternalPayment(String externalId, String externalPaymentMethod, String companyName, IJoypleResultCallback<APurchase> listener) {
        // Always fails with -699, without contacting the store.
        listener.onResult(JoypleResult.GetFailResult(-699, "Not Supported AP"));
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void stopIabService() {
        //Do nothing
    }
}
