package com.galvano.platform.playgame

import org.json.JSONArray
import org.json.JSONObject

/**
 * Built either directly, through Builder, or from JSON. The JSON path keeps only scalar property
 * values.
 */
class JoyplePlayerGameEvent {
    val eventName: String
    val eventProperties: Map<String, Any>

    /**
     * Constructor for direct instantiation
     *
     * @param eventName: Any consumer-defined name string for the specific event
     * @param eventProperties: A map of the categories describing the event
     */
    constructor(eventName: String, eventProperties: Map<String, Any>) {
        this.eventName = eventName
        this.eventProperties = eventProperties
    }

    /**
     * Constructor for instantiateing from a JSON structure
     * @param jsonData
     */
    constructor(jsonData: JSONObject) {
        // A missing "event_name" yields optString's default rather than an exception.
        this.eventName = jsonData.optString("event_name")
        val export = mutableMapOf<String, Any>()
        // If "event_properties" is missing or not an object, the event has an empty property map.
        jsonData.optJSONObject("event_properties")?.let {
            for (nextKey in it.keys()) {
                val value = it.opt(nextKey)
                // opt returns Kotlin null for an absent key and JSONObject.NULL for an explicit
                // JSON null. Both are skipped, as are nested objects and arrays, so
                // {"a":1,"b":{},"c":null} keeps only "a".
                if (value == null ||
                    value === JSONObject.NULL ||
                    value is JSONObject ||
                    value is JSONArray) {
                    continue
                }
                export[nextKey] = value
            }
        }
        this.eventProperties = export
    }

    override fun toString(): String {
        return "JoyplePlayerGameEvent(eventName='$eventName', eventProperties=${eventProperties})"
    }

    /**
     * Helper Builder class
     * Use this class to generate your JoyplePlayerGameEvent object
     *
     * @param eventName: Any consumer-defined name string for the specific event
     */
    class Builder constructor(private val eventName: String) {
        /**
         * A map, so adding the same property name twice keeps only the last value.
         */
        private val properties = mutableMapOf<String, Any>()

        /**
         * Generates the JoyplePlayerGameEvent object
         */
        fun build(): JoyplePlayerGameEvent {
            return JoyplePlayerGameEvent(
                eventName = this.eventName,
                eventProperties = this.properties
            )
        }

        /**
         * Adds a property (categorical value describing the event)
         *
         * @param propertyName: The category used to describe the event
         * @param value: The string value to assign to the category
         */
        fun addProperty(propertyName: String, value: String): Builder {
            // The overloads limit property values to String, Boolean, Long and Double.
            this.properties[propertyName] = value
            return this
        }

        /**
         * Adds a property (categorical value describing the event)
         *
         * @param propertyName: The category used to describe the event
         * @param value: The boolean value to assign to the category
         */
        fun addProperty(propertyName: String, value: Boolean): Builder {
            this.properties[propertyName] = value
            return this
        }

        /**
         * Adds a property (categorical value describing the event)
         *
         * @param propertyName: The category used to describe the event
         * @param value: The long value to assign to the category
         */
        fun addProperty(propertyName: String, value: Long): Builder {
            this.properties[propertyName] = value
            return this
        }

        /**
         * Adds a property (categorical value describing the event)
         *
         * @param propertyName: The category used to describe the event
         * @param value: The double value to assign to the category
         */
        fun addProperty(propertyName: String, value: Double): Builder {
            this.properties[propertyName] = value
            return this
        }
    }
}
