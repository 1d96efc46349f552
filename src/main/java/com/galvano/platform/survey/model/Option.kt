/*
 * Serializable answer option that converts to and from JSON with snake_case keys and sorts by its
 * order number.
 */
package com.galvano.platform.survey.model

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

data class Option(
    val optionID: Int,
    val optionText: String,
    val sortOrderNumber: Int,
    val isError: String = ""
) : Serializable, Comparable<Option> {

    /**
     * isError is not written, so it is lost on a round trip.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()

        jsonObject.put("option_id", optionID)
        jsonObject.put("option_text", optionText)
        jsonObject.put("sort_order_number", sortOrderNumber)

        return jsonObject
    }

    companion object {
        /**
         * Missing keys give 0 for the numbers and an empty string for the text, and isError keeps
         * its default.
         */
        fun fromJson(jsonObject: JSONObject): Option {
            // opt* getters avoid parsing exceptions from missing or mistyped jsonObject values
            val id = jsonObject.optInt("option_id")
            val text = jsonObject.optString("option_text")
            val sortOrderNumber = jsonObject.optInt("sort_order_number")

            return Option(id, text, sortOrderNumber)
        }
    }

    /**
     * Only the order number is compared, so two different options with equal order compare as 0
     * while equals is false.
     */
    override operator fun compareTo(other: Option) = sortOrderNumber.compareTo(other.sortOrderNumber)
}
