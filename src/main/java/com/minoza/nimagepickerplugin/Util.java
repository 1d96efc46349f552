/*
 * Static helpers for a Unity Android plugin. They look up string, integer and boolean resources by
 * name with a fallback, send messages to Android's log under one tag, show short toasts on the
 * current Unity activity, and store or load booleans in shared preferences named after the
 * package. SetPrefsBoolean writes to the same preferences file that GetPrefsBoolean reads.
 */
package com.minoza.nimagepickerplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class Util {
	private static final String TAG = "Unity";
	/**
	 * Starts true. When false, Log still writes warnings and errors but drops debug, info and
	 * verbose messages.
	 */
	private static boolean bLogEnabled = true;

	static void showToast(String message) {
		// Toasts must be shown on the UI thread, so the work is posted to the activity and this
		// can be called from Unity's thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String GetString(Context context, String name) {
		return GetString(context, name, "");
	}

	public static String GetString(Context context, String name, String defaultValue) {
		// getIdentifier returns 0 when no resource of that name and type exists, so GetString(ctx,
		// "missing", "x") returns "x".
		if (context.getResources().getIdentifier(name, "string", context.getPackageName()) < 1)
			return defaultValue;
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	public static int GetInteger(Context context, String name) {
		// A result of -1 cannot tell a missing resource apart from a real resource whose value is
		// -1.
		return GetInteger(context, name, -1);
	}

	public static int GetInteger(Context context, String name, int defaultValue) {
		int identifier = context.getResources().getIdentifier(name, "integer", context.getPackageName());

		if (identifier < 1)
			return defaultValue;

		return context.getResources().getInteger(identifier);
	}

	public static boolean GetBoolean(Context context, String name) {
		return GetBoolean(context, name, false);
	}

	public static boolean GetBoolean(Context context, String name, boolean defaultValue) {
		int identifier = context.getResources().getIdentifier(name, "bool", context.getPackageName());

		if (identifier < 1)
			return defaultValue;

		return context.getResources().getBoolean(identifier);
	}

	public enum eLogType {
		LOG_DEBUG,
		LOG_INFORMATION,
		LOG_VERBOSE,
		LOG_WARNING,
		LOG_ERROR,
	}

	public static void LogD(String message) {
		Log(eLogType.LOG_DEBUG, message);
	}

	public static void LogI(String message) {
		Log(eLogType.LOG_INFORMATION, message);
	}

	public static void LogV(String message) {
		Log(eLogType.LOG_VERBOSE, message);
	}

	public static void LogW(String message) {
		Log(eLogType.LOG_WARNING, message);
	}

	public static void LogE(String message) {
		Log(eLogType.LOG_ERROR, message);
	}

	/**
	 * The condition reduces to: logging is enabled, or the type is warning or error.
	 */
	private static void Log(eLogType type, String message) {
		// Debug 모드가 비활성화 된 경우에도 Error, Warning logs 는 출력한다.
		if ((!bLogEnabled &&
			(type == eLogType.LOG_WARNING ||
			type == eLogType.LOG_ERROR)) ||
			bLogEnabled) {

			// Empty messages are skipped, and a null message throws here.
			if (!message.isEmpty()) {
				switch (type) {
				case LOG_DEBUG:
					android.util.Log.d(TAG, message);
					break;

				case LOG_INFORMATION:
					android.util.Log.i(TAG, message);
					break;

				case LOG_VERBOSE:
					android.util.Log.v(TAG, message);
					break;

				case LOG_WARNING:
					android.util.Log.w(TAG, message);
					break;

				case LOG_ERROR:
					android.util.Log.e(TAG, message);
					break;
				}
			}
		}
	}

	private static void SetPrefsBoolean(String key, boolean value) {
		// With no current activity the value is not saved and nothing reports it.
		if (UnityPlayer.currentActivity != null) {
			// Save key as Boolean value.
			final SharedPreferences sp = UnityPlayer.currentActivity.getSharedPreferences(
				UnityPlayer.currentActivity.getPackageName(), Context.MODE_PRIVATE);

			// commit writes synchronously and returns whether it succeeded; that result is
			// discarded.
			sp.edit()
				.putBoolean(key, value)
				.commit();
		}
	}

	public static boolean GetPrefsBoolean(Context context, String key, boolean defaultValue) {
		// The null check comes first, so getPackageName is never called on a null context.
		if (context != null &&
			!context.getPackageName().isEmpty()) {

			// Load key as Boolean value.
			final SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			return sp.getBoolean(key, defaultValue);

		} else {
			android.util.Log.d(TAG, "[NAndroidPlugin] GetPrefsBoolean: context Is NULL or context.getPackageName() Is Empty");
		}

		return defaultValue;
	}

	static boolean IsLogEnabled() {
		return bLogEnabled;
	}

	static void SetLogEnable(boolean enable) {
		if (bLogEnabled != enable) {
			bLogEnabled = enable;
		}
	}
}
