package com.galvano.platform.billing.ui

/**
 * 결제한도 아이템
 */
data class JoyplePaymentLimitItem(
    /** 표시 텍스트 (예: "10,000원") */
    val label: String,
    /** 실제 금액 */
    val price: Double,
    /** 선택 여부 */
    val selected: Boolean = false
)
