package com.galvano.platform.billing.ui

/**
 * 결제한도 설정 정보
 */
data class JoyplePaymentLimitConfig(
    /** 통화 코드 (예: "KRW", "USD") */
    val currencyCode: String,
    /** 결제한도 아이템 목록 */
    val items: List<JoyplePaymentLimitItem>
)
