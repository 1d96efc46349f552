package vn.telvazo.gamesdk.models

import com.google.gson.annotations.SerializedName
import vn.telvazo.gamesdk.enums.AccountType
import vn.telvazo.gamesdk.enums.ConfirmCode

/**
 * The JSON key "Status" fills accountType. fullName defaults to null, so every parameter has a
 * default value.
 */
data class CheckAuthenUserInfo (
    @SerializedName("AccountID")
    var accountID: Int = 0,
    @SerializedName("AccountName")
    var accountName: String = "",
    @SerializedName("Fullname")
    var fullName: String? = null,
    @SerializedName("Gender")
    var gender: Int = 0,
    @SerializedName("Status")
    var accountType: Int = AccountType.UNKNOWN.value,
    @SerializedName("ConfirmCode")
    var confirmCode: Int = ConfirmCode.UNKNOWN.value,
    @SerializedName("Mobile")
    var mobile: String = "",
    @SerializedName("Email")
    var email: String = ""
)
