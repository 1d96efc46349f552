/*
 * An exception that carries an integer error code, a message string and optional JSON data. Its
 * four constructors differ in whether a cause is attached and whether JSON data is given, and
 * errorData is null whenever it is left out.
 */
package com.galvano.platform.account.exception

import org.json.JSONObject

class JoypleException : Exception {
    val errorCode: Int
    val errorMessage: String
    val errorData: JSONObject?

    constructor(e: Throwable?, errorCode: Int, errorMessage: String, errorData: JSONObject?) : super(
        e
    ) {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
        this.errorData = errorData
    }

    /**
     * The null cast selects the Exception(Throwable?) super constructor, so the standard message
     * stays null here. It is not filled from errorMessage.
     */
    constructor(errorCode: Int, errorMessage: String, errorData: JSONObject?) : super(null as Throwable?) {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
        this.errorData = errorData
    }

    constructor(errorCode: Int, errorMessage: String) : super(null as Throwable?) {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
        errorData = null
    }

    constructor(e: Throwable?, errorCode: Int, errorMessage: String) : super(
        e
    ) {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
        errorData = null
    }
}
