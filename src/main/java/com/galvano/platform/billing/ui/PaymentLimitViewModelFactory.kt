/*
 * Lets a ViewModelProvider create PaymentLimitViewModel instances that carry the userKey; a
 * request for any other class fails.
 */
package com.galvano.platform.billing.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * PaymentLimitViewModel을 위한 ViewModelFactory
 *
 * userKey 파라미터를 ViewModel에 전달하기 위해 사용합니다.
 */
class PaymentLimitViewModelFactory(
    private val userKey: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, which then receives
        // a PaymentLimitViewModel.
        if (modelClass.isAssignableFrom(PaymentLimitViewModel::class.java)) {
            return PaymentLimitViewModel(userKey) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
