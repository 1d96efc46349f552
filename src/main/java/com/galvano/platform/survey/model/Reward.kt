/*
 * Holds a survey reward and maps it to and from org.json objects under the keys name, description,
 * image_url and usage_instruction.
 */
package com.galvano.platform.survey.model

import java.io.Serializable

import org.json.JSONObject

@Suppress("JSON_FORMAT_REDUNDANT_ERROR")
data class Reward(
    val name: String,
    val description: String,
    val imageURL: String,
    val usageInstructions: String,
) : Serializable {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("name", name)
            put("description", description)
            put("image_url", imageURL)
            put("usage_instruction", usageInstructions)
        }
    }

    /**
     * Prints one field per line inside braces, labelled with the JSON keys rather than the
     * property names.
     */
    override fun toString(): String {
        return "Reward\n{\n" +
                "name=$name\n" +
                "description=$description\n" +
                "image_url=$imageURL\n" +
                "usage_instruction=$usageInstructions\n" +
                "}"
    }

    companion object {
        /**
         * Returns null when name is absent or empty, since optString yields an empty string for a
         * missing key; other absent fields become empty strings.
         */
        fun fromJson(jsonObject: JSONObject): Reward? {
            val name = jsonObject.optString("name")
            if (name.isNullOrEmpty()) {
                return null
            }
            return Reward(
                name = jsonObject.optString("name"),
                description = jsonObject.optString("description"),
                imageURL = jsonObject.optString("image_url"),
                usageInstructions = jsonObject.optString("usage_instruction"),
            )
        }
    }
}
