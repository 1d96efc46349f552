/*
 * Signs caller-supplied JSON as a short-lived HS256 JWT using a client id and secret held as
 * object-wide state. updateKeys replaces both for all later sign calls, and until it runs, sign
 * uses the initial field values.
 */
package vn.telvazo.gamesdk.service

import android.util.Log
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.JvmStatic
import org.json.JSONException

object JwtService {
    /**
     * sign uses the UTF-8 bytes of this value as the HMAC key.
     */
    private var clientSecret: String = "YOUR_CLIENT_SECRET"
    private var clientId: String = "YOUR_CLIENT_ID"

    @JvmStatic
    fun showMessage(message: String) {
        Log.d("JwtService", "Message from JavaScript: $message")
    }

    @JvmStatic
    fun updateKeys(clientIdStr: String, clientSecretStr: String) {
        // Both keys are stored as given, and an empty secret makes SecretKeySpec throw, so sign
        // then returns an empty string.
        this.clientSecret = clientSecretStr
        this.clientId = clientIdStr
    }

    @JvmStatic
    fun sign(dataJson: String): String {
        val nowMillis = System.currentTimeMillis()
        // Seconds are truncated, so 7000999 ms gives nbf 7000 and exp 7060.
        val nbf = nowMillis / 1000
        // Token is valid for 60 seconds
        val exp = nbf + 60
        try {
            // The claims are laid out as in CocosCreatorService.sign, but the issuer and key come
            // from this object's own fields.
            val jwt: String = Jwts
                .builder()
                .setId(nowMillis.toString())
                .setIssuer(clientId)
                .claim("nbf", nbf)
                .claim("exp", exp)
                .claim("sid", 0)
                .claim("jdt", dataJson)
                .signWith(
                    SecretKeySpec(
                        clientSecret.toByteArray(charset("UTF-8")),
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
        // This is reached only when building or signing throws.
        return ""
    }
}
