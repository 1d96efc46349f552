package com.galvano.platform.iaa

/** The ad events logged to the IAA server, which names them by the constant's name. */
enum class AdEventType {
    SHOWED,
    CLICKED,
    COMPLETED,
    STOPPED,
    LOAD_FAILED,
    MEDIATION_REWARD,
    EARNED_REWARD,
    AD_VALUE_RECEIVED
}
