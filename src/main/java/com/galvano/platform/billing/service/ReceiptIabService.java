package com.galvano.platform.billing.service;

import android.app.Activity;

import com.galvano.platform.billing.JoypleIabAPI;
import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;

/**
 * Saves the receipt on the server after a purchase, then consumes the item.
 */
public abstract class ReceiptIabService extends BaseIabService {
    @Override
    protected void requestSaveReceipt(Activity activity, APurchase purchase, IJoypleResultCallback<String> callback) {
        // 영수증 저장 필요한 케이스
        if (purchase != null && purchase.isNeedSaveReceipt()) {
            JoypleIabAPI.requestSaveReceipt(purchase, (saveReceiptResult) -> {
                // 영수증 저장 에러 시 종료
                if (!saveReceiptResult.isSuccess()) {
                    // 비정상 상태로 판단된 경우 결제 아이템 소비
                    if (!purchase.isSubScription() && BillingUtils.IsConsume(saveReceiptResult.getErrorCode())) {
                        consume(purchase);
                    }

                    callback.onResult(JoypleResult.GetFailResult(saveReceiptResult));
                    return;
                }

                // 정기 결제 영수증 저장 성공 시 정기 결제 정보 저장
                if (purchase.isSubScription()) {
                    BillingUtils.SaveLocalPayInfo(activity, purchase.getPaymentKey(), purchase.getOrderId());
                }

                // 영수증 저장 성공 시 결제 아이템 소비 처리
                consume(purchase);
                callback.onResult(JoypleResult.GetSuccessResult(purchase.getPaymentKey()));
            });
            // Return keeps control from reaching super, which would invoke the callback a second
            // time.
            return;
        }

        // 영수증이 필요없으므로 유저 페이먼트 키만 던져줌
        super.requestSaveReceipt(activity, purchase, callback);
    }
}
