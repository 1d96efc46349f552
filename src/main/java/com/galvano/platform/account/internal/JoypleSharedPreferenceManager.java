/*
 * Stores the SDK's account session state in one private SharedPreferences file: tokens, guest
 * flag, login type, Play Games flag, agreement flags, game language, ad-ID consent and hashed ad
 * ID. A date value is kept in a second private file. Every accessor is static and takes a Context;
 * getPreference opens the main file on first use and caches it in a static field, so later calls
 * reuse that handle whatever Context they pass. Setters write with commit(), so the write is
 * finished before the method returns. Getters fall back to a fixed default (null, false or -1)
 * when a key was never written or has been removed.
 */
package com.galvano.platform.account.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvano.android.utils.JoypleLogger;
import com.galvano.platform.AuthType;

public class JoypleSharedPreferenceManager {
    static final String TAG = "[JoypleSharedPreferenceManager] ";

    /**
     * Name of the main preference file, not a key inside it; the other constants here, apart from
     * the two date constants, are keys within this file.
     */
    static final String TOKEN_LOCAL_STORE_KEY = "com.galvano.platform.account.sdk.PreferenceKey";
    static final String SHORT_TOKEN_NAME = "accessToken";
    static final String LONG_TOKEN_NAME = "refreshToken";
    static final String COLLECT_ADVERTISING_ID_STATE = "collectAdvertisingIdState";
    static final String HASH_ADVERTISING_ID = "hashAdvertisingId";
    static final String IS_GUEST = "isguest";
    static final String LOGIN_TYPE_NAME = "loginType";
    static final String CONNECTED_PLAYGAMES = "connected_pgs";

    static final String ALREADY_LOGIN_NAME = "alreadyLogin";

    static final String AGREEMENT_PUSH_MARKETING_NAME = "agreementPushMarketing";

    static final String GAME_LANGUAGE_NAME = "gameLanguage";

    /**
     * Shared by every method except the date ones; it is set once by getPreference and never
     * reset.
     */
    private static SharedPreferences mPreferences;

    //Token
    public static String getAccessToken(Context context) {
        // Returns null when no token was stored or after clearTokens.
        return getPreference(context).getString(SHORT_TOKEN_NAME, null);

    }

    public static String getRefreshToken(Context context) {
        return getPreference(context).getString(LONG_TOKEN_NAME, null);
    }

    /**
     * Both tokens go through one editor, so a single commit writes them together; a null value
     * makes SharedPreferences remove that key instead of storing it.
     */
    public static void setTokens(Context context, String shortToken, String longToken) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putString(SHORT_TOKEN_NAME, shortToken);
        editor.putString(LONG_TOKEN_NAME, longToken);
        editor.commit();

        JoypleLogger.d(TAG + "%s", "access_token/refresh_token has been stored to preferences.");
    }

    /**
     * Removes only the two token keys in one commit; guest, login type and agreement flags stay
     * stored.
     */
    public static void clearTokens(Context context) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.remove(SHORT_TOKEN_NAME);
        editor.remove(LONG_TOKEN_NAME);
        editor.commit();

        JoypleLogger.d(TAG + "%s", "access_token & refresh_token preferences has been removed.");
    }

    //JoypleMember
    public static boolean getIsGuest(Context context) {
        return getPreference(context).getBoolean(IS_GUEST, false);
    }

    public static void setIsGuest(Context context, boolean isGuest) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putBoolean(IS_GUEST, isGuest);
        editor.commit();
    }

    public static String getLoginType(Context context) {
        return getPreference(context).getString(LOGIN_TYPE_NAME, null);
    }

    /**
     * authType must be non-null, since name() on null throws NullPointerException.
     */
    public static void setLoginType(Context context, AuthType authType) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        // Stores the enum constant's name, and getLoginType hands back that raw string, not the
        // enum; renaming a constant means earlier stored strings no longer match its name.
        editor.putString(LOGIN_TYPE_NAME, authType.name());
        editor.commit();
    }

    public static boolean getAllowedPlayGames(Context context) {
        return getPreference(context).getBoolean(CONNECTED_PLAYGAMES, false);
    }

    public static void setAllowedPlayGames(Context context, boolean isAllowed) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putBoolean(CONNECTED_PLAYGAMES, isAllowed);
        editor.commit();
    }


    //Login / Logout
    public static boolean getAlreadyLoginStatus(Context context) {
        return getPreference(context).getBoolean(ALREADY_LOGIN_NAME, false);
    }

    public static void setAlreadyLoginStatus(Context context, boolean isAlreadyLogined) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putBoolean(ALREADY_LOGIN_NAME, isAlreadyLogined);
        editor.commit();
    }

    //Date, kept in its own preference file
    static final String DATE_NAME = "date";
    /**
     * Names a separate file that is opened on each call instead of through the cached
     * mPreferences, so clearing keys in the main file leaves the date untouched.
     */
    static final String DEVICE_DATE_KEY = "datePrefKey";

    public static String getDatePreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences(DEVICE_DATE_KEY, context.MODE_PRIVATE);
        // Returns "" rather than null when no date is stored, so callers always get a non-null
        // string.
        String originTime = pref.getString(DATE_NAME, "") == null ? "" : pref.getString(DATE_NAME, "");
        return originTime;
    }

    public static void saveDatePreferences(Context context, String date) {
        SharedPreferences pref = context.getSharedPreferences(DEVICE_DATE_KEY, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The literal "date" equals DATE_NAME, so get, save and remove all use the same key.
        editor.putString("date", date);
        editor.commit();
    }

    public static void removeDatePreperences(Context context) {
        SharedPreferences pref = context.getSharedPreferences(DEVICE_DATE_KEY, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("date");
        editor.commit();
    }


    //AgreementStatus
    static final String AGREEMENT_STATUS_NAME = "agreementStatus";

    public static boolean getAgreementStatus(Context context) {
        return getPreference(context).getBoolean(AGREEMENT_STATUS_NAME, false);
    }

    public static void setAgreementStatus(Context context, boolean isAgreement) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putBoolean(AGREEMENT_STATUS_NAME, isAgreement);
        editor.commit();
    }

    //AgreementPushMarketing
    public static boolean getAgreementPushMarketing(Context context) {
        return getPreference(context).getBoolean(AGREEMENT_PUSH_MARKETING_NAME, false);
    }

    public static void setAgreementPushMarketing(Context context, boolean isAgreement) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putBoolean(AGREEMENT_PUSH_MARKETING_NAME, isAgreement);
        editor.commit();
    }

    //GameLanguage
    public static String getGameLanguageStatus(Context context) {
        return getPreference(context).getString(GAME_LANGUAGE_NAME, null);
    }

    public static void setGameLanguageStatus(Context context, String gameLanguage) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putString(GAME_LANGUAGE_NAME, gameLanguage);
        editor.commit();
    }

    //Advertising Id
    public static int getCollectAdvertisingIdState(Context context) {
        // Uses an int with -1 for "never set", giving a third state apart from any values callers
        // store.
        return getPreference(context).getInt(COLLECT_ADVERTISING_ID_STATE, -1);
    }

    public static void setCollectAdvertisingIdState(Context context, int isAllowed) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putInt(COLLECT_ADVERTISING_ID_STATE, isAllowed);
        editor.commit();
    }

    //Hashed Advertising Id
    public static String getHashAdvertisingId(Context context) {
        return getPreference(context).getString(HASH_ADVERTISING_ID, null);
    }

    public static void setHashAdvertisingId(Context context, String hashAdvertisingId) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putString(HASH_ADVERTISING_ID, hashAdvertisingId);
        editor.commit();
    }
    

    /**
     * Lazily opens the main file on first use; the Context passed on that first call is the one
     * used to open it.
     */
    private static SharedPreferences getPreference(Context context) {
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences(TOKEN_LOCAL_STORE_KEY, Context.MODE_PRIVATE);
        }

        return mPreferences;
    }
}
