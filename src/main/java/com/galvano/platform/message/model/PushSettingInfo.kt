/*
 * Holds the toast and push switches for one push category, parsed from JSON.
 */
package com.galvano.platform.message.model

import org.json.JSONObject

data class PushSettingInfo constructor(val pushType: PushType, val isToastEnabled: Boolean, val isPushEnabled: Boolean){
    /**
     * An unknown push_type falls back to AD, and missing flags default to false.
     */
    constructor(data : JSONObject) : this(
        PushType.values().firstOrNull { pushType -> pushType.name == data.optString("push_type") } ?: PushType.AD,
        data.optBoolean("is_show_toast", false),
        data.optBoolean("push_enable", false)
    )
}
