package vn.telvazo.gamesdk.models

import com.google.gson.annotations.SerializedName

/**
 * Chứa dữ liệu token được trả về từ server
 */
data class TokenData(
    @SerializedName("access_token") var accessToken: String = "",
    @SerializedName("refresh_token") var refreshToken: String = "",
    @SerializedName("expires_in") var expiresIn: Int = 0,
    @SerializedName("deviceId") var deviceId: String = "",
    @SerializedName("timeserver") var timeserver: Int = 0
)
