/*
 * Wraps a request item as a purchase whose receipt is not saved. The constructor clears the save
 * flag, and the receipt-params hook returns without calling back.
 */
package com.galvano.platform.billing.pg.galvano.model;

import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.IJoypleResultCallback;

import java.util.Map;

public class GalvanoPurchase extends APurchase {

    public GalvanoPurchase(ARequestItem requestItem) {
        super();

        mRequestItem = requestItem;
        mbNeedSaveReceipt = false;
    }

    @Override
    public void getSaveReceiptParams(IJoypleResultCallback<Map<String, Object>> callback) {
        // 사용하지 않음.
    }
}
