package com.galvano.platform.iaa

/** The ad formats that the SDK loads and shows; the server names them by the constant's name. */
enum class AdFormatType {
    REWARDED,
    INTERSTITIAL
}
