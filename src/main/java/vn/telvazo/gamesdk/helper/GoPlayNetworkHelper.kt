/*
 * Builds and sends JSON POST requests for an account and login service through a shared Volley
 * request queue, as a singleton whose companion receives the private constructor as its factory.
 * doInit stores the context weakly, and init must run next: it records sandbox mode and the client
 * credentials, takes the queue from VolleyHelper and picks the API base URL. Each endpoint method
 * starts from a device and app payload (partnerParams), may add the user's token and client id
 * (getuserParams), then adds its own fields. It then either posts the payload as it is through
 * DoPost or wraps it in a signed JWT through DoFunctionWithEncode. Results and failures return
 * through the Volley listeners passed in, and queued requests can be cancelled by tag.
 */
package vn.telvazo.gamesdk.helper

import android.content.Context
import android.util.Log

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest

import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

import java.lang.ref.WeakReference
import java.nio.charset.Charset

import javax.crypto.spec.SecretKeySpec

import org.json.JSONException
import org.json.JSONObject

import vn.telvazo.gamesdk.GoPlayConfig
import vn.telvazo.gamesdk.core.GoPlaySingleTon
import vn.telvazo.gamesdk.core.GoPlaySingleTonBase
import vn.telvazo.gamesdk.enums.LoginType
import vn.telvazo.gamesdk.utils.Constants
import vn.telvazo.gamesdk.utils.GoPlayUUID
import vn.telvazo.gamesdk.utils.Utils

class GoPlayNetworkHelper private constructor(ctx: Context) : GoPlaySingleTonBase<Context>() {
    /**
     * Held weakly so the singleton does not keep the context alive; once get() returns null, init
     * throws IllegalArgumentException("ctx recycle") and the other methods fail on their !! with a
     * NullPointerException.
     */
    private lateinit var contextRef: WeakReference<Context>
    /**
     * Null until init runs; a DoPost before then fails on the !! inside its try and reports a
     * VolleyError to the error listener.
     */
    private var requestQueue: RequestQueue? = null
    private val TAG = GoPlayNetworkHelper::class.java.simpleName
    /**
     * Set only by init, so a request before init throws inside DoPost's try and reaches the error
     * listener instead of the caller.
     */
    private lateinit var apiDomain:String
    private var clientId: String? = null
    /**
     * Its UTF-8 bytes are the HMAC key in DoFunctionWithEncode; while it is null the !! throws
     * inside that method's try and the error listener is called.
     */
    private var clientSecret: String? = null
    /**
     * Timeout in milliseconds for each attempt, passed to DefaultRetryPolicy in DoPost.
     */
    private val MY_SOCKET_TIMEOUT_MS = 10000
    val maxAttempt = 10
    var isSandbox: Boolean = false
    /**
     * Called with the constructor's context; it must run before init, which reads contextRef.
     */
    override fun doInit(arg: Context) {
        contextRef = WeakReference(arg)
    }

    /**
     * The base URL and path are joined with no separator, so functionPath must not start with "/"
     * because init already ends the base with one. The tag serves both as the log tag and as the
     * request tag that cancelRequests matches.
     */
    fun DoPost(tag: String?, functionPath : String?, params:JSONObject?, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        try {
            val url = String.format("%s%s", this.apiDomain, functionPath)
            Log.e(tag, "endpoint " + url)
            val jsonObjReq = JsonObjectRequest(
                Request.Method.POST, url, params,
                success,
                error
            )

            // With one retry and Volley's default backoff multiplier of 1, the first attempt waits
            // 10000 ms and the retry waits 10000 + 10000 * 1 = 20000 ms.
            jsonObjReq.retryPolicy = DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            jsonObjReq.tag = tag
            this.requestQueue!!.add(jsonObjReq)
        } catch (e: Exception) {
            e.printStackTrace()
            error?.onErrorResponse(VolleyError(e))
        }
    }

    // Wraps the payload in an HS256 JWT signed with the client secret and posts it as "jwt"
    fun DoFunctionWithEncode(tag:String?, functionPath : String?, data:JSONObject, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        // The millisecond time becomes the token id, and nbf and exp are in seconds; for example
        // 5,000,999 ms gives id "5000999", nbf 5000 and exp 5060, a 60-second window.
        val timestamp: Long = System.currentTimeMillis()
        val nbfTime: Long = timestamp / 1000L
        val expTime: Long = nbfTime + 60L
        val algorithm = SignatureAlgorithm.HS256
        try {
            // A null secret, or a key the JWT library refuses for HS256, throws here and ends in
            // the catch blocks below, which call the error listener.
            val secretKeySpec = SecretKeySpec(clientSecret!!.toByteArray(Charset.forName("UTF-8")), algorithm.jcaName)
            // The payload travels as one string claim, "jdt", holding the serialized JSON rather
            // than separate claims; "sid" is fixed at 0.
            val jwtBuilder = Jwts.builder()
                .setId(timestamp.toString())
                .setIssuer(clientId)
                .claim("nbf", nbfTime)
                .claim("exp", expTime)
                .claim("sid", 0)
                .claim("jdt", data.toString())
                .signWith(secretKeySpec, algorithm)
            // The compact token is the only field posted, under "jwt", so the endpoint receives
            // the payload fields only inside the signed token.
            jwtBuilder.compact().apply {
                val jsonObject = JSONObject()
                jsonObject.put("jwt", this)
                DoPost(tag, functionPath,  jsonObject, success, error)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            error?.onErrorResponse(VolleyError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            error?.onErrorResponse(VolleyError(e))
        }
    }

    /**
     * Credentials are stored before the context check, so if that check throws, they stay set
     * while the queue and base URL remain unset.
     */
    fun init(isSandBox:Boolean, clientId:String, clientSecret:String){
        this.isSandbox = isSandBox
        this.clientId = clientId
        this.clientSecret = clientSecret
        val context = contextRef.get()
            ?: throw IllegalArgumentException("ctx recycle")
        this.requestQueue = VolleyHelper.getInstance(context).mRequestQueue

        this.apiDomain = if(this.isSandbox) {
            GoPlayConfig.API_SANDBOX
        } else {
            GoPlayConfig.API_PRODUCT
        }

        // Makes the base end with "/" so DoPost's plain concatenation yields base + "/" + path; a
        // base that already ends with "/" is left unchanged.
        if(!apiDomain.endsWith("/")) {
            apiDomain = "$apiDomain/"
        }
    }

    /**
     * Builds a new object on every read, so each caller can add fields without touching another
     * request's payload.
     */
    private val partnerParams: JSONObject
        get(){
            val jsonObject: JSONObject = JSONObject()
            try {

                var deviceId: String? = ""
                // The device id is delivered through the callback
                GoPlayUUID.getDeviceId(contextRef.get()!!) { uuid ->
                    deviceId = uuid
                }
                jsonObject.put("osver", Constants.OS_VERSION)
                jsonObject.put("appver", Utils.getAppVersionName(contextRef.get()!!))
                jsonObject.put("dvId", deviceId)
                jsonObject.put("os", "android")
                jsonObject.put("ip", "")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return jsonObject
        }

    /**
     * Adds the caller's token as "jwt" and sends the client id under both "clientId" and "cid" on
     * top of a new partnerParams object.
     */
    private fun getuserParams(jwtToken:String?): JSONObject {
        val jsonObject = this.partnerParams
        try {
            var jwt = jwtToken
            // Falls back to the stored access token when no token is given
            if(jwt.isNullOrEmpty()) {
                jwt = GoPlayPreferenceHelper.getInstance(contextRef.get()!!).accessToken
            }
            jsonObject.put("jwt",jwt)
            jsonObject.put("clientId",clientId)
            jsonObject.put("cid",clientId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }


    fun getRemoteConfiguration(success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        // Sends only the device and app fields, signed, with "config" as the request tag.
        DoFunctionWithEncode("config","authen-service/oauth/getconfig", this.partnerParams,success, error)

    }

    /**
     * Sends the given refresh token as "jwt" in a plain, unsigned post.
     */
    fun checkDevice(refreshToken:String, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val jsonObject = this.getuserParams(refreshToken);
        DoPost("checkDevice", "authen-service/oauth/devicelogin", jsonObject ,success, error)
    }

    fun checkOtpType(tag:String?, phoneOrMail:String, loginType: LoginType, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val jsonObject = this.partnerParams
        try {
            jsonObject.put("otpname",phoneOrMail)
            jsonObject.put("loginType",loginType.value)
            DoFunctionWithEncode(tag,"authen-service/oauth/checkauthenotp",  jsonObject, success, error)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun getAuthenOtp(tag:String?, phoneOrMail:String, loginType: LoginType, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val jsonObject = this.partnerParams
        try {
            jsonObject.put("otpname",phoneOrMail)
            jsonObject.put("loginType",loginType.value)
            DoFunctionWithEncode(tag,"authen-service/oauth/getauthenOtp",  jsonObject, success, error)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same path as login and guestLogin but sends otpname, loginType and otppass instead
     * of username and passwordmd5.
     */
    fun loginByOtp(tag:String?, phoneOrMail:String, loginType: LoginType, otpCode:String, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val jsonObject = this.partnerParams
        try {
            jsonObject.put("otpname",phoneOrMail)
            jsonObject.put("loginType",loginType.value)
            jsonObject.put("otppass",otpCode)
            DoFunctionWithEncode(tag,"authen-service/oauth/login",  jsonObject, success, error)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun resetPwdByOtp(tag:String?, userId:String, userName:String, password:String, otpCode:String, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val jsonObject = this.partnerParams
        try {
            jsonObject.put("userId",userId)
            jsonObject.put("userName",userName)
            // The password is sent only as the value returned by Utils.generateHashMD5, under
            // "passwordmd5".
            jsonObject.put("passwordmd5",Utils.generateHashMD5(password))
            jsonObject.put("otp",otpCode)
            DoFunctionWithEncode(tag,"authen-service/oauth/resetpassbyotp",  jsonObject, success, error)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The password is sent as given under "password"; email and mobile are added only when
     * non-empty, so empty strings leave those keys out.
     */
    fun register(tag:String?, username:String, password:String, email:String, mobile:String, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val jsonObject = this.partnerParams
        try {
            jsonObject.put("username",username)
            jsonObject.put("password",password)

            if(email.length > 0){
                jsonObject.put("email",email)
            }

            if(mobile.length > 0){
                jsonObject.put("mobile",mobile)
            }
            DoFunctionWithEncode(tag,"authen-service/oauth/register",  jsonObject, success, error)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun login(tag:String?, username:String?, password:String?, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val jsonObject = this.partnerParams
        try {
            jsonObject.put("username",username)
            jsonObject.put("passwordmd5",Utils.generateHashMD5(password))
            DoFunctionWithEncode(tag,"authen-service/oauth/login",  jsonObject, success, error)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The request is sent only from inside the device-id callback, with the id as username and an
     * empty passwordmd5, so if the callback never runs, nothing is sent and neither listener is
     * called.
     */
    fun guestLogin(tag:String?, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val data = this.partnerParams
        try {
            GoPlayUUID.getDeviceId(contextRef.get()!!) { uuid ->
                val jsonObject = data
                try {
                    jsonObject.put("username",uuid)
                    jsonObject.put("passwordmd5","")
                    DoFunctionWithEncode(tag,"authen-service/oauth/login",  jsonObject, success, error)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Android's JSONObject.put with a null value removes the key, so any null Facebook field is
     * left out of the payload.
     */
    fun loginFacebook(tag: String?, fbId:String?, fbEmail:String?, fbName:String?, fbToken:String?, businessToken:String?, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val jsonObject = this.partnerParams
        try {
            jsonObject.put("fbId",fbId)
            jsonObject.put("fbEmail",fbEmail)
            jsonObject.put("fbName",fbName)
            jsonObject.put("fbToken",fbToken)
            jsonObject.put("businessToken",businessToken)
            DoFunctionWithEncode(tag,"authen-service/oauth/loginfacebook",  jsonObject, success, error)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Null Google fields are likewise left out, because put with null removes the key.
     */
    fun loginGoogle(tag: String?, ggId:String?, ggEmail:String?, ggName:String?, code:String?, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val jsonObject = this.partnerParams
        try {
            jsonObject.put("ggId",ggId)
            jsonObject.put("ggEmail",ggEmail)
            jsonObject.put("ggName",ggName)
            jsonObject.put("code",code)
            DoFunctionWithEncode(tag,"authen-service/oauth/logingoogle",  jsonObject, success, error)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun logout(success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        // The empty token makes getuserParams send the stored access token.
        DoPost("config","authen-service/oauth/logout", this.getuserParams("") ,success, error)
    }

    /**
     * Passes the stored refresh token; if it is null or empty, getuserParams falls back to the
     * stored access token.
     */
    fun refreshToken( success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val jsonObject = this.getuserParams(
            GoPlayPreferenceHelper.getInstance(
                contextRef.get()!!
            ).refreshToken);
        DoPost("config", "authen-service/oauth/token", jsonObject ,success, error)
    }

    fun getuserinfo(success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        DoPost("config","authen-service/users/get/info", this.getuserParams("") ,success, error)
    }

    /**
     * Adds the OTP to the user payload and posts it unsigned, with the stored access token as
     * "jwt".
     */
    fun verifyphone(otp:String?, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val jsonObject = this.getuserParams("")
        try {
            jsonObject.put("otp",otp)
            DoPost("config","authen-service/users/v3/update/verifyphone", jsonObject ,success, error)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the stored user name as the old name along with the new one, and the password both as
     * given and hashed; the "Email" key is added only when email is non-null.
     */
    fun updateQuickLogIn(tag: String?, userName: String?, password: String?, email: String?, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        val jsonObject = this.getuserParams("")
        try {
            jsonObject.put("oldAccountName", GoPlayPreferenceHelper.getInstance(contextRef.get()!!).userName)
            jsonObject.put("newAccountName",userName)
            jsonObject.put("password",password)
            jsonObject.put("passwordmd5", Utils.generateHashMD5(password))
            if (email != null) {
                jsonObject.put("Email", email)
            }
            DoPost(tag,"authen-service/users/update/rename", jsonObject ,success, error)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun checkUserInfo(tag:String?, success: Response.Listener<JSONObject>?, error: Response.ErrorListener?) {
        DoPost(tag,"authen-service/users/get/userinfo", this.getuserParams("") ,success, error)
    }

    /**
     * Cancels every queued request whose tag equals the one given; it does nothing before init
     * because the queue is still null, and Volley rejects a null tag with
     * IllegalArgumentException.
     */
    fun cancelRequests(tag:Any?) {
        requestQueue?.cancelAll(tag)
    }

    companion object : GoPlaySingleTon<GoPlayNetworkHelper, Context>(::GoPlayNetworkHelper)
}
