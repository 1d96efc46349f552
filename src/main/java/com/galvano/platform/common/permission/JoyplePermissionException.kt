/*
 * Declares an exception whose nested enum lists the kinds of permission failure. Each kind pairs a
 * negative numeric code with a message. The exception itself carries no code or message of its
 * own.
 */
package com.galvano.platform.common.permission

class JoyplePermissionException : Exception() {

    enum class JoyplePermissionExceptionType(private val exceptionCode: Int, private val exceptionInfo: String) {
        PERMISSION_ERROR( -600, "permission defulat error"),
        ACTIVITY_NULL( -601, "activity is null"),
        NOT_BULID_VERSION( -602, "Request Dangerous Permission enabled Build version 23+"),
        PERMISSION_NOT_EXIST( -603, "Not android Dangerous Permission or not exist AndroidManifest.xml"),
        USER_DENIED( -604, "The user denied android permission"),
        NOT_DESC(-605, "Not description"),
        SNACKBAR_ALREADY_PERMISSION(-606, "Already permission. not show snack bar" );

        /**
         * The codes run from -600 to -606. init copies them from the constructor arguments, and
         * they are exposed read-only through errorCode and errorMessage.
         */
        private val _errorCode: Int
        private val _errorMessage: String

        val errorCode: Int
            get() = _errorCode

        val errorMessage: String
            get() = _errorMessage

        init {
            this._errorCode = exceptionCode
            this._errorMessage = exceptionInfo
        }
    }
}
