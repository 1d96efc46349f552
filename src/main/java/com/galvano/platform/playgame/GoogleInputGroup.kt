package com.galvano.platform.playgame

import org.json.JSONArray
import org.json.JSONObject

/**
 * Google PlayGames Input Group.
 *
 * Can be created directly or from a JSON structure.
 */
class GoogleInputGroup {
    // Label of the input group
    val groupLabel: String

    // Input actions belonging to this group
    val inputActions: List<GoogleInputAction>

    /**
     * Constructor for direct instantiation
     * @param groupLabel for Google Input group label
     * @param googleInputActions List<GoogleInputAction>
     */
    @Suppress("unused")
    constructor(groupLabel: String, googleInputActions: List<GoogleInputAction>) {
        this.groupLabel = groupLabel
        this.inputActions = googleInputActions
    }

    /**
     * Constructor for instantiateing from a JSON structure
     * @param jsonData
     */
    constructor(jsonData: JSONObject) {
        // A missing "group_label" yields optString's default instead of throwing, so a partial
        // JSON object still builds a group.
        this.groupLabel = jsonData.optString("group_label")
        val newList = mutableListOf<GoogleInputAction>()
        // The exposed list is the same instance that the loop below fills, so the val is assigned
        // before its items exist.
        this.inputActions = newList
        // A missing or non-array "input_actions" gives a group with no actions.
        val itemsJson = jsonData.optJSONArray("input_actions") ?: JSONArray()
        val itemsCount = itemsJson.length()
        for (i in 0 until itemsCount) {
            newList.add(GoogleInputAction(itemsJson.optJSONObject(i)))
        }
    }
}
