/*
 * Turns target_type text into an enum, ignoring case; "game_character_id" gives GAME_CHARACTER_ID
 * and anything unmatched, including null, gives USERKEY.
 */
package com.galvano.platform.billing.model

enum class TargetType {
    USERKEY,
    GAME_CHARACTER_ID;

    companion object {
        @JvmStatic
        fun fromString(value: String?): TargetType {
            for (type in entries) {
                if (type.name.equals(value, ignoreCase = true)) {
                    return type
                }
            }
            return USERKEY
        }
    }
}
