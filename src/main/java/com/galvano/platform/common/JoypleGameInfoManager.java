/*
 * Holds game and SDK settings for the whole process in one instance that is created lazily. That
 * state comes from three places: identity stored by initialize, flags parsed from the "sdk"
 * section of the server info, and values the game sets through setters. requestCrytInfo caches
 * crypto info and fetches the server info only when the cache is missing or invalid.
 * settingGoogleAdid builds on that to send an encrypted user key, device id and advertising id,
 * and skips the send when hashes stored in shared preferences already match. Both country codes
 * are fetched once, asynchronously. Auth UI and external purchase test overrides come from
 * URL-encoded JSON in a preferences file named after the package.
 */
package com.galvano.platform.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.galvano.platform.account.JoypleAuthInfo;
import com.galvano.platform.account.JoypleDisplayType;
import com.galvano.platform.account.JoypleThemeType;
import com.galvano.platform.account.JoypleUIInfo;
import com.galvano.platform.account.idp.info.IIdpAuthInfo;
import com.galvano.platform.account.idp.info.JoypleEmailAuthInfo;
import com.galvano.platform.account.net.JoypleAccountAPI;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.billing.ui.limit.JoyplePaymentLimitConfig;
import com.galvano.platform.billing.ui.limit.JoyplePaymentLimitItem;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.core.JoypleThreadManager;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.internal.eJoypleScreenOrientation;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.log.collection.JoypleLogManager;
import com.galvano.platform.common.notice.maintenance.MaintenanceManager;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;
import com.galvano.platform.common.policy.model.PolicyUIType;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.server.JoypleServerService;
import com.galvano.platform.common.server.Server;
import com.galvano.platform.common.utils.CodecUtils;
import com.galvano.platform.common.utils.CryptoInfo;
import com.galvano.platform.common.utils.CryptoUtil;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.ObjectUtils;
import com.galvano.platform.user.JoypleGameCharacter;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoypleGameInfoManager
{
	private static final String TAG = JoypleUtil.GetClassTagName(JoypleGameInfoManager.class);

	/**
	 * Keys read from the preferences file whose name is the package name plus PRE_NAME;
	 * getExteralPurchaseData and getAuthTestData use them.
	 */
	private static final String EXTERNAL_PURCHASE_TEST = "joyple_external_purchase_test";
	private static final String AUTH_UI_TEST = "joyple_sdk_qa_auth_ui";
	private static final String PRE_NAME = ".v2.playerprefs";

	/**
	 * The holder class is initialized by the JVM on first access, so the instance is built lazily
	 * on the first call and only once, even across threads.
	 */
	public static JoypleGameInfoManager GetInstance()
	{
		return GameInfoManagerHolder.INSTANCE;
	}
	/**
	 * Must run before anything that reads the stored context, such as setJoypleAuthInfo or
	 * settingGoogleAdid. It can run again; the context is kept from the first call with a non-null
	 * context.
	 */
	void initialize(Activity activity, String InClientSecret, int InGameCode, Market InMarket){
		mGameCode = InGameCode;
		mClientSecret = InClientSecret;
		mMarket = InMarket;
		mPackageName = activity.getPackageName();

		// Clearing the cache makes the next requestCrytInfo fetch key info again instead of
		// returning values from an earlier initialization.
		mCryptoInfo = null;
		initializeContext(activity);

		// Only fills the language when empty, so a value given earlier through setJoypleLanguage
		// survives initialization.
		if( true == TextUtils.isEmpty(mJoypleLanguage))
		{
			mJoypleLanguage = DeviceUtilsManager.getDeviceLanguage(activity);
		}

		try
		{
			PackageManager pm = activity.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
			mGameVer = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// The version stays an empty string when the package lookup fails.
			mGameVer = "";
		}
	}

	/**
	 * A cached, valid mCryptoInfo is returned at once. Otherwise the "sdk" server info is
	 * requested from the server that matches the branch URL. requestKeyInfo then both applies the
	 * server flags and replaces mCryptoInfo, and the callback receives whatever it stored. The
	 * callback may be null.
	 */
	public void requestCrytInfo(IJoypleResultCallback<CryptoInfo> callback){

		if(null != mCryptoInfo && mCryptoInfo.isValidCrypto())
		{
			if(null != callback)
			{
				callback.onResult(JoypleResult.GetSuccessResult(mCryptoInfo));
			}
			return;
		}

		IJoypleResultCallback<JSONObject> crytCallback = result -> {
			if(result.isSuccess() == false)
			{
				if(null != callback)
				{
					callback.onResult(JoypleResult.GetFailResult(result.getErrorCode(),result.getErrorMessage()));
				}
				return;
			}
			try {
				// getJSONObject throws when "sdk" is missing or not an object; the catch below
				// turns that into failure code -611.
				requestKeyInfo(result.getContent().getJSONObject("sdk"));
				if(null != callback)
				{
					callback.onResult(JoypleResult.GetSuccessResult(mCryptoInfo));
				}
			} catch (JSONException e) {
				if(null != callback)
				{
					callback.onResult(JoypleResult.GetFailResult(-611,"JOYPLE_SERVER_JSON_PARSE_ERROR"));
				}
				e.printStackTrace();
			}
		};
		JoypleServerService.RequestGlobalServerInfo(Server.findByURL(JoypleServer.getInstance().getBranchUrl()),"sdk", crytCallback);
	}

	/**
	 * Makes a GET to the common server's /community/url with the game code and current language.
	 * On success the callback gets the "url" field, which optString turns into "" when absent.
	 * Failures are forwarded with the server result.
	 */
	public void requestCommunityUrl(IJoypleResultCallback<String> _callback)
	{
		String communityUrl = JoypleServer.getInstance().getCommonServerUrl() + "/community/url";

		IJoypleResultCallback<JSONObject> callback = new IJoypleResultCallback<JSONObject>() {
			@Override
			public void onResult(JoypleResult<JSONObject> result)
			{
				if(!result.isSuccess())
				{
					if(_callback != null)
					{
						_callback.onResult(JoypleResult.GetFailResult(result));
					}
					return;
				}

				String url = result.getContent().optString("url");

				if(_callback != null)
				{
					_callback.onResult(JoypleResult.GetSuccessResult(url));
				}
			}
		};

		ServerResponseHandler handler = new ServerResponseHandler(TAG + "getCommunityUrl", callback);

		JoypleHttpRequest httpRequest = new JoypleHttpRequest.Builder(communityUrl)
			.method(HttpMethod.GET)
			.addParameter("gcode", mGameCode)
			.addParameter("lan", mJoypleLanguage)
			.build();

		JoypleHttpCall.call(httpRequest, handler);
	}


	/**
	 * Does nothing once a code is stored. The fetch is asynchronous, so getCountryCode and isKorea
	 * still see "" until the callback runs. A failed fetch leaves the field empty, so a later call
	 * tries again.
	 */
	public void settingCountryCode()
	{
		if(false == ObjectUtils.isEmpty(mCountryCode))
		{
			return;
		}

		IJoypleResultCallback<String> callback = result -> {
            if (result.isSuccess())
                mCountryCode = result.getContent();
        };

		// An empty string is passed where settingCountryCodeByMcc passes an MCC.
		JoypleCommonService.GetInstance().requestCountryCode("",callback);
	}


	/**
	 * Same one-time, asynchronous pattern as settingCountryCode, but the result goes to
	 * mCountryCodeByMcc and the given MCC is sent with the request.
	 */
	public void settingCountryCodeByMcc(String mccFromNSDefaults)
	{
		if(false == ObjectUtils.isEmpty(mCountryCodeByMcc))
		{
			return;
		}

		IJoypleResultCallback<String> callback = result -> {
            if (result.isSuccess())
                mCountryCodeByMcc = result.getContent();
        };

		JoypleCommonService.GetInstance().requestCountryCode(mccFromNSDefaults, callback);
	}

	/**
	 * Reports the advertising id for a user key at most once for each unchanged pair of hashed id
	 * and hashed user key. The blocking id lookup runs on the COMMON worker thread because the
	 * Play services call must not run on the main thread. Every failure path returns quietly after
	 * logging, or without logging inside the worker.
	 */
	public void settingGoogleAdid(String InUserKey)
	{
		if (ObjectUtils.isEmpty(InUserKey))
		{
			JoypleLogger.d(TAG + "UserKey is empty!!!");
			return;
		}

		try
		{
			// Checks by reflection that the Play services ads identifier library is present, so a
			// build without it returns here instead of failing when AdvertisingIdClient is first
			// used.
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
		}
		catch (ClassNotFoundException e)
		{
			JoypleLogger.d(TAG + "get google AdvertisingId failed");
			return;
		}

		JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.COMMON, new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mMainContext);

					mGoogleAdid = adInfo.getId();
					// Stored as the inverse of the limit-ad-tracking flag, so true means the id
					// may be used.
					mGoogleAdidTrackingEnabled = !adInfo.isLimitAdTrackingEnabled();

					JoypleLogger.d(TAG + "Google Adid : %s, GoogleAdidTrackingEnabled : %s", mGoogleAdid, mGoogleAdidTrackingEnabled);
					// This check runs before the id is blanked below, so a device with an id but
					// limited tracking still passes it.
					if (ObjectUtils.isEmpty(mGoogleAdid) || ObjectUtils.isEmpty(DeviceUtilsManager.getJoypleDeviceId(mMainContext)))
					{
						JoypleLogger.d(TAG + "Google Adid or androidId is empty!!");
						return;
					}

					// With tracking limited, the id becomes "". The stored hash is then of an
					// empty string, and no id is sent; getGoogleAdid also returns "" in this
					// state.
					if (false == mGoogleAdidTrackingEnabled)
					{
						mGoogleAdid = "";
					}

					final String hashAdid = CodecUtils.Sha256hash(mGoogleAdid);
					final String preferenceAdid = JoypleSharedPreferenceManager.getHashAdvertisingId(mMainContext);
					final String hashUserKey = CodecUtils.Sha256hash(InUserKey);
					final String preferenceUserKey = JoypleSharedPreferenceManager.getHashUserkey(mMainContext);

					// A match means this exact id and user key were already accepted by the
					// server. The hashes are saved only after a successful send, so a failed send
					// is retried on the next call.
					if (hashAdid.equals(preferenceAdid) && hashUserKey.equals(preferenceUserKey))
					{
						JoypleLogger.d(TAG + "preferenceAdid && preferenceUserKey && preferenceGoogleAdidTrackingEnabled equal!!");
						return;
					}
					// Runs from the worker thread. If the crypto cache is empty it triggers a
					// server-info request, which also reapplies every flag in requestKeyInfo.
					requestCrytInfo(new IJoypleResultCallback<CryptoInfo>() {
						@Override
						public void onResult(JoypleResult<CryptoInfo> result) {
							try {
								if(result.isSuccess() == false)
								{
									JoypleLogger.d(TAG + "RequestCrytInfo is failed");
									return;
								}

								// User key and device id are always encrypted with the crypto info
								// just obtained. The advertising id is encrypted only when
								// tracking is allowed; otherwise it is sent as "" with adid_state
								// 0.
								String enUserKey = CryptoUtil.AesEncryptWithCryptoInfo(InUserKey, result.getContent());
								String enUdid = CryptoUtil.AesEncryptWithCryptoInfo(DeviceUtilsManager.getJoypleDeviceId(mMainContext), result.getContent());
								String enAdid = "";
								if(mGoogleAdidTrackingEnabled)
								{
									enAdid = CryptoUtil.AesEncryptWithCryptoInfo(mGoogleAdid, result.getContent());
								}
								JoypleHttpRequest httpRequest = new JoypleHttpRequest.Builder(JoypleAccountAPI.ADVERTISINGID_COLLECT_URI)
										.method(HttpMethod.POST).requestType(HttpRequestType.API)
										.addParameter("c", GetInstance().getClientSecret())
										.addParameter("userkey", enUserKey)
										.addParameter("udid", enUdid)
										.addParameter("adid", enAdid)
										.addParameter("adid_state", mGoogleAdidTrackingEnabled ? 1 : 0)
										.build();

								ServerResponseHandler handler = new ServerResponseHandler(TAG + "collectAdvertisingId", new IJoypleResultCallback<JSONObject>() {
									@Override
									public void onResult(JoypleResult<JSONObject> result)
									{
										if (!result.isSuccess())
										{
											JoypleLogger.i(TAG + "collectAdvertisingId, errorCode:%d, errorMessage:%s"
													, result.getErrorCode(), result.getErrorMessage());
											return;
										}
										JoypleLogger.i(TAG + "collectAdvertisingId onComplete called");
										// Saving both hashes only here ties the skip check above
										// to a confirmed server success.
										JoypleSharedPreferenceManager.setHashAdvertisingId(mMainContext, hashAdid);
										JoypleSharedPreferenceManager.setHashUserkey(mMainContext, hashUserKey);
									}
								});

								JoypleHttpCall.call(httpRequest, handler);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				}catch (Exception ignore)
				{
				}
			}
		});
	}

	/**
	 * Builds the provider list with the email provider always first, followed by each given
	 * provider whose provider id is non-empty, then trims the array to the filled length. For
	 * example, three providers with one empty id give a 4-slot array, index ends at 3, and the
	 * result is email plus two. A null argument leaves the current list unchanged. Duplicates are
	 * kept, and getAuthProvider returns the first one.
	 */
	public void registerAuthProviders(IIdpAuthInfo... providers)
	{
		if(providers == null)
			return;

		IIdpAuthInfo[] authProviders = new IIdpAuthInfo[providers.length + 1];
		authProviders[0] = new JoypleEmailAuthInfo();
		int index = 1;

		for (IIdpAuthInfo info : providers)
		{
			if(TextUtils.isEmpty(info.getAuthProviderId()))
				continue;

			authProviders[index++] = info;
		}
		this.mIdpAuthProviders = Arrays.copyOf(authProviders, index);
	}

	/**
	 * Linear search over the registered providers; returns the first with the requested auth type,
	 * or null if none matches.
	 */
	public IIdpAuthInfo getAuthProvider(AuthType InAuthType)
	{
		for (IIdpAuthInfo provider : mIdpAuthProviders)
		{
			if (provider.getAuthType() == InAuthType)
			{
				return provider;
			}
		}
		return null;
	}


	/**
	 * A registered VTC provider also needs setVTCEnabled(true). Any other registered type is
	 * enabled just by being in the list.
	 */
	public boolean enableAuthProvider(AuthType InAuthType)
	{
		for (IIdpAuthInfo provider : mIdpAuthProviders)
		{
			if (provider.getAuthType() == InAuthType)
			{
				if(InAuthType == AuthType.VTC)
				{
					return GetInstance().getVTCEnabled() ? true : false;
				}

				return true;
			}
		}
		return false;
	}

	public boolean isForeground(){
		return JoypleLifeCycleManager.getInstance().isForeground();
	}

	/**
	 * True for MCC 450 or a country code of "kr" in any case. Before settingCountryCode completes,
	 * mCountryCode is "", so only the MCC decides.
	 */
	public boolean isKorea()
	{
		String mcc = DeviceUtilsManager.GetInstance().getMcc();

		boolean isKoreaState = mcc.equals("450") || mCountryCode.equalsIgnoreCase("kr");

		return isKoreaState;
	}

	private static final class GameInfoManagerHolder
	{
		public static final JoypleGameInfoManager INSTANCE = new JoypleGameInfoManager();
	}

	/**
	 * Lowercases with the English locale so the result does not depend on the device's locale
	 * casing rules, then maps "vn" to "vi". For example, "VN" becomes "vn" and then "vi", and "Ko"
	 * becomes "ko". A null argument throws.
	 */
	public void setJoypleLanguage(String lang)
	{
		mJoypleLanguage = lang.toLowerCase(Locale.ENGLISH);
		if(mJoypleLanguage.equals("vn") == true)
		{
			mJoypleLanguage = "vi";
		}
	}

	/**
	 * Plain substring check on the branch URL; an empty or missing URL counts as not QA.
	 */
	public boolean isQAServer()
	{
		String branchUrl = JoypleServer.getInstance().getBranchUrl();
		if(ObjectUtils.isEmpty(branchUrl) == true)
		{
			return false;
		}

		return branchUrl.contains("joyple-qa");
	}

	/**
	 * Same substring approach as isQAServer with a different marker; an empty URL is not live.
	 */
	public boolean isLiveServer()
	{
		String branchUrl = JoypleServer.getInstance().getBranchUrl();
		if(ObjectUtils.isEmpty(branchUrl) == true)
		{
			return false;
		}

		return branchUrl.contains("gbranch.joycityglobal");
	}

	/**
	 * Prefers the key given through setUserInfo and falls back to the logged-in user key when that
	 * is empty.
	 */
	public String getIAAUserKey()
	{
		if(TextUtils.isEmpty(mIAAUserKey) == true)
		{
			String loginUserKey = Profile.INSTANCE.getLoginUserKey();
			return loginUserKey;
		}

		return  mIAAUserKey;
	}

	/**
	 * Prefers the value from setBillingUserInfo and falls back to the logged-in user key when that
	 * is empty.
	 */
	public  String getBillingUser()
	{
		if(TextUtils.isEmpty(mBillingUser) == true)
		{
			String loginUserKey = Profile.INSTANCE.getLoginUserKey();
			return loginUserKey;
		}

		return  mBillingUser;
	}

	/**
	 * The billing user wins. The IAA key is consulted only when both the billing user and the
	 * login key are empty, in which case it can still return a key set through setUserInfo.
	 */
	public  String getFirebaseAnalyticsUserKey()
	{
		String user = getBillingUser();
		if(TextUtils.isEmpty(user) == true)
		{
			user = getIAAUserKey();
		}

		return  user;

	}

	/**
	 * With a character id from setUserInfo, returns a new character carrying only that id, with
	 * other fields empty or 0. Otherwise returns the current character, which may be null before
	 * setCurrentGameCharacterInfo is called.
	 */
	public JoypleGameCharacter getIAAGameCharacterInfo()
	{
		if(TextUtils.isEmpty(mIAACharacterId) == true)
		{
			return GetInstance().getCurGameCharacterInfo();
		}

		return new JoypleGameCharacter(mIAACharacterId,"","","",0,"");
	}

	public void setNightPush(Boolean InValue)
	{
		mbShowNightPush = InValue;
	}

	public Boolean getNightPush()
	{
		return mbShowNightPush;
	}

	public void setAdPush(Boolean InValue)
	{
		mbShowAdPush = InValue;
	}

	public Boolean getAdPush()
	{
		return mbShowAdPush;
	}

	/**
	 * Parses an HTTP-style date with US locale, so English day and month names match on any
	 * device. A null input is ignored, and a parse failure keeps the previous value.
	 */
	public void setCurrentDate(String InDate){
		if(null == InDate){
			return;
		}

		try {
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			mCurrentDate = format.parse(InDate);
		} catch (Exception e) {
			JoypleLogger.d(TAG + "setServerDate parse error : %s", e.getMessage());
		}
	}

	/**
	 * The stored date is a single parsed instant and does not advance by itself. Device time is
	 * used only until setCurrentDate succeeds.
	 */
	public Date getCurrentDate(){
		if(null == mCurrentDate)
		{
			JoypleLogger.d(TAG + "CurrentDate is null, return current device date");
			return Calendar.getInstance().getTime();
		}
		return mCurrentDate;
	}

	/**
	 * Keeps only the first context it sees. It stores the application context when one exists, so
	 * the activity passed to initialize is not held, and falls back to the given context
	 * otherwise.
	 */
	private void initializeContext(Context InContext)
	{
		JoypleLogger.d(TAG + "applicationContext start");
		if (null != InContext)
		{
			if (null == mMainContext)
			{
				Context applicationContext = InContext.getApplicationContext();

				if(applicationContext != null){
					JoypleLogger.d(TAG + "applicationContext not null");
				}
				else{
					JoypleLogger.d(TAG + "applicationContext is null");
				}

				mMainContext = applicationContext != null ? applicationContext : InContext;
			}
		}
	}

	/**
	 * Applies the "sdk" server flags in one pass. Keys that are missing take optX defaults (false,
	 * 0 or ""; maintenance notice 2; log level 1), and these overwrite the field defaults. For
	 * example, mbUseAccountLinkUIByDuplicate, true by default, becomes false when
	 * "account_link_joyple_ui" is absent.
	 */
	public void requestKeyInfo(JSONObject result){
		if(result == null){
			return;
		}

		MaintenanceManager.GetInstance().setMaintenanceNoticeState(result.optInt("service_maintenance_notice", 2));
		mbUseAccountLinkUIByDuplicate = result.optBoolean("account_link_joyple_ui" );
		mbEnableDuplicate = result.optBoolean("account_link_duplication" );
		mWebviewOrientation = eJoypleScreenOrientation.FindByJoypleScreenValue(result.optInt("webview_rotation"));
		mHelpdeskWebviewOrientation = eJoypleScreenOrientation.FindByJoypleScreenValue(result.optInt("helpdesk_webview_rotation"));
		mPolicyUIType = PolicyUIType.valueOfPolicyUIType(result.optString("terms_type"));
		mbShowPolicyOnSignUp = result.optBoolean("terms_immediate_exposure");
		mbCountrySelectRequired = result.optBoolean("country_selection_required");
		mWithdrawalGracePeriod = result.optInt("withdrawal_grace_period");
		mAuthUnlinkLimitPeriod = result.optInt("auth_unlink_limit_period");
		mbAgeVerificationEnable = result.optBoolean("age_verification_enable");

		JoypleLogManager.getInstance().startWithLogLevel(result.optInt("log_level", 1));

		// Replaced last, after the other flags, and read back by requestCrytInfo once this method
		// returns.
		mCryptoInfo = new CryptoInfo(result.optInt("t"),result.optString("k"),result.optString("i"));
	}

	/**
	 * Null input yields an empty config with an empty currency code, so getPaymentLimitConfig
	 * returns non-null after any call. Entries that are not objects are skipped. A missing price
	 * defaults to 0.
	 */
	public void setPaymentLimitConfig(JSONObject json)
	{
		if(null == json)
		{
			mPaymentLimitConfig = new JoyplePaymentLimitConfig("", new ArrayList<>());
			return;
		}

		String currencyCode = json.optString("currency_code");

		List<JoyplePaymentLimitItem> paymentLimitItems = new ArrayList<>();

		JSONArray paymentItem = json.optJSONArray("payment_limits");
		if(null != paymentItem)
		{
			for (int i = 0; i < paymentItem.length(); i++)
			{
				JSONObject obj = paymentItem.optJSONObject(i);
				if(null != obj)
				{
					String label = obj.optString("label", "");
					double price = obj.optDouble("price", 0);
					boolean isCheck = obj.optBoolean("selected", false);

					//한도없음 일때
					if(price < 0)
					{
						label = LanguageDataAdapter.GetInstance().getString("pay_limit_none", "한도 없음");
					}

					paymentLimitItems.add(new JoyplePaymentLimitItem(label, price, isCheck));
				}
			}
		}

		mPaymentLimitConfig = new JoyplePaymentLimitConfig(currencyCode, paymentLimitItems);
	}

	/**
	 * Does nothing on null. Takes the line provider's "channel_id" as the first JoypleAuthInfo
	 * value. A test override from preferences is preferred for theme and UI list, each falling
	 * back separately to the server JSON. For example, an override with a theme but an empty "ui"
	 * uses the override theme and the server UI list. The stored context must already be set
	 * through initialize.
	 */
	public void setJoypleAuthInfo(JSONObject json)
	{
		if(null == json)
		{
			return;
		}

		String vtcImagePath = "";
		if(json.has("provider"))
		{
			JSONObject provider = json.optJSONObject("provider");
			if(null != provider && provider.has("line"))
			{
				JSONObject line = provider.optJSONObject("line");

				if(null != line)
				{
					vtcImagePath = line.optString("channel_id");
				}
			}
		}

		JSONObject targetAuthInfo = getAuthTestData(mMainContext);

		if (null == targetAuthInfo)
		{
			targetAuthInfo = json;
		}

		JoypleLogger.d(TAG + "targetAuthInfo: %s", targetAuthInfo.toString());

		String td = targetAuthInfo.optString("theme");

		if(ObjectUtils.isEmpty(td) == true)
		{
			td = json.optString("theme");
		}
		JoypleThemeType themeType = JoypleThemeType.valueOfTheme(td);

        JSONArray ui = targetAuthInfo.optJSONArray("ui");
		if(null == ui || ui.length() == 0){
			ui = json.optJSONArray("ui");
			if(null == ui || ui.length() == 0) {
				ui = new JSONArray();
			}
		}
		List<JoypleUIInfo> UIInfoList = new ArrayList<>();

		// Entries that are not objects are skipped. Missing fields become 0 or "" before
		// conversion to a display type.
		for (int i = 0; i < ui.length(); i++)
		{
			JSONObject obj = ui.optJSONObject(i);
			if(null != obj)
			{
				int code = obj.optInt("login_type_code");
				String type = obj.optString("login_type");
				JoypleDisplayType dispType = JoypleDisplayType.valueOfDisplay(obj.optString("display_type"));

				UIInfoList.add(new JoypleUIInfo(code,type,dispType));
			}
		}

		mJoypleAuthInfo = new JoypleAuthInfo(vtcImagePath, 0L, UIInfoList,themeType);
	}

    /**
     * Returns the "auth" object from the URL-decoded JSON stored under AUTH_UI_TEST. Returns null
     * when the key is absent or empty, or when decoding or parsing fails.
     */
    private JSONObject getAuthTestData(Context context)
    {
		String encodeStr = context.getSharedPreferences(context.getPackageName() + PRE_NAME, Context.MODE_PRIVATE).getString(AUTH_UI_TEST, null);
		if (ObjectUtils.isEmpty(encodeStr) == true)
		{
			return null;
		}

        JSONObject auth = null;

		try
		{
			String decodingStr = URLDecoder.decode(encodeStr, "UTF-8");
			JSONObject jsonObject = new JSONObject(decodingStr);
			auth = jsonObject.getJSONObject("auth");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return auth;
    }

	//외부결제 QA용 테스트 정보 수집용도로 사용함
	public JSONObject getExteralPurchaseData(Context context){
		// Unlike getAuthTestData, this returns the whole decoded object rather than a nested
		// section. It returns null when the value is absent or cannot be decoded or parsed.
		String encodeStr = context.getSharedPreferences(context.getPackageName() + PRE_NAME, Context.MODE_PRIVATE).getString(EXTERNAL_PURCHASE_TEST, null);
		if(ObjectUtils.isEmpty(encodeStr) == true)
		{
			return null;
		}

		JSONObject extData = null;

		try
		{
			String decodingStr = URLDecoder.decode(encodeStr, "UTF-8");
			JSONObject jsonObject = new JSONObject(decodingStr);
			extData = jsonObject;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return extData;
	}

	// ================================= GETTER ===============================


	public IIdpAuthInfo[] getAuthProviders()
	{
		return mIdpAuthProviders;
	}

	public int getAuthUnlinkLimitPeriod() {
		return mAuthUnlinkLimitPeriod;
	}

	public String getBillingCountryCode() {
		return mBillingCountryCode;
	}

	public String getClientSecret() {
		return mClientSecret;
	}

	public String getCountryCode() {
		return mCountryCode;
	}

	public String getCountryCodeByMcc() {
		return mCountryCodeByMcc;
	}

	public CryptoInfo getCryptoInfo() {
		return mCryptoInfo;
	}

	public JoypleGameCharacter getCurGameCharacterInfo() {
		return mCurGameCharacterInfo;
	}

	public Server getCurrentServer() {
		return mCurrentServer;
	}

	public String getCustomerGameNickName() {
		return mCustomerGameNickName;
	}

	public String getCustomerGameServerName() {
		return mCustomerGameServerName;
	}

	public String getCustomerUserFieldsJson() {
		return mCustomerUserFieldsJson;
	}

	public int getGameCode() {
		return mGameCode;
	}

	public String getGameVer() {
		return mGameVer;
	}

	/**
	 * Returns "" while tracking is limited, even if an id was read before the flag changed.
	 */
	public String getGoogleAdid()
	{
		if(mGoogleAdidTrackingEnabled)
		{
			return mGoogleAdid;
		}

		return "";
	}

	public eJoypleScreenOrientation getHelpdeskWebviewOrientation() {
		return mHelpdeskWebviewOrientation;
	}

	public float getIAAVolume() {
		return mIAAVolume;
	}

	public List<JoypleUserPolicyInfo> getImmediatePolicyInfo() {
		return mImmediatePolicyInfo;
	}

	public JoypleAuthInfo getJoypleAuthInfo() {
		return mJoypleAuthInfo;
	}

	public String getJoypleLanguage() {
		return mJoypleLanguage;
	}

	public String getKakaoPlayerId() {
		return mKakaoPlayerId;
	}


	public Context getMainContext(){
		return mMainContext;
	}

	public Market getMarket() {
		return mMarket;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public JoyplePaymentLimitConfig getPaymentLimitConfig() {
		return mPaymentLimitConfig;
	}

	public String getPolicyCompany() {
		return mPolicyCompany;
	}

	public List<JoypleUserPolicyInfo> getPolicyInfo() {
		return mPolicyInfo;
	}

	public PolicyUIType getPolicyUIType() {
		return mPolicyUIType;
	}

	public AuthType getRevokeWithdrawalAuthType() {
		return mRevokeWithdrawalAuthType;
	}

	public String getUserCountryCode() {
		return mUserCountryCode;
	}

	/**
	 * Returns the raw value from setUserInfo, without the login-key fallback used by
	 * getIAAUserKey.
	 */
	public String getUserFirebaseId(){
		return mIAAUserKey;
	}

	public boolean getVTCEnabled() {
		return mbEnableVTC;
	}

	public eJoypleScreenOrientation getWebviewOrientation() {
		return mWebviewOrientation;
	}

	public int getWithdrawalGracePeriod() {
		return mWithdrawalGracePeriod;
	}

	public boolean isAgeCheckOnLoginEnabled() {
		return mbAgeCheckOnLoginEnabled;
	}

	public boolean isAgeVerificationEnable() {
		return mbAgeVerificationEnable;
	}

	public boolean isAgeVerificationUIEnabled() {
		return mbAgeVerificationUIEnabled;
	}

	public boolean isChinaBuild() {
		return mbIsChinaBuild;
	}

	public boolean isEnableChineseRelaNameDuplicate() {
		return mbEnableChineseRelaNameDuplicate;
	}

	public boolean isEnableDuplicate() {
		return mbEnableDuplicate;
	}

	public boolean isEnableFBRestrictionUI() {
		return mbEnableFBRestrictionUI;
	}

	public boolean isEnableRevokeWithdrawalUI() {
		return mbEnableRevokeWithdrawalUI;
	}

	public boolean isGalaxyStoreIapRelease() {
		return mbGalaxyStoreIapRelease;
	}

	public boolean isOneStoreIapRelease() {
		return mbOneStoreIapRelease;
	}

	public boolean isRequiredCountrySelect() {
		return mbCountrySelectRequired;
	}

	public boolean isShowPolicyOnSignUp() {
		return mbShowPolicyOnSignUp;
	}

	public boolean isUIAccountLinkByDuplicate() {
		return mbUseAccountLinkUIByDuplicate;
	}

	public boolean isVTCSandbox() {
		return mbIsSandbox;
	}

	// ================================= SETTER ===============================


	public void setAgeCheckOnLoginEnabled(boolean value) {
		mbAgeCheckOnLoginEnabled = value;
	}

	public void setAgeVerificationUIEnabled(boolean value) {
		mbAgeVerificationUIEnabled = value;
	}

	public void setBillingCountryCode(String value) {
		mBillingCountryCode = value;
	}

	public void setBillingUserInfo(String mBillingUser) {
		this.mBillingUser = mBillingUser;
	}

	public void setChinaBuild(boolean mbIsChinaBuild) {
		this.mbIsChinaBuild = mbIsChinaBuild;
	}

	public void setCurGameCharacterInfo(JoypleGameCharacter curGameCharacterInfo) {
		this.mCurGameCharacterInfo = curGameCharacterInfo;
	}

	public void setCurrentServer(Server mCurrentServer) {
		this.mCurrentServer = mCurrentServer;
	}

	public void setCustomerValue(String nick, String serverName, String customerGameUserFieldsJsonString){
		this.mCustomerGameNickName = nick;
		this.mCustomerGameServerName = serverName;
		this.mCustomerUserFieldsJson = customerGameUserFieldsJsonString;
	}

	public void setEnableFBRestrictionUI(boolean value) {
		mbEnableFBRestrictionUI = value;
	}

	public void setEnableRevokeWithdrawalUI(boolean value) {
		mbEnableRevokeWithdrawalUI = value;
	}

	public void setGalaxyStoreIapRelease(boolean value) {
		this.mbGalaxyStoreIapRelease = value;
	}

	/**
	 * Clamps to the range 0 to 1: -0.5 becomes 0, 1.7 becomes 1, and 0.4 is kept.
	 */
	public void setIAAVolume(float volume)
	{
		if(volume <= 0){
			volume = 0;
		}

		mIAAVolume = volume >= 1.0f ? 1.0f : volume;
	}

	public void setImmediatePolicyInfo(List<JoypleUserPolicyInfo> immediatePolicyInfo) {
		this.mImmediatePolicyInfo = immediatePolicyInfo;
	}

	public void setKakaoPlayerId(String mKakaoPlayerId) {
		this.mKakaoPlayerId = mKakaoPlayerId;
	}

	public void setOneStoreIapRelease(boolean value) {
		this.mbOneStoreIapRelease = value;
	}

	public void setPolicyCompany(String policyCompany) {
		this.mPolicyCompany = policyCompany;
	}

	public void setPolicyInfo(List<JoypleUserPolicyInfo> policyInfo) {
		this.mPolicyInfo = policyInfo;
	}

	public void setPolicyUIType(PolicyUIType value) {
		this.mPolicyUIType = value;
	}

	public void setRevokeWithdrawalAuthType(AuthType value) {
		mRevokeWithdrawalAuthType = value;
	}

	public void setUseChineseRealNameDuplicate(boolean value){
		mbEnableChineseRelaNameDuplicate = value;
	}

	public void setUserCountryCode(String userCountryCode) {
		this.mUserCountryCode = userCountryCode;
	}

	/**
	 * Sets both overrides at once. Passing empty strings makes getIAAUserKey and
	 * getIAAGameCharacterInfo fall back to login and current-character data again.
	 */
	public void setUserInfo(String firebaseUserId, String gameCharacterId)
	{
		mIAAUserKey = firebaseUserId;
		mIAACharacterId = gameCharacterId;
	}

	/**
	 * Sets the VTC flag that enableAuthProvider checks, together with the sandbox flag reported by
	 * isVTCSandbox.
	 */
	public void setVTCEnabled(boolean enable, boolean isSandbox) {
		mbEnableVTC = enable;
		mbIsSandbox = isSandbox;
	}

	private Server mCurrentServer = Server.LIVE;
	private Market mMarket;
	private String mPackageName;
	/**
	 * Written on the caller's thread and read on the worker thread in settingGoogleAdid, hence
	 * volatile.
	 */
	private volatile Context  mMainContext;
	/**
	 * Stays -1 until initialize runs and is sent as "gcode" by requestCommunityUrl.
	 */
	private int mGameCode = -1;
	private String mClientSecret = "";
	private String mGameVer = "";

	private String mGoogleAdid = "";
	/**
	 * Starts true, so getGoogleAdid returns the id field (initially "") before any lookup.
	 */
	private boolean mGoogleAdidTrackingEnabled = true;
	private String mJoypleLanguage = "";
	private boolean mbEnableVTC = false;
	private boolean mbIsSandbox = false;
	private boolean mbUseAccountLinkUIByDuplicate = true;
	private boolean mbEnableDuplicate = false;
	private String mCountryCode = "";
	private String mCountryCodeByMcc = "";
	private eJoypleScreenOrientation mWebviewOrientation = eJoypleScreenOrientation.AUTO;
	private eJoypleScreenOrientation mHelpdeskWebviewOrientation = eJoypleScreenOrientation.AUTO;
	private boolean mbIsChinaBuild = false;
	private boolean mbEnableChineseRelaNameDuplicate = true;
	private String mKakaoPlayerId = "";
	private boolean mbOneStoreIapRelease = true;
	private boolean mbGalaxyStoreIapRelease = true;
	private String mCustomerGameNickName = "";
	private String mCustomerGameServerName = "";
	private String mCustomerUserFieldsJson = "";
	private float mIAAVolume = 1.0f;

	private String mIAAUserKey; //설정한 UserKey
	private String mIAACharacterId; //설정 한 character id
	private String mBillingUser;
	private JoypleGameCharacter mCurGameCharacterInfo;
	private CryptoInfo mCryptoInfo;
	private String mBillingCountryCode = "";
	/**
	 * Starts with the email provider, so lookups work before registerAuthProviders is called.
	 */
	private IIdpAuthInfo[] mIdpAuthProviders = {new JoypleEmailAuthInfo()};

	private boolean mbEnableFBRestrictionUI = true;
	private boolean mbEnableRevokeWithdrawalUI = true;
	private boolean mbAgeVerificationUIEnabled = true;
	/**
	 * Default auth info used until setJoypleAuthInfo runs: empty channel id, no UI entries and the
	 * dark theme.
	 */
	private JoypleAuthInfo mJoypleAuthInfo = new JoypleAuthInfo("", 0L, new ArrayList<>(), JoypleThemeType.DARK);
	private PolicyUIType mPolicyUIType = PolicyUIType.CHECK_BOX_TERMS;
	private boolean mbShowPolicyOnSignUp = true;
	private boolean mbCountrySelectRequired = false;

	private int mWithdrawalGracePeriod = 0;
	private int mAuthUnlinkLimitPeriod = 0;
	private AuthType mRevokeWithdrawalAuthType = AuthType.GOOGLE;
	private String mUserCountryCode = "";
	private List<JoypleUserPolicyInfo>mPolicyInfo = null;
	private List<JoypleUserPolicyInfo>mImmediatePolicyInfo = null;
	private boolean mbShowNightPush = false;
	private boolean mbShowAdPush = false;
	private String mPolicyCompany = "";

	private boolean mbAgeVerificationEnable = false;
	private boolean mbAgeCheckOnLoginEnabled = true;
	private Date mCurrentDate = null;
	/**
	 * Null until setPaymentLimitConfig is called the first time.
	 */
	private JoyplePaymentLimitConfig mPaymentLimitConfig;
}
