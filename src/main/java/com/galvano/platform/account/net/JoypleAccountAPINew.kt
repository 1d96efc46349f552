/*
 * Wraps account-related server endpoints as one method per operation. Each method reads a base URL
 * from JoypleServer and appends a fixed path, then fills in parameters and builds a
 * JoypleHttpRequest; the profile image upload builds a multipart request instead. The request goes
 * to JoypleHttpCallNew.get together with a lambda that wraps the raw response, and the method
 * returns that wrapper's joypleResult directly. Values such as mcc, game code, market, language,
 * client secret, crypto settings and Profile.loginUserKey are read from shared singletons at call
 * time, and the object keeps no state of its own. User keys, ID numbers and names are
 * AES-encrypted with the game's CryptoInfo before they are sent. Login, auto-login and join parse
 * the body into a JoypleToken, while the other methods return a JSONObject.
 */
package com.galvano.platform.account.net

import com.galvano.platform.account.model.JoypleToken
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.JoypleHttpCallNew
import com.galvano.platform.common.internal.net.JoypleHttpMultipartRequest
import com.galvano.platform.common.internal.net.JoypleHttpRequest
import com.galvano.platform.common.internal.net.SyncResponse
import com.galvano.platform.common.internal.net.SyncResponseWithErrData
import com.galvano.platform.common.internal.net.SyncResponseWithJoypleObject
import com.galvano.platform.common.internal.net.http.HttpContentType
import com.galvano.platform.common.internal.net.http.HttpMethod
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.CryptoInfo
import com.galvano.platform.common.utils.CryptoUtil
import com.galvano.platform.common.utils.DeviceUtilsManager
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

/**
 * Declared as an object, so every method is called directly on JoypleAccountAPINew. Besides the
 * methods, its only members are constants.
 */
object JoypleAccountAPINew {
    /**
     * Each path is appended to a base URL read from JoypleServer on every call. The methods here
     * pair EXIST_USER_URI with the common server, PROFILE_IMG_CHANGE_URI with the content server,
     * and every other path they use with the account server.
     */
    private const val JOIN_URI = "/v2/users/join"
    private const val GET_PGS_USER_KEY_URI = "/v2/thirdparty/pgs/get-users"
    private const val AUTHENTICATION_URI = "/v2/login"
    private const val WITHDRAW_URI = "/v2/users/deactivate"
    private const val GUEST_RESET_URI = "/v2/session/reset-guest-userkey"
    private const val PROFILE_IMG_CHANGE_URI = "/users/profileImage/change"
    private const val PASSWORD_CHANGE_URI = "/v2/users/pw/change"
    private const val PASSWORD_CHECK_URI = "/v2/users/pw/check"
    private const val VERIFY_ACCOUNT = "/v2/thirdparty/verify"
    private const val MERGE_ACCOUNT = "/v2/thirdparty/change"
    private const val FIND_PW_URI = "/v2/users/pw/find"
    /**
     * Shared by requestCheckAccount and requestCheckExistGuest. The two calls differ in request
     * type and in whether the caller or the code supplies login_type.
     */
    private const val ACCOUNT_CHECK_URI = "/v2/thirdparty/check"
    private const val ACCOUNT_UN_LINK_URI = "/v2/thirdparty/unlink"
    private const val LOGOUT_URI = "/session/logout"
    private const val EXIST_USER_URI = "/user/services"
    private const val EXIST_REAL_NAME_URL = "/users/realname/check"
    private const val ADD_CHINESE_REALNAME = "/users/realname/add"
    /**
     * Used by both checkExistChineseRealName and checkDuplicateExistChineseIDNumber. The only
     * thing that tells the two requests apart is the encrypted idnumber parameter.
     */
    private const val CHECK_EXIST_CHINESE_REALNAME = "/users/realname/exists"
    private const val REISSUED_URI = "/v2/auto-login"
    private const val ACCOUNT_LINK_URI = "/v2/thirdparty/link"
    private const val REVOKE_WITHDRAWAL_URL = "/v2/users/reactivate"
    private const val REGISTER_TAG_URL = "/v1/tags"
    private const val REGISTER_TAGS_BULK_URL = "/v1/tags/bulk"
    private const val GET_USER_AGE_RESTRICTION = "/v2/users/user-age-restriction"
    /**
     * Same path as REGISTER_TAG_URL. requestTag appends the tag name as an extra segment, so tag
     * level gives /v1/tags/level.
     */
    private const val GET_TAG_URL = "/v1/tags"
    /**
     * requestPccUrl appends /<game code>/url to this path, and requestPccInfoByGameLocalMode
     * appends /<game code>/get to the next one. Both final paths therefore depend on the game code
     * read at call time.
     */
    private const val REQUEST_PCC_URL = "/indentification/pcc/get"
    private const val REQUEST_PCC_INFO_BY_GAME_LOCAL_MODE_URL = "/indentification/pcc"

    /**
     * Posts the caller's map unchanged, using the request type the caller chose, and returns the
     * raw JSON. Unlike the login methods, it adds no mcc or market entries.
     */
    fun requestCheckAccount(
        requestType: HttpRequestType,
        accountInfo: Map<String, Any>
    ): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + ACCOUNT_CHECK_URI
        val request = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(requestType)
            parameters(accountInfo)
        }.build()

        // JoypleHttpCallNew.get receives the built request and a factory lambda, and the lambda
        // wraps what it is given in a SyncResponse. The joypleResult of that wrapper is what the
        // method returns, and every method below follows this pattern.
        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Logs in and parses the response body into a JoypleToken. The caller's map is changed in
     * place: mcc and market are written into it, replacing any existing entries with those keys,
     * so the same map still carries them after the call.
     */
    fun requestJoypleAuth(accountInfo: MutableMap<String, Any>): JoypleResult<JoypleToken> {
        val url = JoypleServer.getInstance().accountServerUrl + AUTHENTICATION_URI
        val mcc = DeviceUtilsManager.GetInstance().mcc
        accountInfo["mcc"] = mcc
        // getMarketCode is called with false here and in auto-login and join, so all three send
        // the market code in the same form.
        accountInfo["market"] = JoypleGameInfoManager.GetInstance().market.getMarketCode(false)
        val request = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.COMMON)
            parameters(accountInfo)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponseWithJoypleObject(JoypleToken::class.java, it)
        }
        return response.joypleResult
    }

    /**
     * Differs from requestJoypleAuth only in its path, in using GET instead of POST and in using
     * the AUTHORIZATION request type. It writes mcc and market into the caller's map in the same
     * way.
     */
    fun requestAutoJoypleAuth(accountInfo: MutableMap<String, Any>): JoypleResult<JoypleToken> {
        val url = JoypleServer.getInstance().accountServerUrl + REISSUED_URI
        val mcc = DeviceUtilsManager.GetInstance().mcc
        accountInfo["mcc"] = mcc
        accountInfo["market"] = JoypleGameInfoManager.GetInstance().market.getMarketCode(false)
        val request = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.GET)
            requestType(HttpRequestType.AUTHORIZATION)
            parameters(accountInfo)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponseWithJoypleObject(JoypleToken::class.java, it)
        }
        return response.joypleResult
    }


    /**
     * Join adds lan on top of the mcc and market entries that the login methods write. These also
     * go into the caller's map, and the result is parsed into a JoypleToken as in login.
     */
    fun requestJoypleJoin(accountInfo: MutableMap<String, Any>): JoypleResult<JoypleToken> {
        val url = JoypleServer.getInstance().accountServerUrl + JOIN_URI
        val mcc = DeviceUtilsManager.GetInstance().mcc
        accountInfo["mcc"] = mcc
        accountInfo["market"] = JoypleGameInfoManager.GetInstance().market.getMarketCode(false)
        accountInfo["lan"] = JoypleGameInfoManager.GetInstance().joypleLanguage

        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.AUTHORIZATION)
            this.parameters(accountInfo)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponseWithJoypleObject(JoypleToken::class.java, it)
        }
        return response.joypleResult
    }

    /**
     * Posts the caller's map as-is with the API request type. No device or game fields are added,
     * so only what the caller put in the map is sent.
     */
    fun reqeustLink(accountInfo: Map<String, Any>): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + ACCOUNT_LINK_URI
        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.API)
            this.parameters(accountInfo)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Sends a single parameter, login_type, taken from the AuthType. This is the only method here
     * that wraps the response in SyncResponseWithErrData, and its joypleResult is returned like
     * the others.
     */
    fun requestUnLink(authType: AuthType): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + ACCOUNT_UN_LINK_URI
        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.AUTHORIZATION)
            this.addParameter("login_type", authType.loginType)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponseWithErrData(it)
        }
        return response.joypleResult
    }

    /**
     * Same shape as reqeustLink: the caller's map is posted unchanged to the verify path with the
     * API request type.
     */
    fun requestVerityAccount(accountInfo: Map<String, Any>): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + VERIFY_ACCOUNT
        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.API)
            this.parameters(accountInfo)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    @Throws(Exception::class)
    fun requestMergeAccount(
        authType: AuthType,
        selectedUserKey: String,
        verifiedUserkey: String
    ): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + MERGE_ACCOUNT

        // CryptoInfo is read once and used for both keys, so the two keys are always encrypted
        // with the same settings within one call.
        val cryptoInfo: CryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo
        val param = hashMapOf<String, Any>().apply {
            this["login_type"] = authType.loginType
            this["selected_userkey"] = CryptoUtil.AesEncryptWithCryptoInfo(selectedUserKey, cryptoInfo)
            this["verified_userkey"] = CryptoUtil.AesEncryptWithCryptoInfo(verifiedUserkey, cryptoInfo)
        }

        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.API)
            this.parameters(param)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Logout and requestWithdraw are the same apart from the path. Both use GET with the API
     * request type and add no parameters here.
     */
    fun requestLogout(): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + LOGOUT_URI
        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.GET)
            this.requestType(HttpRequestType.API)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    fun requestWithdraw(): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + WITHDRAW_URI
        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.GET)
            this.requestType(HttpRequestType.API)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Posts with no parameters and the AUTHORIZATION request type, and returns the raw JSON.
     */
    fun requesResetGuest(): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + GUEST_RESET_URI
        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.AUTHORIZATION)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Fixes login_type to the guest value and uses the COMMON request type. It posts to the same
     * check path as requestCheckAccount.
     */
    fun requestCheckExistGuest(): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + ACCOUNT_CHECK_URI
        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.COMMON)
            this.addParameter("login_type", AuthType.GUEST.loginType)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Queries the common server rather than the account server, sending the game code as gcode and
     * the device id as jdid. No request type is set, so the builder's default applies.
     */
    @Suppress("SpellCheckingInspection")
    fun requestcheckExistUserWithJdid(): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().commonServerUrl + EXIST_USER_URI

        val param = hashMapOf<String, Any>().apply {
            this["gcode"] = JoypleGameInfoManager.GetInstance().gameCode
            this["jdid"] = DeviceUtilsManager.GetInstance().deviceId
        }

        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.GET)
            this.parameters(param)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * The password is added under pw exactly as passed, with no encryption in this method. A null
     * argument reaches addParameter unchanged.
     */
    @Suppress("SpellCheckingInspection")
    fun requestEditPassword(password: String?): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + PASSWORD_CHANGE_URI
        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.API)
            this.addParameter("pw", password)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Builds the same request as requestEditPassword; only the path differs.
     */
    @Suppress("SpellCheckingInspection")
    fun requestCheckPassword(password: String?): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + PASSWORD_CHECK_URI
        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.API)
            this.addParameter("pw", password)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * A null email becomes an empty string because the map takes non-null Any values. mcc and lan
     * are then added from the same sources that join uses.
     */
    fun requestFindPassword(email: String?): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + FIND_PW_URI

        val param = hashMapOf<String, Any>().apply {
            this["email"] = email ?: ""
            this["mcc"] = DeviceUtilsManager.GetInstance().mcc
            this["lan"] = JoypleGameInfoManager.GetInstance().joypleLanguage
        }

        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.GET)
            this.requestType(HttpRequestType.AUTHORIZATION)
            this.parameters(param)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    // 중국실명체크
    fun checkExistChineseRealName(): JoypleResult<JSONObject> {
        // Sends no parameters. checkDuplicateExistChineseIDNumber uses the same path but adds an
        // encrypted ID number.
        val url = JoypleServer.getInstance().accountServerUrl + CHECK_EXIST_CHINESE_REALNAME
        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.GET)
            this.requestType(HttpRequestType.AUTHORIZATION)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * The ID number is AES-encrypted before it is added as idnumber. Otherwise the request matches
     * checkExistChineseRealName: GET with the AUTHORIZATION request type.
     */
    fun checkDuplicateExistChineseIDNumber(idNumber: String): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + CHECK_EXIST_CHINESE_REALNAME
        val cryptoInfo: CryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo

        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.GET)
            this.requestType(HttpRequestType.AUTHORIZATION)
            this.addParameter("idnumber", CryptoUtil.AesEncryptWithCryptoInfo(idNumber, cryptoInfo))
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * The name and the ID number are both encrypted with the same CryptoInfo, then posted as name
     * and idnumber.
     */
    fun addChineseRealName(realName: String, idNumber: String): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + ADD_CHINESE_REALNAME
        val cryptoInfo: CryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo

        val param = hashMapOf<String, Any>().apply {
            this["name"] = CryptoUtil.AesEncryptWithCryptoInfo(realName, cryptoInfo)
            this["idnumber"] = CryptoUtil.AesEncryptWithCryptoInfo(idNumber, cryptoInfo)
        }

        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.AUTHORIZATION)
            this.parameters(param)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Uploads the file as a multipart form part named file, sent to the content server rather than
     * the account server. No HTTP method is set, so the multipart builder decides it.
     */
    fun requestUpdateProfileImage(file: File): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().contentServerUrl + PROFILE_IMG_CHANGE_URI

        // The content type is chosen from the lowercased file name. A name that contains png
        // anywhere, such as Avatar.PNG, gets image/png, and every other name, such as photo.jpg,
        // gets image/jpeg.
        val type = file.name.lowercase().let {
            if (it.contains("png")) {
                "image/png"
            } else {
                "image/jpeg"
            }
        }

        val request = JoypleHttpMultipartRequest.Builder(url).apply {
            this.requestType(HttpRequestType.API)
            // The absolute path is passed as the part's file name argument. asRequestBody supplies
            // the file's bytes with the media type chosen above.
            this.addFormDataPart("file", file.absolutePath, file.asRequestBody(type.toMediaType()))
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Posts uid exactly as passed. The PCC and real-name calls, by contrast, encrypt the login
     * user key before sending it as uid.
     */
    fun requestRevokeWithdrawal(uid: String): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + REVOKE_WITHDRAWAL_URL

        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.AUTHORIZATION)
            this.addParameter("uid", uid)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Overload that tags the logged-in user by reading Profile.loginUserKey at call time.
     */
    fun registerTag(tag: String, tagValue: String): JoypleResult<JSONObject> {
        return this.registerTag(Profile.loginUserKey, tag, tagValue)
    }

    /**
     * An empty user key returns a failure result with code -500 before any URL is built or any
     * call is made. Otherwise the key is encrypted and sent in a JSON body together with the
     * client secret, the tag and its value.
     */
    fun registerTag(userKey: String, tag: String, tagValue: String): JoypleResult<JSONObject> {
        if (userKey.isEmpty()) {
            return JoypleResult.GetFailResult(-500, "User key is empty")
        }

        val url = JoypleServer.getInstance().accountServerUrl + REGISTER_TAG_URL
        val cryptoInfo: CryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo

        val loginUserKey = CryptoUtil.AesEncryptWithCryptoInfo(userKey, cryptoInfo)

        val param = hashMapOf<String, Any>(
            "client_secret" to JoypleGameInfoManager.GetInstance().clientSecret,
            "encrypted_userkey" to loginUserKey,
            "tag" to tag,
            "tag_value" to tagValue
        )

        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.API)
            // Only the tag, bulk-tag, tag-read and age-restriction calls set the JSON content
            // type. The other methods leave the content type to the builder.
            this.contentType(HttpContentType.JSON)
            this.parameters(param)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Checks the user key first and the tag map second, and either one being empty returns -500
     * with its own message. Because the key is checked first, an empty key combined with an empty
     * map reports the key.
     */
    fun registerTagsBulk(userKey: String, tags: Map<String, String>): JoypleResult<JSONObject> {
        if (userKey.isEmpty()) {
            return JoypleResult.GetFailResult(-500, "User key is empty")
        }
        if (tags.isEmpty()) {
            return JoypleResult.GetFailResult(-500, "Tags are empty")
        }
        val url = JoypleServer.getInstance().accountServerUrl + REGISTER_TAGS_BULK_URL

        val cryptoInfo: CryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo
        val encryptedUserKey = CryptoUtil.AesEncryptWithCryptoInfo(userKey, cryptoInfo)
        // Each map entry becomes one object in the list, in the map's iteration order. For
        // example, {level=10, vip=gold} gives [{tag=level, tag_value=10}, {tag=vip,
        // tag_value=gold}].
        val tagsList = tags.map { (tag, tagValue) ->
            mapOf(
                "tag" to tag,
                "tag_value" to tagValue
            )
        }

        val param = hashMapOf(
            "client_secret" to JoypleGameInfoManager.GetInstance().clientSecret,
            "encrypted_userkey" to encryptedUserKey,
            "tags" to tagsList
        )

        val request = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.API)
            contentType(HttpContentType.JSON)
            parameters(param)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Reads the value of one tag by POSTing to /v1/tags/<tag>. When the caller omits userKey, the
     * default is read from Profile.loginUserKey on each call. Unlike registerTag, a null or empty
     * key is not rejected; it is sent as an empty encrypted_userkey.
     */
    fun requestTag(tag: String, userKey: String? = Profile.loginUserKey): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + GET_TAG_URL + "/$tag"

        val cryptoInfo: CryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo
        val loginUserKey: String
        loginUserKey = if (!userKey.isNullOrEmpty()) {
            CryptoUtil.AesEncryptWithCryptoInfo(userKey, cryptoInfo)
        } else {
            ""
        }

        val param = hashMapOf<String, Any>(
            "client_secret" to JoypleGameInfoManager.GetInstance().clientSecret,
            "encrypted_userkey" to loginUserKey
        )

        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.API)
            this.contentType(HttpContentType.JSON)
            this.parameters(param)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * uid is the encrypted Profile.loginUserKey, or an empty string when that key is empty.
     * bypass_adult_check is sent as a Boolean. mode is present only in game-local mode, where it
     * equals the game code, and redirect_uri is left out when the argument is empty.
     */
    fun requestPccUrl(isGameLocalMode: Boolean, isBypassAdultCheck: Boolean, redirectUrl: String): JoypleResult<JSONObject> {
        val gameCode = JoypleGameInfoManager.GetInstance().gameCode
        // The game code is read once and used both in the path and in the parameters, so the two
        // always match within one call.
        val url = JoypleServer.getInstance().accountServerUrl + REQUEST_PCC_URL + "/$gameCode/url"

        val cryptoInfo: CryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo
        val userKey = Profile.loginUserKey
        val loginUserKey: String
        loginUserKey = if (userKey.isNotEmpty()) {
            CryptoUtil.AesEncryptWithCryptoInfo(userKey, cryptoInfo)
        } else {
            ""
        }

        val param = hashMapOf<String, Any>().apply {
            this["uid"] = loginUserKey
            this["game_code"] = gameCode
            this["bypass_adult_check"] = isBypassAdultCheck
            if (isGameLocalMode) {
                this["mode"] = gameCode
            }
            if(redirectUrl.isNotEmpty()) {
                this["redirect_uri"] = redirectUrl
            }
        }

        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.GET)
            this.requestType(HttpRequestType.AUTHORIZATION)
            this.parameters(param)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Handles the user key the same way as requestPccUrl, with uid as its only parameter. The game
     * code goes into the path, so game code X gives /indentification/pcc/X/get.
     */
    fun requestPccInfoByGameLocalMode(): JoypleResult<JSONObject> {
        val gameCode = JoypleGameInfoManager.GetInstance().gameCode
        val url = JoypleServer.getInstance().accountServerUrl + REQUEST_PCC_INFO_BY_GAME_LOCAL_MODE_URL + "/$gameCode/get"

        val cryptoInfo: CryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo
        val userKey = Profile.loginUserKey
        val loginUserKey: String
        loginUserKey = if (userKey.isNotEmpty()) {
            CryptoUtil.AesEncryptWithCryptoInfo(userKey, cryptoInfo)
        } else {
            ""
        }

        val param = hashMapOf<String, Any>().apply {
            this["uid"] = loginUserKey
        }

        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.GET)
            this.requestType(HttpRequestType.AUTHORIZATION)
            this.parameters(param)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Posts the encrypted login user key as uid and the country code as passed. An empty login key
     * is sent as an empty uid.
     */
    fun requestExistRealName(countryCode: String): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + EXIST_REAL_NAME_URL
        val cryptoInfo: CryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo
        val userKey = Profile.loginUserKey
        val loginUserKey: String
        loginUserKey = if (userKey.isNotEmpty()) {
            CryptoUtil.AesEncryptWithCryptoInfo(userKey, cryptoInfo)
        } else {
            ""
        }

        val param = hashMapOf<String, Any>().apply {
            this["uid"] = loginUserKey
            this["country"] = countryCode
        }

        val request = JoypleHttpRequest.Builder(url).apply {
            this.method(HttpMethod.POST)
            this.requestType(HttpRequestType.AUTHORIZATION)
            this.parameters(param)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Takes the user key from the argument rather than from Profile. An empty key is sent as an
     * empty encrypted_userkey instead of returning early as registerTag does. The request uses a
     * JSON body with the client secret, like the tag calls.
     */
    fun requestAgeRestriction(userKey: String): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + GET_USER_AGE_RESTRICTION

        val cryptoInfo: CryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo
        val loginUserKey: String
        loginUserKey = if (userKey.isNotEmpty()) {
            CryptoUtil.AesEncryptWithCryptoInfo(userKey, cryptoInfo)
        } else {
            ""
        }

        val param = hashMapOf<String, Any>(
            "client_secret" to JoypleGameInfoManager.GetInstance().clientSecret,
            "encrypted_userkey" to loginUserKey
        )

        val request = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.API)
            contentType(HttpContentType.JSON)
            parameters(param)
        }.build()

        val response = JoypleHttpCallNew.get(request) {
            SyncResponse(it)
        }
        return response.joypleResult
    }

    /**
     * Unlike the private paths above, these constants are public. This one is a complete address,
     * not a path appended to a server base URL.
     */
    const val JOYPLE_GAMES_URI = "http://games.example/?platform=Y"
    const val ANIPLEX_ONLINE_URI = "/v2/aniplex-online/link/status"
}
