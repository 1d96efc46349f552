/*
 * Gathers the string keys for account, login, payment and game data in one object, so code that
 * uses it shares one spelling for each key. Each entry is a const val, so its text is copied into
 * calling code at compile time, and a changed value reaches callers only after they are rebuilt.
 */
package com.galvano.platform

object AppConstants {
    const val GAMECODE = "gcode"
    const val LANGUAGE = "lan"
    const val MARKET = "market"
    const val MCC = "mcc"
    const val AUTH_TYPE = "auth_type"
    const val USER_FIELDS = "user_fields"
    const val JDID = "jdid"
    const val ID = "id"
    /**
     * PW and PASSWORD further down are separate keys with different text.
     */
    const val PW = "pw"
    const val ACCESS_TOKEN = "access_token"
    const val CLIENT_SECRET = "client_secret"
    const val USER_ID = "user_id"
    const val SERVER = "server"
    const val POLICY = "policy"
    const val EMAIL = "email"
    const val SNS_KEY = "sns_key"
    const val SNS_ACCESS_TOKEN = "sns_access_token"

    const val NICKNAME = "nickname"
    /**
     * Unlike USER_KEY, this value has no underscore between user and key, so lookups must match
     * this exact spelling.
     */
    const val ENCRYPTED_USER_KEY = "encrypted_userkey"
    const val VERIFIED_USERKEY = "verified_userkey"
    const val SELECTED_USERKEY = "selected_userkey"
    const val AUTH_TOKEN = "auth_token"
    const val PGS_USER_KEY = "pgs_user_key"
    const val USER_KEY = "user_key"
    const val DEVICE_COLLECT_STATE = "device_collect_state"

    // Payment product info
    const val PRODUCT_NAME = "product_name"
    const val PRODUCT_PRICE = "product_price"
    const val Payment_Limit_Config = "payment_limit_config"

    // Generic data transfer
    const val EXTRA_DATA = "extra_data"

    // External benefit
    const val EXTERNAL_BENEFIT_DESCRIPTION = "external_benefit_description"
    const val EXTERNAL_BENEFIT_BADGE = "external_benefit_badge"

    const val ID_TOKEN = "id_token"
    const val NONCE = "nonce"
    const val LOGIN_TYPE = "login_type"

    // Game validation
    const val GAME_EXISTS = "game_exists"
    const val PASSWORD_MATCH = "password_match"

    /**
     * The value is one word with no underscore.
     */
    const val ID_NUMBER = "idnumber"
    const val PASSWORD = "password"
    const val NAME = "name"
    const val UID = "uid"
}
