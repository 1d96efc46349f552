/*
 * An item id and count pair with data-class equality, serializable to a JSON object with item_id
 * and count keys.
 */
package com.galvano.platform.iaa.model

import org.json.JSONException
import org.json.JSONObject

data class JoypleRewardItem(val itemId: String, val count: Int) {
    fun getInfoJson(): JSONObject {
        return try {
            val json = JSONObject()
            json.put("item_id", itemId)
            json.put("count", count)
            json
        } catch (e: JSONException) {
            JSONObject()
        }
    }
}
