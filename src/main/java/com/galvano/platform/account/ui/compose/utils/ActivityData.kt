/*
 * Pairs an activity result code with the Intent returned alongside it, which may be null.
 */
package com.galvano.platform.account.ui.compose.utils

import android.content.Intent

data class ActivityData(
    val resultCode: Int,
    val intent: Intent?
)
