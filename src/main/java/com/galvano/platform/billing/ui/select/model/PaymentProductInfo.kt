package com.galvano.platform.billing.ui.select.model

/**
 * Data Model for Payment Product shown on the Billing Dialog.
 * Billing Dialog 에 표시할 상품 정보를 담기위한 모델
 */
data class PaymentProductInfo(
    val productName: String,                 //상품 명
    val productPrice: String,                //상품 가격

    val externalBenefitBadge: String,        //외부 결제 시 주어지는 혜택 라벨
    val externalBenefitDescription: String,  //외부 결제 시 주어지는 혜택 설명
)
