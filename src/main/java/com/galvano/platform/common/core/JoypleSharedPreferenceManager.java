/*
 * Stores and reads the SDK's per-device login and settings state in one private SharedPreferences
 * file: tokens, hashed ids, login type, agreement flags, per-user policy agreements, survey
 * records, notification icon names and pending local push ids. Every accessor goes through
 * getPreference, which opens the file once and caches it for all later calls. Overloads without a
 * Context take the main context from JoypleGameInfoManager, so that context must be set before
 * they run. Scalar values are written directly. Policy agreements and surveys are JSON objects
 * stored as strings, and push ids are a comma-joined string, so each of these is changed by
 * reading, editing and writing back the whole value.
 */
package com.galvano.platform.common.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.ObjectUtils;
import com.galvano.platform.user.JoypleGameCharacter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoypleSharedPreferenceManager {
	private static final String TAG = JoypleUtil.GetClassTagName(JoypleSharedPreferenceManager.class);

	/**
	 * Cached handle to the file named by TOKEN_LOCAL_STORE_KEY. It is set on the first
	 * getPreference call and shared by all methods after that.
	 */
	private static SharedPreferences mPreferences;

	// Preference Keys ---------------------------------------------------------
	private static final String TOKEN_LOCAL_STORE_KEY = "com.galvano.platform.account.sdk.PreferenceKey";
	private static final String SHORT_TOKEN_NAME = "accessToken";
	private static final String LONG_TOKEN_NAME = "refreshToken";
	private static final String HASH_ADVERTISING_ID = "hashAdvertisingId";
	private static final String HASH_USERKEY = "hashUserKey";
	private static final String COLLECT_ADVERTISING_ID_STATE = "collectAdvertisingIdState_new";
	private static final String LOGIN_TYPE_NAME = "loginType";
	private static final String DISPLAY_LOGIN_TYPE_NAME = "displayLoginType";
	private static final String AGREEMENT_STATUS_NAME = "agreementStatus";
	private static final String AGREEMENT_PUSH_MARKETING_NAME = "agreementPushMarketing";
	private static final String POLICY_AGREEMENT_NAME = "policyAgreement";

	private static final String GAME_LANGUAGE_NAME = "gameLanguage";

	private static final String ALREADY_LOGIN_NAME = "alreadyLogin";

	private static final String CONNECTED_PLAYGAMES = "connected_pgs";
	private static final String IS_GUEST = "isguest";
	private static final String LOGIN_EMAIL = "login_email";

	private static final String IS_DEFAULT_AD = "isDefaultAd";

	private static final String SURVEY_DISMISSED_TIME_NAME = "survey_dismissed";
	private static final String SURVEY_INFO_NAME = "survey_info";

	private static final String NOTIFICATION_SMALL_ICON_NAME = "notification_small_icon_name";
	private static final String NOTIFICATION_LARGE_ICON_NAME = "notification_large_icon_name";

	/**
	 * The value under this key is a comma-separated list of ints, for example ",7,9", kept by the
	 * local push id methods.
	 */
	private static final String NOTIFICATION_LOCAL_EVEND_IDS = "local_push_event_ids";

	// Preference Generator
	private static SharedPreferences getPreference(Context context) {
		// Only the first call's context is used to open the file, and later contexts are ignored.
		// If that first context is null, getSharedPreferences throws a NullPointerException.
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(TOKEN_LOCAL_STORE_KEY, Context.MODE_PRIVATE);
		}

		return mPreferences;
	}
	
	// Clear Tokens
	public static void clearTokens() {
		clearTokens(JoypleGameInfoManager.GetInstance().getMainContext());
	}
	
	public static void clearTokens(Context context) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		
		// Both removals go through one editor, so a single apply drops the pair together and
		// neither token is left behind alone.
		editor.remove(SHORT_TOKEN_NAME);
		editor.remove(LONG_TOKEN_NAME);
		
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right after this already sees the change.
		editor.apply();
		JoypleLogger.d(TAG+"%s", "access_token & refresh_token preferences has been removed.");
	}
	
	// Store Tokens
	public static void setTokens(String accessToken, String refreshToken) {
		setTokens(JoypleGameInfoManager.GetInstance().getMainContext(), accessToken, refreshToken);
	}
	
	public static void setTokens(Context context, String accessToken, String refreshToken) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		
		editor.putString(SHORT_TOKEN_NAME, accessToken);
		editor.putString(LONG_TOKEN_NAME, refreshToken);

		editor.apply();
		JoypleLogger.d(TAG+"%s", "access_token/refresh_token has been stored to preferences.");
	}
	
	// Load Tokens	
	public static String getAccessToken(Context context) {
		// Returns null when no token was ever stored or after clearTokens.
		return getPreference(context).getString(SHORT_TOKEN_NAME, null);
	}

	public static String getRefreshToken(Context context) {
		return getPreference(context).getString(LONG_TOKEN_NAME, null);
	}

	/**
	 * AAID 해시 관련 Setter / Getter
	 */
	// Store
	public static void setHashAdvertisingId(Context context, String hashAdvertisingId) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		
		editor.putString(HASH_ADVERTISING_ID, hashAdvertisingId);
		editor.apply();
	}
	
	// Load
	public static String getHashAdvertisingId(Context context) {
		return getPreference(context).getString(HASH_ADVERTISING_ID, null);
	}
	
	/*
	 *유저키 관련 Setter / Getter
	 */
	// Store
	public static void setHashUserkey(Context context, String hashAdvertisingId) {
		SharedPreferences.Editor editor = getPreference(context).edit();

		editor.putString(HASH_USERKEY, hashAdvertisingId);
		editor.apply();
	}

	// Load
	public static String getHashUserkey(Context context) {
		return getPreference(context).getString(HASH_USERKEY, null);
	}

	// AAID 해시 수집 여부를 Preference에서 관리하도록 함
	public static void setCollectAdvertisingIdState(Context context, boolean collectAdvertisingIdState) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		
		editor.putBoolean(COLLECT_ADVERTISING_ID_STATE, collectAdvertisingIdState);
		editor.apply();
	}
	
	public static boolean getCollectAdvertisingIdState(Context context) {
		// Defaults to false until a value is stored.
		return getPreference(context).getBoolean(COLLECT_ADVERTISING_ID_STATE, false);
	}

	/**
	 * 로그인 타입
	 */
	// Store
	public static void setLoginType(Context context, AuthType type) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		// Stores the enum constant's name. type must not be null because name() is called on it.
		editor.putString(LOGIN_TYPE_NAME, type.name());
		editor.apply();
	}

	// Load
	public static String getLoginType() {
		return getLoginType(JoypleGameInfoManager.GetInstance().getMainContext());
	}

	public static String getLoginType(Context context) {
		// A null context yields "", while a missing key yields null, so callers have to handle
		// both.
		if(context == null) return "";
		return getPreference(context).getString(LOGIN_TYPE_NAME, null);
	}
	
	public static void setDisplayLoginType(AuthType type) {
		Context context = JoypleGameInfoManager.GetInstance().getMainContext();
		SharedPreferences.Editor editor = getPreference(context).edit();

		// Passing null removes the key, and getDisplayLoginType then returns null.
		if(type != null) {
			editor.putString(DISPLAY_LOGIN_TYPE_NAME, type.name());
		} else {
			editor.remove(DISPLAY_LOGIN_TYPE_NAME);
		}

		editor.apply();
	}

	public static String getDisplayLoginType() {
		Context context = JoypleGameInfoManager.GetInstance().getMainContext();
		return getPreference(context).getString(DISPLAY_LOGIN_TYPE_NAME, null);
	}

	public static void setAgreementStatus(boolean status) {
		setAgreementStatus(JoypleGameInfoManager.GetInstance().getMainContext(), status);
	}

	public static void setAgreementStatus(Context context, boolean status) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putBoolean(AGREEMENT_STATUS_NAME, status);
		editor.apply();
	}

	public static boolean getAgreementStatus(Context context) {
		return getPreference(context).getBoolean(AGREEMENT_STATUS_NAME, false);
	}

	public static void addPolicyAgreement(Context context, String userKey, List<JoypleUserPolicyInfo> value){
		try{
			SharedPreferences pref = getPreference(context);
			// Reads the whole stored object so that entries of other user keys survive the
			// rewrite. A missing value comes back as the "" default.
			String strAgreementInfo = pref.getString(POLICY_AGREEMENT_NAME, "");

			JSONObject jsonObject = null;
			if(!ObjectUtils.isEmpty(strAgreementInfo)){
				jsonObject = new JSONObject(strAgreementInfo);
			} else{
				jsonObject = new JSONObject();
			}

			// The array for userKey is rebuilt from value and replaces any earlier one. An empty
			// list stores an empty array, which getPolicyAgreement reads back as an empty list,
			// the same as no entry. value must not be null, since only JSONException is caught.
			JSONArray jsonArray = new JSONArray();
			for( JoypleUserPolicyInfo info : value) {
				jsonArray.put(info.getJsonData());
			}
			jsonObject.put(userKey, jsonArray);

			SharedPreferences.Editor editor = pref.edit();
			editor.putString(POLICY_AGREEMENT_NAME, jsonObject.toString());
			editor.apply();

		} catch( JSONException e){
			// If the stored string is not valid JSON, nothing is written and the old value stays.
			e.printStackTrace();
		}
	}

	public static List<JoypleUserPolicyInfo> getPolicyAgreement(Context context, String userKey){
		// A new list is returned every time. It is empty when nothing is stored, the user key is
		// absent or the stored JSON cannot be parsed.
		List<JoypleUserPolicyInfo> agreementList = new ArrayList<>();

		String strAgreementInfo = getPreference(context).getString(POLICY_AGREEMENT_NAME, null);

		if(strAgreementInfo != null) {
			try {
				JSONObject jsonObject = new JSONObject(strAgreementInfo);
				if(jsonObject.has(userKey)){
					JSONArray jsonArray = jsonObject.getJSONArray(userKey);
					for( int i =0; i < jsonArray.length(); i++) {
						// If an element fails to parse partway through, the exception ends the
						// loop and the entries already added are still returned.
						agreementList.add(new JoypleUserPolicyInfo(jsonArray.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return agreementList;
	}

	public static void deletePolicyAgreement(Context context, String userKey){
		SharedPreferences pref = getPreference(context);
		String strAgreementInfo = pref.getString(POLICY_AGREEMENT_NAME, null);

		if(strAgreementInfo != null) {
			try {
				JSONObject jsonObject = new JSONObject(strAgreementInfo);
				// The file is rewritten only when userKey is present, so deleting an unknown key
				// does no write.
				if(jsonObject.has(userKey)){
					jsonObject.remove(userKey);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString(POLICY_AGREEMENT_NAME, jsonObject.toString());
					editor.apply();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void setAgreementPushMarketing(boolean status) {
		setAgreementPushMarketing(JoypleGameInfoManager.GetInstance().getMainContext(), status);
	}
	
	public static void setAgreementPushMarketing(Context context, boolean status) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putBoolean(AGREEMENT_PUSH_MARKETING_NAME, status);
		editor.apply();
	}

	public static void setAlreadyLoginStatus(Context context, boolean status) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putBoolean(ALREADY_LOGIN_NAME, status);
		editor.apply();
	}
	
	public static boolean getAlreadyLoginStatus(Context context) {
		return getPreference(context).getBoolean(ALREADY_LOGIN_NAME, false);
	}

	public static void setAllowedPlayGames(Context context, boolean status) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putBoolean(CONNECTED_PLAYGAMES, status);
		editor.apply();
	}

	public static boolean getAllowedPlayGames(Context context) {
		return getPreference(context).getBoolean(CONNECTED_PLAYGAMES, false);
	}
	public static void setIsGuest(Context context, boolean status) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putBoolean(IS_GUEST, status);
		editor.apply();
	}

	public static boolean getIsGuest(Context context) {
		return getPreference(context).getBoolean(IS_GUEST, false);
	}

	public static void setLoginEmail(Context context, String email) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString(LOGIN_EMAIL, email);
		editor.apply();
	}
	
	public static String getLoginEmail(Context context) {
		if(context == null) return "";
		
		return getPreference(context).getString(LOGIN_EMAIL, "");
	}

	public static void setNotificationIconName(Context context, String smallIconName, String largeIconName) {

		// null and "" are both stored as "", matching the "" default used by the getters.
		smallIconName = TextUtils.isEmpty(smallIconName) ? "" : smallIconName;
		largeIconName = TextUtils.isEmpty(largeIconName) ? "" : largeIconName;

		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString(NOTIFICATION_SMALL_ICON_NAME, smallIconName);
		editor.putString(NOTIFICATION_LARGE_ICON_NAME, largeIconName);
		editor.apply();
	}

	public static String getNotificationSmallIconName(Context context) {
		return getPreference(context).getString(NOTIFICATION_SMALL_ICON_NAME, "");
	}

	public static String getNotificationLargeIconName(Context context) {
		return getPreference(context).getString(NOTIFICATION_LARGE_ICON_NAME, "");
	}

	public static void addLocalPushEventID(Context context, int eventID) {
		SharedPreferences pref = getPreference(context);
		SharedPreferences.Editor editor = pref.edit();

		// Read-modify-write of the whole list string. Two calls that run at the same time could
		// each read the same old value.
		String eventIDs = pref.getString(NOTIFICATION_LOCAL_EVEND_IDS, "");

		try {
			// The new id is always prefixed with a comma. Adding 7 to nothing stores ",7", and
			// then adding 9 stores ",7,9". The same id added twice appears twice.
			editor.putString(NOTIFICATION_LOCAL_EVEND_IDS, eventIDs + "," + eventID);
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static List<Integer> getLocalPushEventIDs(Context context) {
		String eventIDs = getPreference(context).getString(NOTIFICATION_LOCAL_EVEND_IDS, "");
		// Returns an empty list when no ids are stored or after the last id has been removed.
		if (TextUtils.isEmpty(eventIDs)) {
			return new ArrayList<>();
		}

		List<Integer> intList = new ArrayList<Integer>();
		// ",7,9" splits into "", "7" and "9". The empty piece throws NumberFormatException and is
		// skipped, giving [7, 9].
		for (String val : eventIDs.split(",")) {
			try {
				intList.add(Integer.parseInt(val));
			} catch (NumberFormatException nfe) {};
		}

		return intList;
	}

	public static void removeLocalPushEventID(Context context, int eventID) {
		List<Integer> eventIDs = getLocalPushEventIDs(context);
		if (eventIDs.size() == 0) {
			return;
		}

		// Integer.valueOf makes this remove(Object), which drops the first element equal to
		// eventID. With an int argument it would call remove(int) and remove by index. For ",7,7",
		// removing 7 leaves [7].
		eventIDs.remove(Integer.valueOf(eventID));

		SharedPreferences pref = getPreference(context);
		SharedPreferences.Editor editor = pref.edit();
		// The list is written back without a leading comma, for example [9] becomes "9". An empty
		// list writes "", which reads back as no ids.
		editor.putString(NOTIFICATION_LOCAL_EVEND_IDS, TextUtils.join(",", eventIDs));
		editor.apply();
	}

	public static void addSurveyInfo(Context context, JSONObject surveyInfo, String curDate) {
		try {
			SharedPreferences pref = getPreference(context);
			// Survey entries are keyed by curDate + "_" + the current character id. For "20240101"
			// and character "c1" the key is "20240101_c1", and a later add with the same key
			// replaces the entry.
			String strSurveyInfo = pref.getString(SURVEY_INFO_NAME, "");

			String characterId = "";
			JoypleGameCharacter character = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();
			if(character != null && character.getCharacterId() != null)
				characterId = character.getCharacterId();

			// Without a current character that has an id, nothing is stored. getSurveyInfo and
			// deleteSurveyInfo return early in the same case.
			if(characterId.isEmpty()) {
				return;
			}

			JSONObject jsonObject = null;
			if(!ObjectUtils.isEmpty(strSurveyInfo)){
				jsonObject = new JSONObject(strSurveyInfo);
			} else{
				jsonObject = new JSONObject();
			}

			jsonObject.put(curDate + "_" + characterId, surveyInfo);

			SharedPreferences.Editor editor = pref.edit();
			editor.putString(SURVEY_INFO_NAME, jsonObject.toString());
			editor.apply();

		} catch( JSONException e){
			e.printStackTrace();
		}
	}

	public static JSONObject getSurveyInfo(Context context, String curDate){
		// Returns null when there is no current character id, nothing is stored, no entry exists
		// for the date, or the stored JSON cannot be parsed.
		String strSurveyInfo = getPreference(context).getString(SURVEY_INFO_NAME, null);

		String characterId = "";
		JoypleGameCharacter character = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();
		if(character != null && character.getCharacterId() != null)
			characterId = character.getCharacterId();

		if(characterId.isEmpty()) {
			return null;
		}

		if(strSurveyInfo != null) {
			try {
				JSONObject jsonObject = new JSONObject(strSurveyInfo);
				String key = curDate + "_" + characterId;
				if (jsonObject.has(key)) {
					return jsonObject.getJSONObject(key);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public static void deleteSurveyInfo(Context context, String curDate){
		SharedPreferences pref = getPreference(context);
		String strSurveyInfo = pref.getString(SURVEY_INFO_NAME, null);

		String characterId = "";
		JoypleGameCharacter character = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();
		if(character != null && character.getCharacterId() != null)
			characterId = character.getCharacterId();

		if(characterId.isEmpty()) {
			return;
		}

		if(strSurveyInfo != null) {
			try {
				JSONObject jsonObject = new JSONObject(strSurveyInfo);
				String key = curDate + "_" + characterId;
				// The file is rewritten only when an entry exists for this date and character.
				if (jsonObject.has(key)) {
					jsonObject.remove(key);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString(SURVEY_INFO_NAME, jsonObject.toString());
					editor.apply();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void deleteAllSurveyInfo(Context context){
		// Removes the survey entries of every date and character at once.
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.remove(SURVEY_INFO_NAME);
		editor.apply();
	}

	// Joyple common preference

	private static final String GALVANO_COMMON_PREF_KEY = "com.galvano.platform.pref";

	/**
	 * Opens a second, separate preferences file. It is not cached, so each call asks the given
	 * context again.
	 */
	public static SharedPreferences getCommonPreferences(Context context){
		return context.getSharedPreferences(GALVANO_COMMON_PREF_KEY, Context.MODE_PRIVATE);
	}
}
