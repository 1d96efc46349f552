/*
 * Holds a login session (tokens, expiry, user id, name and account type) and passes it between
 * Android components as a Parcelable. parseSession builds one from a JSON response. It reads the
 * token fields directly, then strips the access token's signature and parses it as an unsigned JWT
 * to fill the user fields from its claims. The constructor that reads a Parcel and writeToParcel
 * must keep the same field order.
 */
package com.telvazo.gamesdk.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwt;
import io.jsonwebtoken.Jwts;

import org.json.JSONException;
import org.json.JSONObject;

public class GoPlaySession implements Parcelable {
    public String accessToken;
    public String refreshToken;
    public String userName;
    public long userId;
    public int expires_in;
    public int accountType;

    /**
     * The reads follow the exact order writeToParcel writes in; reordering one side without the
     * other puts values into the wrong fields.
     */
    protected GoPlaySession(Parcel in) {
        accessToken = in.readString();
        refreshToken = in.readString();

        expires_in = in.readInt();

        userId = in.readLong();
        userName = in.readString();
        accountType = in.readInt();
    }

    public GoPlaySession() {
    }

    // Cuts the token after the second '.', dropping the signature part
    private static String keepTwoSegments(String str) {
        if (null == str) return null;
        // Example: "a.b.c" has dots at 1 and 3 and becomes "a.b.", which keeps the trailing dot.
        // With one dot or none, secondDot is -1 and the string comes back unchanged.
        int firstDot = str.indexOf(".");
        int secondDot = str.indexOf(".", firstDot + 1);
        if (secondDot > 0) {
            str = str.substring(0, secondDot + 1);
        }
        return str;
    }

    public static final Creator<GoPlaySession> CREATOR = new Creator<GoPlaySession>() {
        @Override
        public GoPlaySession createFromParcel(Parcel in) {
            return new GoPlaySession(in);
        }

        @Override
        public GoPlaySession[] newArray(int size) {
            return new GoPlaySession[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);

        dest.writeInt(expires_in);

        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeInt(accountType);
    }

    /**
     * Returns null if the JSON lacks one of the token fields or has the wrong type for it. Only
     * JSONException is caught, so exceptions thrown by the JWT parser reach the caller.
     */
    public static GoPlaySession parseSession(JSONObject jSession) {
        GoPlaySession result = null;
        try {
            result = new GoPlaySession();
            result.accessToken = jSession.getString("access_token");
            result.refreshToken = jSession.getString("refresh_token");

            result.expires_in = jSession.getInt("expires_in");


            String accessTokenSl2 = keepTwoSegments(result.accessToken);
            // parseClaimsJwt accepts only unsigned tokens, which is why the signature segment is
            // cut off first.
            Jwt jwt = Jwts.parserBuilder().build().parseClaimsJwt(accessTokenSl2);
            Claims claims = (Claims) jwt.getBody();
            Log.d("JwtParser", claims.toString());

            // The claim is read as Integer and widened to fill the long userId.
            result.userId = claims.get("uid", Integer.class);
            result.userName = claims.get("name", String.class);

            result.accountType = claims.get("aty", Integer.class);
            Log.d("JwtParser", result.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
