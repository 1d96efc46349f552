/*
 * Gathers device, telephony and network attributes into a lazily created singleton and serializes
 * them as semicolon-separated key=value pairs. initialize must run first: it fills the cached
 * fields from Settings, TelephonyManager and the network interfaces, and the instance getters and
 * getEntireDeviceInfo only read those caches. The static helpers can also be called directly for
 * fresh values, and the permission checks stand alone. Fields not yet set keep their empty-string
 * defaults, so getEntireDeviceInfo before initialize emits empty values rather than failing.
 */
package com.galvano.platform.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.playgame.JoypleGooglePlayGameService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class DeviceUtilsManager {
    private static final String TAG = JoypleUtil.GetClassTagName(DeviceUtilsManager.class);

	public static final String OS_TYPE = "Android";
	public static final int ANDROID_API_LEVEL = android.os.Build.VERSION.SDK_INT;
	public static final String ANDROID_SDK_VERSION = android.os.Build.VERSION.RELEASE;
	public static final String DEVICE_MODEL = android.os.Build.MODEL;

	/**
	 * Holder idiom: the instance is built when the holder class is first initialized on the first
	 * GetInstance call, and class initialization runs once, so every caller gets the same object.
	 */
	public static DeviceUtilsManager GetInstance() {
		return DeviceUtilsManagerHolder.instance;
	}

	private static final class DeviceUtilsManagerHolder {
		public static final DeviceUtilsManager instance = new DeviceUtilsManager();
	}

	/**
	 * Separator written after each key=value pair in getEntireDeviceInfo.
	 */
	private static final String DEVICE_VALUE_MID_FIX = ";";

    private static final String FRIENDS_NAME_KEY = "addr_name";
	private static final String MDN_KEY = "addr_mdn";
	private static final String LOCAL_SAVE_JDID_KEY = "local_save_jdid_check";
	
	/**
	 * Identifier values isDeviceId rejects outright, on top of any value no longer than
	 * BAD_DEVICE_ID_LENGTH characters.
	 */
	private static final String BAD_DEVICE_ID_PATTERN = "000000000000000";
	private static final int BAD_DEVICE_ID_LENGTH = 1;
	private static final String BAD_ANDROID_ID_PATTERN = "9774d56d682e549c";
	private static final String EMPTY_DEVICE_ID = "-1";
	private static final String EMPTY_PHONE_NUMBER = "-1";

	/**
	 * checkRootingFiles reports rooted as soon as any one of these paths exists as a regular file.
	 */
	static final String[] ROOTING_PATHS = { "/sbin/su", "/system/bin/su",
		"/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
		"/data/local/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
		"/system/app/SuperUser.apk", "/data/data/com.noshufou.android.su"};	
	/**
	 * Written as the number after "rooting=" in getEntireDeviceInfo.
	 */
	private static final int ROOTED = 1;
	private static final int NOT_ROOTED = 0;
	
	/**
	 * Cached values start empty; initialize overwrites most of them, while phoneNumber,
	 * unityVersion and testMcc are left alone, the last two coming from their setters.
	 */
	private String phoneNumber = "";
	private String deviceId = "";
	private String joypleDeviceId = "";
	private String vendor = "";
	private String locale = "";
	private String deviceLanguage = "";
	private String mcc = "";
	private String mnc = "";
	private String ipAddress = "";
	/**
	 * "1" by default; initialize switches it to "2" when isGooglePC reports true for the given
	 * context.
	 */
	private String platformDeviceType = "1";
	private String packageName = "";
	private String unityVersion = "";
	private String testMcc = "";

	/**
	 * deviceId and joypleDeviceId come from the same ANDROID_ID lookup, so udid= and jdid= carry
	 * the same value. Call this before getEntireDeviceInfo or any instance getter.
	 */
	public void initialize(Context context) {
		deviceId = DeviceUtilsManager.getJoypleDeviceId(context);
		joypleDeviceId = DeviceUtilsManager.getJoypleDeviceId(context);
		ipAddress = DeviceUtilsManager.getIpAddress();
		deviceLanguage = DeviceUtilsManager.getDeviceLanguage(context);
		mcc = DeviceUtilsManager.getMcc(context);
		mnc = DeviceUtilsManager.getMnc(context);
		vendor = DeviceUtilsManager.getVendor(context);
		locale = DeviceUtilsManager.getLocale(context);
		packageName = context.getPackageName();
        JoypleLogger.i(TAG + "%s", "has been initialized.");

		if(JoypleGooglePlayGameService.getInstance().isGooglePC(context)) {
		    platformDeviceType = "2";
        }
	}

	/*
	 * 단말 디바이스 ID 가져오기
	 * @param context
	 * @return
	 */
	public static String getJoypleDeviceId(Context context) {
		// Returns the empty string when isDeviceId rejects the value, so callers never receive one
		// of the listed bad identifiers.
		String id = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// isDeviceId is an instance method, so this goes through GetInstance(), which also creates
		// the singleton if needed.
		if(!GetInstance().isDeviceId(id)) {
			return "";
		}

		return id;
	}

	public static String getVendor(Context context) {
		String vendor = "";
		try {
			// Any failure, such as a missing telephony service, is swallowed and leaves the empty
			// string.
			vendor = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
		} catch (Exception e) {
		}
		
		return vendor;
	}
	
	public static String getLocale(Context context) {
		String locale = "";
		try {
			// The network country ISO is lower-cased; a null service or null value throws inside
			// the try and the empty string is returned.
			locale = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toLowerCase();
		} catch (Exception e) {
		}
		
		return locale;
	}

	public static String getDeviceLanguage(Context context) {
		if(context == null) return "";
		
		// Chinese needs region or script to choose a variant, so for "zh" the full default locale
		// string, e.g. "zh_TW" or "zh_CN_#Hans", is examined instead.
		String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
		if(currentLanguage.equals("zh")) {
			currentLanguage = Locale.getDefault().toString();
		}
		
		// Simplified markers map to "zh", traditional markers to "zt"; e.g. "zh_HK" becomes "zt"
		// and "zh_CN" becomes "zh", while a plain code like "en" passes through unchanged.
		if(currentLanguage.contains("CN") || currentLanguage.contains("Hans") || currentLanguage.contains("hans")){
			currentLanguage = "zh";
		} else if(currentLanguage.contains("TW") || currentLanguage.contains("HK") || currentLanguage.contains("Hant") ||  currentLanguage.contains("hant")) {
			currentLanguage = "zt";
		}
		
		return currentLanguage;
	}

	public static String getMcc(Context context) {
		String mcc = "";
		try {
			// The SIM operator string is the MCC's three digits followed by the MNC, e.g. "12345"
			// gives "123" here and "45" in getMnc; a shorter or empty string throws inside the try
			// and leaves the empty string.
			String operator = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			if (operator != null) {
				mcc = operator.substring(0, 3);
			}
		} catch (Exception e) {
		}
		return mcc;
	}
	
	public static String getMnc(Context context) {
		String mnc = "";
		try {
			String operator = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			if (operator != null) {
				// Everything after the first three characters is the MNC, which per the numbering
				// standard has two or three digits.
				mnc = operator.substring(3);
			}
		} catch (Exception e) {
		}
		return mnc;
	}

	public static String getIpAddress() {
		// Returns "N/A" when no non-loopback address is found or when enumeration throws
		// SocketException.
		String ipAddress = "N/A";
		
		try {
		    for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();) {
		    	NetworkInterface netInterface = interfaces.nextElement();
		    	
		        for (Enumeration<InetAddress> inetAddresses = netInterface.getInetAddresses(); inetAddresses.hasMoreElements();) {
		        	InetAddress inetAddress = inetAddresses.nextElement();
		        	
		        	if (!inetAddress.isLoopbackAddress()) {
                        // The first IPv4 address found is taken; after that, any non-loopback
                        // address, IPv4 or IPv6, on an interface whose name starts with "eth"
                        // overwrites it, so the last such eth address wins.
                        if (ipAddress.equals("N/A")) {
                            if (inetAddress instanceof Inet4Address) {
                                ipAddress = inetAddress.getHostAddress().toString();
                            }
                        } else {
                            if (netInterface.getName().startsWith("eth")) {
                                ipAddress = inetAddress.getHostAddress().toString();
                            }
                        }
                    }
		        }
		    }
		} catch (SocketException e) {
		}
		
		return ipAddress;
	}
	
	public static boolean isValidPermission(Context context , String permission) {
		
		if(context == null) return false;
		
		// checkCallingOrSelfPermission also counts a grant held by the calling process during an
		// IPC call.
		return (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) ? true : false;
	}
	
	public static boolean isValidPermissions(Context context , List<String> requirePermissions) {
		
		if(context == null) return false;
		// A null or empty list yields false rather than a vacuous true; otherwise every listed
		// permission must be granted.
		if(requirePermissions == null || requirePermissions.isEmpty()) return false;
		for (String permission : requirePermissions) {
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		return true;
	}	

	/**
	 * Looks at the permissions the package requests, not runtime grants; NameNotFoundException is
	 * printed and gives false.
	 */
	public static boolean isExistPermission(Context context, String permissionName) {

		boolean isExsistPermission = false;
		try {
			PackageManager pm = context.getPackageManager();
        	PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        	String [] arry = packageInfo.requestedPermissions;

			for(String permission : arry) {
				// compareTo returning 0 means an exact, case-sensitive match.
				if(permission.compareTo(permissionName) == 0) {
					isExsistPermission = true;
					
					break;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return isExsistPermission;
	}	
	
	public boolean hasDeviceId() {
		return (deviceId != null && deviceId.length() > 0);
	}

	public boolean hasPhoneNumber() {
		return (phoneNumber!=null && phoneNumber.length() > 0);
	}

	/**
	 * Runs the file checks again on each call, so every getEntireDeviceInfo call touches the file
	 * system.
	 */
	public boolean isRooted() {
		return checkRootingFiles(ROOTING_PATHS);
	}

	/**
	 * Reads the cached fields and joins key=value pairs with ";". The free-text values are
	 * URL-encoded first; platform-device-type, rooting, language-device, app-store, package-name
	 * and unity-version are appended as they are.
	 */
	public String getEntireDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		String sdkVersion = "2.66.1";
		String deviceId = getDeviceId();
		String joypleDeviceId = getJoypleDeviceId();
		String phoneNumber = getPhoneNumber();
		String osType = OS_TYPE;
		String osVersion = ANDROID_SDK_VERSION;
		String deviceModel = DEVICE_MODEL;
		String vendor = getVendor();
		String locale = getLocale();
		String deviceLanguages = JoypleGameInfoManager.GetInstance().getJoypleLanguage();
		String mcc = getMcc();
		
		// A non-empty testMcc replaces the MCC only in this output; getMcc still returns the
		// cached value.
		if(!testMcc.isEmpty()) {
			mcc = testMcc;
		}
		
		// URL-encoding turns ";" into %3B and "=" into %3D, so values cannot break the pair
		// format; UTF-8 support is required of every Java runtime, so the catch is not expected to
		// run.
		try {
			sdkVersion = URLEncoder.encode(sdkVersion, "UTF-8");
			deviceId = URLEncoder.encode(deviceId, "UTF-8");
			joypleDeviceId = URLEncoder.encode(joypleDeviceId, "UTF-8");
			phoneNumber = URLEncoder.encode(phoneNumber, "UTF-8");
			osType = URLEncoder.encode(osType, "UTF-8");
			osVersion = URLEncoder.encode(osVersion, "UTF-8");
			deviceModel = URLEncoder.encode(deviceModel, "UTF-8");
			vendor = URLEncoder.encode(vendor, "UTF-8");
			locale = URLEncoder.encode(locale, "UTF-8");
			deviceLanguages = URLEncoder.encode(deviceLanguages, "UTF-8");
			mcc = URLEncoder.encode(mcc, "UTF-8");

		} 
		catch (UnsupportedEncodingException e) {
			// ignore this exception
		}

		// Pairs are emitted in this fixed order; language= and language-joyple= both carry
		// getJoypleLanguage(), while language-device= uses the cached device language.
		sb.append("sdk-version=").append(sdkVersion)
			.append(DEVICE_VALUE_MID_FIX)
			.append("platform-device-type=").append(platformDeviceType)
			.append(DEVICE_VALUE_MID_FIX)
			.append("udid=").append(deviceId)
			.append(DEVICE_VALUE_MID_FIX)
			.append("jdid=").append(joypleDeviceId)
			.append(DEVICE_VALUE_MID_FIX)
			.append("mdn=").append(phoneNumber)
			.append(DEVICE_VALUE_MID_FIX)
			.append("os=").append(osType)
			.append(DEVICE_VALUE_MID_FIX)
			.append("os-version=").append(osVersion)
			.append(DEVICE_VALUE_MID_FIX)
			.append("device=").append(deviceModel)
			.append(DEVICE_VALUE_MID_FIX)
			.append("rooting=").append(isRooted() ? ROOTED : NOT_ROOTED)
			.append(DEVICE_VALUE_MID_FIX)
			.append("carrier=").append(vendor)
			.append(DEVICE_VALUE_MID_FIX)
			.append("locale=").append(locale)
			.append(DEVICE_VALUE_MID_FIX)
			.append("language=").append(deviceLanguages)
			.append(DEVICE_VALUE_MID_FIX)
			.append("language-device=").append(getDeviceLanguage())
            .append(DEVICE_VALUE_MID_FIX)
            .append("language-joyple=").append(deviceLanguages)
			.append(DEVICE_VALUE_MID_FIX)
			.append("mcc=").append(mcc)
			.append(DEVICE_VALUE_MID_FIX);
		// The app-store pair is left out entirely when getMarket() returns null.
		Market market = JoypleGameInfoManager.GetInstance().getMarket();
        if(market != null) {
             sb.append("app-store=").append(market.getMarketCode(false)).append(DEVICE_VALUE_MID_FIX);
        }

		// unity-version is empty unless setUnityVersion was called, and it is the only pair with
		// no trailing separator.
		sb.append("package-name=").append(packageName)
            .append(DEVICE_VALUE_MID_FIX)
            .append("unity-version=").append(unityVersion)
            ;

		return sb.toString();
	}
	
	private String getDeviceSerialNumber() {
		String serialNumber = null;
		
		try {
			Class<?> c = Build.class;
			Field serial = c.getField("SERIAL");
			serialNumber = (String) serial.get(null);
		} catch (Exception ignored) {
		}
		
		return serialNumber;
	}

	/**
	 * Accepts a value only when ObjectUtils.isEmpty rejects it as empty, it is longer than one
	 * character and it equals none of the three bad values; e.g. "a" fails on length and "-1"
	 * fails on EMPTY_DEVICE_ID.
	 */
	private boolean isDeviceId(String deviceId) {
		boolean isGoodId = false;
		if (!ObjectUtils.isEmpty(deviceId)) {
			if (deviceId.length() > BAD_DEVICE_ID_LENGTH &&
					!deviceId.equals(BAD_DEVICE_ID_PATTERN) &&
					!deviceId.equals(EMPTY_DEVICE_ID) &&
					!deviceId.equals(BAD_ANDROID_ID_PATTERN)) {
				isGoodId = true;
			}
		}
		return isGoodId;
	}
	
	private boolean checkRootingFiles(String[] paths) {
		boolean result = false;
		
		// The prefix is empty, so each ROOTING_PATHS entry is checked as the absolute path it
		// already is.
		String rootingPath = ""; 
		
		for(String path : paths) {
			File rootFile = new File(rootingPath + path);
			// A directory at one of these paths does not count; only a regular file does.
			if(rootFile.exists() && rootFile.isFile()) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	private boolean isPhoneNumber(String number) {
		
		if(number == null) {
			return false;
		}
		
		String MPHONE_REGEX = "^01(?:0|1|[6-9])(\\d{7}|\\d{8})";

		boolean isPhoneNumber = Pattern.matches(MPHONE_REGEX, number);
		if(isPhoneNumber == false)
			return false;
		else
			return true;
	}
	
	/**
	 * These getters return the values cached by initialize, not fresh lookups.
	 */
	public String getDeviceId() {
		return deviceId;
	}
	
	public String getDeviceLanguage() {
		return deviceLanguage;
	}
	
	
	public String getJoypleDeviceId() {
		return joypleDeviceId;
	}
	
	public String getLocalIpAddress() {
		return ipAddress;
	}
	
	public String getLocale() {
		return locale;
	}
	
	public String getMcc() {
		return mcc;
	}
	
	public String getMnc() {
		return mnc;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public String getVendor() {
		return vendor;
	}
	
	/**
	 * Affects only the mcc= pair in getEntireDeviceInfo; an empty string turns the override off,
	 * while null makes the isEmpty check there throw.
	 */
	public void setTestMcc(String testMcc) {
		this.testMcc = testMcc;
	}
	
	public void setUnityVersion(String unityVersion) {
		this.unityVersion = unityVersion;
	}	
}
