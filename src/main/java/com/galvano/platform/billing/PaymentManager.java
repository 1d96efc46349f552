/*
 * Process-wide singleton holding the optional custom payment UI handler, which the payment flow
 * can read later.
 */
package com.galvano.platform.billing;

import com.galvano.platform.billing.ui.select.event.IPaymentUIHandler;

public class PaymentManager {
	private PaymentManager() {
	};

	/**
	 * Holder idiom: the JVM creates the instance lazily and only once, on the first getInstance
	 * call.
	 */
	private static final class PaymentManagerHolder {
		static final PaymentManager INSTANCE = new PaymentManager();
	}

	public static PaymentManager getInstance()
	{
		return PaymentManagerHolder.INSTANCE;
	}

	private IPaymentUIHandler customUIHandler;

	public IPaymentUIHandler getCustomPaymentUIProvider()
    {
	    return customUIHandler;
    }

	/**
	 * 결제 UI 커스텀 핸들러 설정
	 *
	 * @param uiProvider 커스텀 결제 UI 핸들러
	 */
	public void setCustomPaymentUIProvider(IPaymentUIHandler uiProvider)
    {
		customUIHandler = uiProvider;
    }
}
