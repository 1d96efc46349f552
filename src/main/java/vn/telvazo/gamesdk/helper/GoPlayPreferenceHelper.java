/*
 * Stores the login SDK's client keys and last session in one private SharedPreferences file,
 * through one instance shared by the whole app. The session has no object of its own here:
 * setSession spreads it over six keys and getSession builds a new object from them, treating the
 * access_token key as the sign that one exists. Writes use apply, so reads right after see the new
 * values while the disk write finishes later.
 */
package vn.telvazo.gamesdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

import vn.telvazo.gamesdk.models.GoPlaySession;

/** The login SDK's stored settings: the client's keys and the session of the last login. */
public class GoPlayPreferenceHelper {
    private static final String NAME = "com.telvazo.gamesdk.preferences";
    private static GoPlayPreferenceHelper instance;
    private final SharedPreferences prefs;

    private GoPlayPreferenceHelper(Context context) {
        // The application context keeps the shared instance from holding on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls make one instance; the contexts of later calls are
     * ignored.
     */
    public static synchronized GoPlayPreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GoPlayPreferenceHelper(context);
        }
        return instance;
    }

    public String getClientId() {
        return prefs.getString("client_id", null);
    }

    public void setClientId(String clientId) {
        prefs.edit().putString("client_id", clientId).apply();
    }

    public String getClientSecret() {
        return prefs.getString("client_secret", null);
    }

    public void setClientSecret(String clientSecret) {
        prefs.edit().putString("client_secret", clientSecret).apply();
    }

    /** Whether the login screen's "remember me" starts checked. */
    public boolean isSaveUser() {
        // True until something writes false.
        return prefs.getBoolean("save_user", true);
    }

    /** The page for a forgotten password, when the server gave one. */
    public String getForgotPW() {
        return prefs.getString("forgot_pw", null);
    }

    /** The session of the last login, or null after a logout. */
    public GoPlaySession getSession() {
        // Keyed on access_token alone; SharedPreferences drops a key set to null, so a session
        // saved with a null token reads back as none.
        if (!prefs.contains("access_token")) return null;
        GoPlaySession session = new GoPlaySession();
        session.setAccessToken(prefs.getString("access_token", null));
        session.setRefreshToken(prefs.getString("refresh_token", null));
        // Numbers never written read as 0.
        session.setExpires_in(prefs.getInt("expires_in", 0));
        session.setUserId(prefs.getLong("user_id", 0));
        session.setUserName(prefs.getString("user_name", null));
        session.setAccountType(prefs.getInt("account_type", 0));
        return session;
    }

    public void setSession(GoPlaySession session) {
        // Removes the session keys only; the client keys stay.
        if (session == null) {
            prefs.edit().remove("access_token").remove("refresh_token").remove("expires_in")
                    .remove("user_id").remove("user_name").remove("account_type").apply();
            return;
        }
        prefs.edit().putString("access_token", session.getAccessToken())
                .putString("refresh_token", session.getRefreshToken())
                .putInt("expires_in", session.getExpires_in())
                .putLong("user_id", session.getUserId())
                .putString("user_name", session.getUserName())
                .putInt("account_type", session.getAccountType()).apply();
    }

    public String getAccessToken() {
        return prefs.getString("access_token", null);
    }

    public String getRefreshToken() {
        return prefs.getString("refresh_token", null);
    }

    public String getUserName() {
        return prefs.getString("user_name", null);
    }
}
