/*
 * Copies a product's display texts from the request item and turns the payment chooser's three
 * buttons into a single PaymentUIEvent for the listener.
 */
package com.galvano.platform.billing.ui.select.event;

import com.galvano.platform.billing.model.ARequestItem;

/**
 * 결제 선택창에서 처리할 버튼 이벤트 처리를 연결한다.
 */
public class PaymentUIController {
	public interface OnDecisionListener {
		void onDecision(PaymentUIEvent paymentUIEvent);
	}

	private String mProductName;
	private String mProductDisplayPrice;
	private String mExternalBenefitBadge;
	private String mExtranlBenefitDescription;
	
	private final OnDecisionListener decisionListener;

	private boolean isdecided = false;

	/**
	 * The four texts are copied once here, so later changes to item are not seen, and item must
	 * not be null.
	 */
	public PaymentUIController(ARequestItem item, OnDecisionListener decisionListener) {
		this.decisionListener = decisionListener;
		mProductName = item.getProductName();
		mProductDisplayPrice = item.getProductDisplayPrice();
		mExternalBenefitBadge = item.getExternalBenefitBadge();
		mExtranlBenefitDescription = item.getExternalBenefitDescription();
	}

	public void executeMarket() {
		sendDecision(PaymentUIEvent.MARKET);
	}

	public void executeExternal() {
		sendDecision(PaymentUIEvent.EXTERNAL);
	}

	public void cancel() {
		sendDecision(PaymentUIEvent.CANCEL);
	}

	/**
	 * Only the first of executeMarket, executeExternal or cancel reaches the listener. isdecided
	 * is set before the callback, so a call made from inside onDecision is dropped too. With a
	 * null listener isdecided stays false and nothing is ever sent.
	 */
	private void sendDecision(PaymentUIEvent event) {
		if (!isdecided && decisionListener != null) {
			isdecided = true;
			decisionListener.onDecision(event);
		}
	}

	public String getExternalBenefitBadge() {
		return mExternalBenefitBadge;
	}

	public String getExtranlBenefitDescription() {
		return mExtranlBenefitDescription;
	}

	public String getProductDisplayPrice() {
		return mProductDisplayPrice;
	}

	public String getProductName() {
		return mProductName;
	}
}
