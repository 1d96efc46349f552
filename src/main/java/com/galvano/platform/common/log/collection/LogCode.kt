/*
 * Holds integer log codes: one for crashes and a block of payment error codes, grouped by
 * initialize, item info, purchase and restore steps.
 */
package com.galvano.platform.common.log.collection

internal object LogCode {
    // joyple log
    const val JOYPLE_LOG_CRASH = 99999

    // 결제 관련
    const val JOYPLE_LOG_PAY_INITIALIZE_ERROR_NOT_USERKEY = 13010
    const val JOYPLE_LOG_PAY_INITIALIZE_ERROR_MARKET_SERVICE = 13020
    const val JOYPLE_LOG_PAY_INITIALIZE_ERROR_MARKET_INFO = 13030

    const val JOYPLE_LOG_PAY_GET_ITME_INFO_ERROR = 13040

    const val JOYPLE_LOG_PAY_PURCHASE_ERROR_INITIALIZE = 13050
    const val JOYPLE_LOG_PAY_PURCHASE_ERROR_NOT_USERKEY = 13060
    const val JOYPLE_LOG_PAY_PURCHASE_ERROR_CREATE_INAPP = 13070
    const val JOYPLE_LOG_PAY_PURCHASE_ERROR_FAIL = 13080

    const val JOYPLE_LOG_PAY_RESTORE_ERROR_INITIALIZE = 13090
    const val JOYPLE_LOG_PAY_RESTORE_ERROR_NOT_USERKEY = 13100
    const val JOYPLE_LOG_PAY_RESTORE_ERROR_CONSUME = 13110
    const val JOYPLE_LOG_PAY_RESTORE_ERROR_JOYPLE = 13120
    const val JOYPLE_LOG_PAY_RESTORE_ERROR_MARKEY = 13130

}
