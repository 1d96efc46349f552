/*
 * Converts a survey question to and from org.json objects with snake_case keys, and orders
 * questions by sortOrderNumber. fromJson reads each field with opt getters, so absent keys become
 * empty strings, false or 0. It builds the options through Option.fromJson and sorts them, and
 * reads option_ids as ints. toJson writes the same keys back, so a question survives a round trip.
 */
package com.galvano.platform.survey.model

import java.io.Serializable
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

@Suppress("unused", "JSON_FORMAT_REDUNDANT_ERROR")
data class Question(
    val questionID: String,
    val questionType: QuestionType,
    val options: MutableList<Option>,
    val isRequired: Boolean,
    val isUserInput: Boolean,
    val maxChoiceCount: Int,
    val sortOrderNumber: Int,
    val userInputPlaceHolder: String,
    var question: String,
    var isSpanningText: Boolean = false,
    var optionIds: MutableList<Int> = mutableListOf(),
    var optionText: String = ""
) :
    Serializable, Comparable<Question> {

    enum class QuestionType {
        TEXT_SHORT,
        TEXT_LONG,
        EMAIL,
        RADIO_BUTTON,
        CHECKBOX,
        DATE,
        STAR_RATING,
        SLIDER,
        NUMBER_1_7,
        NUMBER_0_10,
    }

    /**
     * The type is written as its constant name, such as RADIO_BUTTON, which fromJson reads back
     * because it uppercases before the lookup.
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            this.put("question_id", questionID)
            this.put("question_type", questionType.name)
            this.put("question", question)
            this.put("options", JSONArray(options.map { it.toJson() }))
            this.put("is_required", isRequired)
            this.put("is_user_input", isUserInput)
            this.put("sort_order_number", sortOrderNumber)
            this.put("max_choice_count", maxChoiceCount)
            this.put("user_input_placeholder", userInputPlaceHolder)
            this.put("is_spanning_text", isSpanningText)
            this.put("option_ids", JSONArray(optionIds))
            this.put("option_text", optionText)
        }
    }

    companion object {
        /**
         * A missing options key gives an empty list. A question_type that is missing or matches no
         * constant makes valueOf throw IllegalArgumentException, since optString returns an empty
         * string for an absent key.
         */
        fun fromJson(jsonData: JSONObject): Question {
            val jsonArray =
                if (jsonData.has("options")) jsonData.getJSONArray("options") else null
            val options = parseOptions(jsonArray)

            fun String.toQuestionType(): QuestionType {
                return QuestionType.valueOf(this.uppercase(Locale.ROOT))
            }

            return Question(
                questionID = jsonData.optString("question_id"),
                questionType = jsonData.optString("question_type").toQuestionType(),
                question = jsonData.optString("question"),
                isRequired = jsonData.optBoolean("is_required"),
                isUserInput = jsonData.optBoolean("is_user_input"),
                maxChoiceCount = jsonData.optInt("max_choice_count"),
                userInputPlaceHolder = jsonData.optString("user_input_placeholder"),
                sortOrderNumber = jsonData.optInt("sort_order_number"),
                isSpanningText = jsonData.optBoolean("is_spanning_text"),
                optionIds = parseOptionIds(jsonData.optJSONArray("option_ids")),
                optionText = jsonData.optString("option_text"),
                options = options,
            )
        }

        /**
         * getJSONObject throws for an element that is not an object, and the list is put in
         * Option's natural order before it is returned.
         */
        private fun parseOptions(jsonArray: JSONArray?): MutableList<Option> {
            val result = mutableListOf<Option>()
            for (index in 0 until (jsonArray?.length() ?: 0)) {
                jsonArray?.getJSONObject(index)?.let { Option.fromJson(it) }?.let {
                    result.add(
                        it
                    )
                }
            }
            result.sort()
            return result
        }

        /**
         * optJSONArray gives null when the key is absent or not an array, which yields an empty
         * list; getInt throws for an element that cannot be read as an int.
         */
        private fun parseOptionIds(jsonArray: JSONArray?): MutableList<Int> {
            val result = mutableListOf<Int>()
            if (jsonArray != null) {
                for (currentIndex in 0 until jsonArray.length()) {
                    result.add(jsonArray.getInt(currentIndex))
                }
            }
            return result
        }
    }

    /**
     * Only sortOrderNumber decides, so numbers 3 and 5 sort 3 first, and equal numbers compare as
     * 0 even when other fields differ.
     */
    override fun compareTo(other: Question): Int {
        return this.sortOrderNumber.compareTo(other.sortOrderNumber)
    }
}
