/*
 * Receives the asynchronous Amazon IAP responses and routes them either to the callbacks held in
 * AmazonIabService's static fields or to AmazonIapManager. A single instance, built lazily through
 * a holder class with the platform's main context, is what startIabService registers. Product data
 * is matched against the stored SKU list. Successful purchase responses hand the receipt to the
 * manager, and other purchase statuses report a numbered failure. Purchase updates feed each
 * receipt to the manager as a restore and keep requesting while more pages exist. Successful user
 * data, purchase and update responses refresh the manager's cached Amazon user.
 */
package com.galvano.platform.billing.pg.amazon;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.pg.amazon.model.AmazonItemInfo;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AmazonPurchasingListener implements PurchasingListener {

    private static final String TAG = JoypleUtil.GetClassTagName(AmazonPurchasingListener.class);
	private final AmazonIapManager amazonIapManager;
	
	/**
	 * Holder idiom: the JVM initializes this nested class, and so builds the instance, on the
	 * first getInstance call, once and thread-safely.
	 */
	private static final class AmazonPurchasingListenerHolder {
		static public AmazonPurchasingListener instance = new AmazonPurchasingListener(new AmazonIapManager(JoypleGameInfoManager.GetInstance().getMainContext()));
    }

    public static AmazonPurchasingListener getInstance() {
		return AmazonPurchasingListenerHolder.instance;
	}

    public AmazonPurchasingListener(AmazonIapManager manager) {
		// The manager's store is opened here, at construction, before any Activity resume callback
		// runs.
		amazonIapManager = manager;
        amazonIapManager.activate();
    }

    public AmazonIapManager getAmazonIapManager() {
        return amazonIapManager;
    }

    @Override
    public void onUserDataResponse(final UserDataResponse userDataResponse) {
        final UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();
        JoypleLogger.d(TAG + " onUserDataResponse status:::" + status);

        try {
            // toJSON can throw JSONException; it is ignored because the result only feeds a log
            // line.
            JoypleLogger.d(TAG + " onUserDataResponse userDataResponse.toJSON():::" + userDataResponse.toJSON());
        } catch (JSONException e) {
        }

        // Any other status falls through the switch without changing the cached user.
        switch (status) {
        case SUCCESSFUL:
        	JoypleLogger.d(TAG + " onUserDataResponse current [userID]:::" + userDataResponse.getUserData().getUserId() +"[marketPlace]:::" + userDataResponse.getUserData().getMarketplace());
            amazonIapManager.setAmazonUserID(userDataResponse.getUserData().getUserId(),
                    userDataResponse.getUserData().getMarketplace());
            break;

        case FAILED:
        case NOT_SUPPORTED:
            JoypleLogger.d(TAG + " onUserDataResponse failed, status code is " + status);
            // Failure clears the cached user through setAmazonUserID's null branch.
            amazonIapManager.setAmazonUserID(null, null);
            break;
        }
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse productDataResponse) {
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        JoypleLogger.d(TAG + " onProductDataResponse getRequestStatus:::" + status);
        JoypleLogger.d(TAG + " onProductDataResponse" + productDataResponse.getUnavailableSkus().toString());

        try {
            JoypleLogger.d(TAG + " onProductDataResponse productDataResponse.toJSON():::" + productDataResponse.toJSON());
        } catch (JSONException e) {
        }

        switch (status) {
            case SUCCESSFUL:
                final Map<String, Product> productsMap = productDataResponse.getProductData();

                // This field is null only if requestItemDetails has never stored a list, because
                // that method rejects null or empty input before storing it.
                if (AmazonIabService.mQueryInventoryInputSKUs == null) {
                    AmazonIabService.mQueryInventoryListener.onResult(JoypleResult.GetFailResult(-4001, "AMAZON_ERROR_GETPRODUCTDATA_EMPTY_SKUS"));
                } else {
                    List<AItemInfo> itemInfoList = new ArrayList<>();
                    // Iterating the requested list keeps the caller's order. Requested SKUs
                    // missing from the product map, and products whose AmazonItemInfo construction
                    // throws JSONException, are dropped silently. For example, requesting [a, b,
                    // c] with b unavailable yields two items, a then c.
                    for (String sku : AmazonIabService.mQueryInventoryInputSKUs) {
                        Product product = productsMap.get(sku);
                        JoypleLogger.d(TAG + " onProductDataResponse validProductMap size:::" + productsMap.size());
                        if (product != null) {
                            try {
                                AmazonItemInfo itemInfo = new AmazonItemInfo(product.toString());
                                itemInfoList.add(itemInfo);
                            } catch (JSONException e) {
                            }
                        }
                    }
                    // Success is reported even with an empty list when none of the SKUs matched.
                    AmazonIabService.mQueryInventoryListener.onResult(JoypleResult.GetSuccessResult(itemInfoList));
                }
                break;

            case FAILED:
            case NOT_SUPPORTED:
                // Both statuses map to -4002. The default branch leaves the query callback
                // uncalled.
                AmazonIabService.mQueryInventoryListener.onResult(JoypleResult.GetFailResult(-4002, "AMAZON_ERROR_GETPRODUXTDATA_FAIL"));
                break;

            default:
                break;
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        JoypleLogger.d(TAG + " onPurchaseResponse getRequestStatus:::" + status);

        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = purchaseResponse.getReceipt();

                JoypleLogger.d(TAG + " onPurchaseResponse receipt json:::" + receipt.toJSON());
                JoypleLogger.d(TAG + " onPurchaseResponse response.getUserData().toJSON():::" + purchaseResponse.getUserData().toJSON());
                JoypleLogger.d(TAG + " onPurchaseResponse notifyFullfillment call!!!!!");

                JoypleLogger.d(TAG + " onPurchaseResponse current [userID]:::" + purchaseResponse.getUserData().getUserId() +"[marketPlace]:::" + purchaseResponse.getUserData().getMarketplace());

                // The buyer is cached before handleReceipt so the manager's user data matches this
                // receipt.
                amazonIapManager.setAmazonUserID(purchaseResponse.getUserData().getUserId(),
                        purchaseResponse.getUserData().getMarketplace());
                // isRestore false marks a live purchase. The success callback is invoked inside
                // the manager's handleConsumablePurchase, not here.
                amazonIapManager.handleReceipt(receipt, purchaseResponse.getUserData(), false);

                break;
            // Each failure status goes to the callback saved by buyItem with its own code: -4005
            // here, -4006 for INVALID_SKU, and -4007 for both NOT_SUPPORTED and FAILED.
            case ALREADY_PURCHASED:
                JoypleLogger.d(TAG + " onPurchaseResponse: already purchased, should never get here for a consumable.");
                AmazonIabService.mPurChasesCallback.onResult(JoypleResult.GetFailResult(-4005, "AMAZON_ERROR_PURCHASE_ALREADY_PURCHASED"));
                break;
            case INVALID_SKU:
                JoypleLogger.d(TAG + " onPurchaseResponse: invalid SKU! onProductDataPesponse should have disabled buy button already.");
                AmazonIabService.mPurChasesCallback.onResult(JoypleResult.GetFailResult(-4006, "AMAZON_ERROR_PURCHASE_INVAILD_SKU"));
                break;
            case NOT_SUPPORTED:
            case FAILED:
                JoypleLogger.d(TAG + " onPurchaseResponse: failed so remove purchase request form local storage");
                AmazonIabService.mPurChasesCallback.onResult(JoypleResult.GetFailResult(-4007, "AMAZON_ERROR_PURCHASE_DAFAULT_FAIL"));
                break;
        }
    }
    
  @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        final PurchaseUpdatesResponse.RequestStatus status = purchaseUpdatesResponse.getRequestStatus();
        JoypleLogger.d(TAG + " onPurchaseUpdatesResponse getRequestStatus:::" + status);

        try {
            JoypleLogger.d(TAG + " onPurchaseUpdatesResponse purchaseUpdatesResponse.toJSON():::" + purchaseUpdatesResponse.toJSON());
        } catch (JSONException e) {
        }

        switch (status) {
        case SUCCESSFUL:
            // The user is refreshed only on success; page receipts below are handled under this
            // user data.
            amazonIapManager.setAmazonUserID(purchaseUpdatesResponse.getUserData().getUserId(),
                    purchaseUpdatesResponse.getUserData().getMarketplace());
            final List<Receipt> receipts = purchaseUpdatesResponse.getReceipts();
            // Each receipt, canceled ones included, goes to handleReceipt with isRestore true. A
            // pending consumable therefore reaches the stored purchase callback the same way a
            // live purchase does.
            if ( receipts!= null && receipts.size() > 0) {
                for (final Receipt receipt : receipts) {
                    amazonIapManager.handleReceipt(receipt, purchaseUpdatesResponse.getUserData(), true);
                }
            }
            // hasMore means another page is waiting. Requesting again with false fetches it, and
            // this method runs again for each page until hasMore is false.
            if (purchaseUpdatesResponse.hasMore()) {
                PurchasingService.getPurchaseUpdates(false);
            }
            break;
        // FAILED and NOT_SUPPORTED update nothing and notify no caller.
        default:
        }
    }
}
