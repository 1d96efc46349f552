package com.galvano.platform.billing.internal;

/** A payment kept on the device: its payment key and the order id that the store gave it. */
public class LocalPayInfo {

    private final String mPaymentKey;
    private final String mOrderId;

    public LocalPayInfo(String paymentKey, String orderId) {
        mPaymentKey = paymentKey;
        mOrderId = orderId;
    }

    public String getOrderId() {
        return mOrderId;
    }
}
