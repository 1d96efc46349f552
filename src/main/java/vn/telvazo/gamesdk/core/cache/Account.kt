/*
 * Holds one saved login; lastLogin defaults to when the object is created.
 */
package vn.telvazo.gamesdk.core.cache

import java.util.Date

data class Account(
    val userId: Int,
    val username: String,
    val credential: String,
    val lastLogin: Date = Date()
)
