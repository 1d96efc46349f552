package vn.telvazo.gamesdk.models

import com.google.gson.annotations.SerializedName

/** A signed-in user as the API returns it, handed on to the script side as JSON. */
data class GoPlayUser(
    @SerializedName("userId") var userId: Long = 0,
    @SerializedName("userName") var userName: String? = null,
    @SerializedName("access_token") var accessToken: String? = null,
    @SerializedName("refresh_token") var refreshToken: String? = null
)
