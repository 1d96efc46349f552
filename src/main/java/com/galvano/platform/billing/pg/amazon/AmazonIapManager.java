/*
 * Decides what happens to each Amazon receipt and keeps a local record of consumable purchases per
 * receipt and user. Receipts arrive from AmazonPurchasingListener through handleReceipt, and only
 * CONSUMABLE ones are processed. Each one either has fulfillment reported straight away, or is
 * passed to the purchase callback stored in AmazonIabService and then recorded as PAID in
 * AmazonPurchaseDataSource. After that it is moved to FULFILLED, and fulfillment is reported to
 * the SDK. activate and deactivate open and close that data source and are driven by the Activity
 * lifecycle. The current Amazon user and marketplace are cached in userIapData.
 */
package com.galvano.platform.billing.pg.amazon;

import android.content.Context;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.galvano.platform.billing.pg.amazon.model.AmazonPurchase;
import com.galvano.platform.billing.pg.amazon.model.AmazonUserData;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

public class AmazonIapManager {

	private static final String TAG = JoypleUtil.GetClassTagName(AmazonIapManager.class);

    private static final String CONSUMED = "CONSUMED";
    private static final String REMAINING = "REMAINING";
    private final Context mContext;

    private final AmazonPurchaseDataSource dataSource;

    private AmazonUserData userIapData;

    public AmazonIapManager(Context context) {
        mContext = context;
        dataSource = new AmazonPurchaseDataSource(mContext);
    }

    /**
     * A null userID clears the cache. A new AmazonUserData is built only when the ID differs, so a
     * call with the same ID and a different marketplace keeps the old marketplace.
     */
    public void setAmazonUserID(String userID, String marketPlace) {
        if (userID == null) {
            if (userIapData != null) {
                userIapData = null;
            }
        } else {
            if (userIapData == null || !userID.equals(userIapData.getUserID())) {
                userIapData = new AmazonUserData(userID, marketPlace);
            }
        }
    }

    /**
     * Three paths. A canceled receipt, or one for which receiptAlreadyFulfilled returns true, has
     * FULFILLED reported with no callback. Any other receipt is delivered to the stored purchase
     * callback and then granted. isRestore is not read.
     */
    public void handleConsumablePurchase(final Receipt receipt, final UserData userData, boolean isRestore) {
        try {
            if (receipt.isCanceled()) {
                JoypleLogger.d(TAG + " handleConsumablePurchase receipt.isCanceled() true!!!");
                revokeConsumablePurchase(receipt, userData);
            } else {
                if (receiptAlreadyFulfilled(receipt.getReceiptId(), userData)) {
                    JoypleLogger.d(TAG + " handleConsumablePurchase receiptAlreadyFulfilled true!!!");
                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                } else {
                    JoypleLogger.d(TAG + " handleConsumablePurchase receipt.isCanceled() false!!!");

                    // The receipt is paired with AmazonIabService.mRequestItem, the item from the
                    // latest buyItem call. A receipt from purchase updates therefore gets whatever
                    // item was last requested, which is null if none was.
                    AmazonPurchase commonPurchase = new AmazonPurchase(AmazonIabService.mRequestItem, userData.getUserId(),
                            receipt.toString());
                    // The callback runs before the local record is written, so a failure in
                    // grantConsumablePurchase does not withdraw a success already reported.
                    AmazonIabService.mPurChasesCallback.onResult(JoypleResult.GetSuccessResult(commonPurchase));

                    grantConsumablePurchase(receipt, userData);
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including one thrown by the callback, is logged and swallowed. The
            // remaining steps for that receipt are then skipped.
            JoypleLogger.d(TAG + "Purchase cannot be completed, please retry.");
        }
    }

    public void handleReceipt(final Receipt base, final UserData userData, final boolean isRestore) {
        // ENTITLED and SUBSCRIPTION receipts, and any other type, do nothing here: no callback, no
        // stored record, no fulfillment.
        switch (base.getProductType()) {
            case CONSUMABLE:
                handleConsumablePurchase(base, userData, isRestore);
                break;

            case ENTITLED:
            case SUBSCRIPTION:
                break;
        }
    }

    public void purchaseFailed(String sku) {
        JoypleLogger.d(TAG + " Purchase failed! SKU:" + sku);
    }

    public AmazonUserData getUserIapData() {
        return userIapData;
    }

    /**
     * Called on Activity pause. activate reopens the store on resume, and the listener's
     * constructor also calls activate once.
     */
    public void deactivate() {
        dataSource.close();
    }

    public void activate() {
        dataSource.open();
    }

    private void revokeConsumablePurchase(final Receipt receipt, final UserData userData) {
        // Reports FULFILLED to the SDK for a canceled receipt and leaves any local record as it
        // is.
        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
    }

    private void grantConsumablePurchase(final Receipt receipt, final UserData userData) {

        JoypleLogger.d(TAG + " grantConsumablePurchase CALL!!!receipt::"+receipt.toString() +" ,userData:::"+userData.toString());

        try {
            // Inserts a PAID row first so that the conditional PAID to FULFILLED update below has
            // a row to act on.
            createPurchase(receipt.getReceiptId(), userData.getUserId());

            // Fulfillment is reported to the SDK only when the data source returns true for the
            // PAID to FULFILLED update. A false result is only logged, and notifyFulfillment is
            // not sent.
            if (updatePurchaseStatus(receipt.getReceiptId(),
                    AmazonPurchaseDataSource.PurchaseStatus.PAID, AmazonPurchaseDataSource.PurchaseStatus.FULFILLED)) {

                JoypleLogger.d(TAG + " grantConsumablePurchase: Successfly update purchase from PAID -> FULFILLED for receipt id:"
                        + receipt.getReceiptId());
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);


            } else {

                JoypleLogger.d(TAG + " grantConsumablePurchase: Failed to update purchase form PAID->FULFILLED for receipt id:"
                        + receipt.getReceiptId() + "  Status already changed.");

            }
        } catch (Throwable e) {
            JoypleLogger.d(TAG + " grantConsumablePurchase: Failed to grant consumable purchase, with error:"
                    + e.getMessage());
        }

    }

    /**
     * Returns false when no record exists for this receipt and user. It returns true when the
     * stored status is anything other than FULFILLED or UNAVALIABLE, for example PAID.
     */
    private boolean receiptAlreadyFulfilled(final String receiptId, final UserData userData) {
        final PurchaseRecord pr = dataSource.getPurchaseRecord(receiptId, userData.getUserId());
        return pr == null ? false
                : AmazonPurchaseDataSource.PurchaseStatus.FULFILLED != pr.getStatus()
                        && AmazonPurchaseDataSource.PurchaseStatus.UNAVALIABLE != pr.getStatus();
    }

    private boolean updatePurchaseStatus(final String receiptId,
                                         AmazonPurchaseDataSource.PurchaseStatus from, AmazonPurchaseDataSource.PurchaseStatus to) {
        return dataSource.updatePurchaseStatus(receiptId, from, to);
    }

    private void createPurchase(final String receiptId, final String userId) {
        dataSource.createPurchase(receiptId, userId, AmazonPurchaseDataSource.PurchaseStatus.PAID);
    }

    /**
     * Holder for one stored row (receipt ID, user ID and status), as returned by
     * AmazonPurchaseDataSource.getPurchaseRecord.
     */
    public static class PurchaseRecord {

        private String receiptID;
        private String userID;
        private AmazonPurchaseDataSource.PurchaseStatus status;

        public AmazonPurchaseDataSource.PurchaseStatus getStatus() {
            return status;
        }

        public void setStatus(AmazonPurchaseDataSource.PurchaseStatus status) {
            this.status = status;
        }

        public String getReceiptID() {
            return receiptID;
        }

        public void setReceiptID(String receiptID) {
            this.receiptID = receiptID;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

    }

}
