/*
 * Holds a user's tokens and identity. userId, userName and accountType are filled by reading
 * claims from the access token's payload, with the signature cut off so no key is needed. Sessions
 * are built from a server JSON object, from a JSON list under "update", or from a TokenData. They
 * can be passed between Android components as a Parcel, or written out as a JSON string. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package vn.telvazo.gamesdk.models

import android.os.Parcel
import android.os.Parcelable
import io.jsonwebtoken.Claims
import io.jsonwebtoken.JwtException
import io.jsonwebtoken.Jwts
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GoPlaySession : Parcelable {
    var accessToken: String? = null
    var refreshToken: String? = null
    var expires_in = 0
    var userId: Long = 0
    var userName: String? = null
    var accountType = 0

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field.
     */
    protected constructor(`in`: Parcel) {
        accessToken = `in`.readString()
        refreshToken = `in`.readString()
        this.expires_in = `in`.readInt()
        userId = `in`.readLong()
        userName = `in`.readString()
        accountType = `in`.readInt()
    }

    constructor()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        dest.writeString(refreshToken)
        dest.writeInt(expires_in)
        dest.writeLong(userId)
        dest.writeString(userName)
        dest.writeInt(accountType)
    }

    /**
     * Zero means the parcel holds no file descriptors, which holds here since only strings and
     * numbers are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Creator bắt buộc phải có cho Parcelable
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GoPlaySession> = object : Parcelable.Creator<GoPlaySession> {
            // Android calls this to rebuild a session on the receiving side, going through the
            // protected Parcel constructor.
            override fun createFromParcel(`in`: Parcel): GoPlaySession {
                return GoPlaySession(`in`)
            }

            override fun newArray(size: Int): Array<GoPlaySession?> {
                return arrayOfNulls(size)
            }
        }

        // Cắt phần chữ ký, giữ lại "header.payload." để đọc claims không cần khóa
        private fun removeSign(jwtToken: String?): String? {
            if (jwtToken == null) return null
            // For "h.p.s" the first dot is at 1 and the second at 3, so the result is "h.p.",
            // which parseClaimsJwt reads as an unsigned token. With fewer than two dots, indexOf
            // gives -1 and the token is returned unchanged.
            val jwtPos = jwtToken.indexOf('.')
            val jwtSecondPos = jwtToken.indexOf('.', jwtPos + 1)
            return if (jwtSecondPos > 0) jwtToken.substring(0, jwtSecondPos + 1) else jwtToken
        }

        @JvmStatic
        fun deserialize(data: JSONObject): GoPlaySession? {
            var session: GoPlaySession? = null
            try {
                session = GoPlaySession()
                // getString and getInt throw JSONException when a key is missing, so the method
                // returns null rather than a half-filled session.
                session.accessToken = data.getString("access_token")
                session.refreshToken = data.getString("refresh_token")
                session.expires_in = data.getInt("expires_in")
                val token = removeSign(session.accessToken)
                val jwtParser = Jwts.parserBuilder()
                    .build()
                val claims = jwtParser.parseClaimsJwt(token).getBody() as Claims
                android.util.Log.d("JwtParser", claims.toString())
                // A missing "uid" or "aty" claim leaves 0, and a missing "name" claim leaves
                // userName null.
                session.userId = claims.get("uid", Number::class.java)?.toLong() ?: 0
                session.userName = claims.get("name", String::class.java)
                session.accountType = claims.get("aty", Number::class.java)?.toInt() ?: 0
                android.util.Log.d("JwtParser", session.toString())
            } catch (err: JSONException) {
                err.printStackTrace()
                session = null
            } catch (err: JwtException) {
                err.printStackTrace()
                session = null
            }
            return session
        }

        @JvmStatic
        fun getListSession(json: JSONObject): List<GoPlaySession?> {
            val list: MutableList<GoPlaySession?> = ArrayList<GoPlaySession?>()
            try {
                // If "update" is missing or an entry is not an object, the exception ends the loop
                // and the sessions gathered so far are returned. Entries that fail to deserialize
                // come back as null and are skipped.
                val array = json.getJSONArray("update")
                val len = array.length()
                for (i in 0..<len) {
                    val obj = array.getJSONObject(i)
                    val session = deserialize(obj)
                    if (session != null) list.add(session)
                }
            } catch (err: JSONException) {
                err.printStackTrace()
            }
            return list
        }

        @JvmStatic
        fun serialize(user: GoPlaySession): String {
            // Writes camelCase keys, unlike the snake_case keys that deserialize(JSONObject)
            // reads, so this string is not input for that method.
            val json = JSONObject()
            try {
                json.put("accessToken", user.accessToken)
                json.put("refreshToken", user.refreshToken)
                json.put("expires_in", user.expires_in)
                json.put("userName", user.userName)
                json.put("userId", user.userId)
                json.put("accountType", user.accountType)
            } catch (err: JSONException) {
                err.printStackTrace()
            }
            return json.toString()
        }

        /**
         * Uses the same claim decoding as deserialize(JSONObject), but the fields come from
         * TokenData, so here null results from a JwtException raised while parsing the access
         * token.
         */
        fun deserialize(data: TokenData): GoPlaySession? {
            var session: GoPlaySession? = null
            try {
                session = GoPlaySession()
                session.accessToken = data.accessToken
                session.refreshToken = data.refreshToken
                session.expires_in = data.expiresIn
                val token = removeSign(session.accessToken)
                val jwtParser = Jwts.parserBuilder()
                    .build()
                val claims = jwtParser.parseClaimsJwt(token).getBody() as Claims
                android.util.Log.d("JwtParser", claims.toString())
                session.userId = claims.get("uid", Number::class.java)?.toLong() ?: 0
                session.userName = claims.get("name", String::class.java)
                session.accountType = claims.get("aty", Number::class.java)?.toInt() ?: 0
                android.util.Log.d("JwtParser", session.toString())
            } catch (err: JSONException) {
                err.printStackTrace()
            } catch (err: JwtException) {
                err.printStackTrace()
                session = null
            }
            return session
        }
    }
}
