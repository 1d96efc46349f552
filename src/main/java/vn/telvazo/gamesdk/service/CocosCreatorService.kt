/*
 * Exposes static entry points that a script layer calls. It signs caller JSON as a 60-second HS256
 * JWT using the client id and secret from GoPlaySDK, and reads the device id through a weakly held
 * context. Login results from Volley are turned into calls to the script function
 * triggerKotlinToTsGoogleSignIn and handed to KotlinJsHelper, which delivers them only once a
 * JsCaller is registered. init must run before getDeviceId, because contextRef is lateinit.
 */
package vn.telvazo.gamesdk.service

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject
import vn.telvazo.gamesdk.core.GoPlayDialog
import vn.telvazo.gamesdk.core.GoPlaySDK
import vn.telvazo.gamesdk.models.GoPlayApiResponse
import vn.telvazo.gamesdk.models.GoPlayUser
import vn.telvazo.gamesdk.utils.GoPlayUUID

object CocosCreatorService {
    /**
     * This keeps a reference to the last callback passed to callWithFunction.
     */
    private var cocosRunnable: Runnable? = null
    /**
     * The reference is weak so the service does not keep a Context alive, and reading it before
     * init throws.
     */
    private lateinit var contextRef: WeakReference<Context>
    @JvmStatic
    fun init(context: Context) {
        contextRef = WeakReference(context)
    }
    @JvmStatic
    fun showMessage(message: String) {
        Log.d("JwtService", "Message from JavaScript: $message")
    }

    @JvmStatic
    fun callWithFunction(callback: Runnable) {
        // The callback is stored first and then run at once on the caller's thread.
        cocosRunnable = callback
        println("Calling function from Kotlin:")
        callback.run()
    }
    @JvmStatic
    fun sign(dataJson: String): String {
        val nowMillis = System.currentTimeMillis()
        // Seconds are truncated, so a nowMillis of 5000123 gives nbf 5000 and exp 5060.
        val nbf = nowMillis / 1000
        // Token is valid for 60 seconds
        val exp = nbf + 60
        try {
            // The jti claim is the millisecond time, iss is the SDK client id, sid is fixed at 0,
            // and jdt carries the caller's JSON as a plain string without parsing it. The key is
            // the UTF-8 bytes of the SDK client secret, used for HMAC-SHA256.
            val jwt: String = Jwts
                .builder()
                .setId(nowMillis.toString())
                .setIssuer(GoPlaySDK.instance.clientId)
                .claim("nbf", nbf)
                .claim("exp", exp)
                .claim("sid", 0)
                .claim("jdt", dataJson)
                .signWith(
                    SecretKeySpec(
                        GoPlaySDK.instance.clientSecret.toByteArray(charset("UTF-8")),
                        SignatureAlgorithm.HS256.jcaName
                    ),
                    SignatureAlgorithm.HS256
                )
                .compact()
            return jwt
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is reached only when building or signing throws, so callers must treat an empty
        // result as a failure.
        return ""
    }
    @JvmStatic
    fun updateKeys(clientIdStr: String, clientSecretStr: String) {
        // No-op: signing keys are taken from GoPlaySDK
    }

    @JvmStatic
    fun getDeviceId(): String {
        // This returns an empty string once the context has been collected, and it passes
        // GoPlayUUID an empty callback.
        if (contextRef.get() == null) return ""
        return GoPlayUUID.getDeviceId(contextRef.get()!!) { }
    }
    @JvmStatic
    fun googleSignIn() {
        contextRef.get()
    }


    /**
     * The Volley success handler hides the loading dialog and parses the response as
     * GoPlayApiResponse<GoPlayUser>. On success it passes the user data as JSON, and otherwise it
     * passes a JSON string of the form "error:<message>".
     */
    private fun onLoginSuccess(loginCallback: String): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.e("CocosCreatorService", "onLoginSuccess google sign in")
            GoPlayDialog.hideLoading()
            try {
                // The TypeToken keeps the generic type so that Gson can rebuild the nested
                // GoPlayUser.
                val goplayApiResponseType: Type = object : TypeToken<GoPlayApiResponse<GoPlayUser?>?>() {}.type
                val resGoPlay: GoPlayApiResponse<GoPlayUser> = Gson().fromJson(response.toString(), goplayApiResponseType)
                if (resGoPlay.isSuccess()) {
                    KotlinJsHelper.triggerJs("triggerKotlinToTsGoogleSignIn(${Gson().toJson(resGoPlay.getData())});")
                } else {
                    // Gson quotes and escapes the text, so a message that contains quotes still
                    // forms a valid script string literal.
                    val errorArg = Gson().toJson("error:${resGoPlay.message}")
                    KotlinJsHelper.triggerJs("triggerKotlinToTsGoogleSignIn($errorArg);")
                }
            } catch (e: Exception) {
                // If parsing throws, the script still gets a reply, here an empty string.
                KotlinJsHelper.triggerJs("triggerKotlinToTsGoogleSignIn('');")
                e.printStackTrace()
            }
        }
    }

    /**
     * A null error or one with a blank message maps to error:CONNECTION_ERROR.
     */
    private fun onLoginError(loginCallback: String): Response.ErrorListener {
        return Response.ErrorListener { error ->
            GoPlayDialog.hideLoading()
            if (error != null && !TextUtils.isEmpty(error.message)) {
                val errorArg = Gson().toJson("error:${error.message}")
                KotlinJsHelper.triggerJs("triggerKotlinToTsGoogleSignIn($errorArg);")
            } else {
                KotlinJsHelper.triggerJs("triggerKotlinToTsGoogleSignIn('error:CONNECTION_ERROR');")
            }
        }
    }

}
