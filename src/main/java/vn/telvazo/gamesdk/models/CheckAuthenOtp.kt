/*
 * Models an OTP authentication check result that Gson can fill, with a default for every field;
 * SerializedName maps a few capitalized or snake_case JSON keys, and isCreateNewAccount turns the
 * counters into a yes-or-no decision.
 */
package vn.telvazo.gamesdk.models

import com.google.gson.annotations.SerializedName
import vn.telvazo.gamesdk.enums.GoNextStep
import vn.telvazo.gamesdk.enums.LoginType

/**
 * redirectUrl defaults to null, so constructor calls may omit it.
 */
data class CheckAuthenOtp(
    var userCount:Int = 0,
    var loginType: Int = LoginType.PHONE.value,
    var code: Int = 0,
    var message: String = "",
    var data:List<CheckAuthenUserInfo> = emptyList(),
    @SerializedName("IsSuccessed")
    var isSuccessed: Boolean = true,
    @SerializedName("HaveError")
    var haveError: Boolean = false,
    var redirectUrl: String? = null,
    @SerializedName("token_expired")
    var tokenExpired: Boolean = false,
    var nextStep: Int = GoNextStep.DoNothing.value,
    var isMobile: Boolean = false,
    var isMobileforceSetPassword: Boolean = false,
    var isMobileAccount: Boolean = false,
    var isEmailAccount: Boolean = false,
    var userInputAccountID: Int = 0,
    var isCheckAccountMobileActived: Boolean = false,
    var userInput: String = ""
) {
    /**
     * Returns true if any one condition holds. For example, userCount 2 with userInputAccountID 0
     * still gives true, and a default-built instance gives true because both counters start at 0.
     */
    fun isCreateNewAccount(): Boolean {
        return nextStep == 1 || userCount == 0 || userInputAccountID == 0
    }
}
