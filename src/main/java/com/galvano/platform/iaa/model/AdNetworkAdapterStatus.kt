package com.galvano.platform.iaa.model

import com.galvano.platform.iaa.AdNetworkType

/** Whether one ad network's adapter started when the IAA module was initialized. */
data class AdNetworkAdapterStatus(val adNetworkType: AdNetworkType, val isReady: Boolean)
