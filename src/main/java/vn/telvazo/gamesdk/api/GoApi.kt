/*
 * Collects the relative paths of the authentication service endpoints that the SDK calls, as
 * compile-time string constants. These cover login, registration, logout, one-time codes, password
 * reset, phone verification, renaming, config, tokens and user info.
 */
package vn.telvazo.gamesdk.api

object GoApi {
    const val OAUTH_GETAUTHEN_OTP = "authen-service/oauth/getauthenOtp"
    const val OAUTH_RESET_PASS_BY_OTP = "authen-service/oauth/resetpassbyotp"

    /**
     * Only this path carries a versioned segment.
     */
    const val VERIFY_PHONE = "authen-service/users/v3/update/verifyphone"
    const val OAUTH_DEVICE_LOGIN = "authen-service/oauth/devicelogin"
    const val OAUTH_LOGOUT = "authen-service/oauth/logout"
    const val OAUTH_LOGIN = "authen-service/oauth/login"
    const val OAUTH_REGISTER = "authen-service/oauth/register"
    const val USER_RENAME = "authen-service/users/update/rename"
    const val OAUTH_GUEST = "authen-service/oauth/loginfast"
    const val OAUTH_FB = "authen-service/oauth/loginfacebook"
    const val OAUTH_GOOGLE = "authen-service/oauth/logingoogle"
    const val OAUTH_CONFIG = "authen-service/oauth/getconfig"

    const val OAUTH_CHECKAUTHEN_OTP = "authen-service/oauth/checkauthenotp"

    /**
     * This path and GET_USER_INFO are distinct endpoints under the same users/get prefix.
     */
    const val GET_INFO = "authen-service/users/get/info"
    const val GET_USER_INFO = "authen-service/users/get/userinfo"
    const val OAUTH_TOKEN = "authen-service/oauth/token"
}
