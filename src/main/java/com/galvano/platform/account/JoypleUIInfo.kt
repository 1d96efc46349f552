/*
 * Pairs a login type code and name with a display type, BAR by default.
 */
package com.galvano.platform.account

data class JoypleUIInfo(
    val loginTypeCode : Int,
    val loginType : String,
    val displayType : JoypleDisplayType = JoypleDisplayType.BAR
)
