/*
 * Called with a PaymentUIController when payment selection is requested.
 */
package com.galvano.platform.billing.ui.select.event;

public interface IPaymentUIHandler {
    void onRequestPaymentSelection(PaymentUIController controller);
}
