/*
 * Static helpers that the Unity side of the game calls through UnityPlayer.currentActivity to
 * reach Android and Google Play services: clipboard, keep-screen-on flags, dialogs, device and
 * emulator checks, notch and keyboard geometry, haptics, Play Games capture and achievements, and
 * launch-intent extras. Results go back either as return values or, for dialogs, asynchronously
 * through UnityPlayer.UnitySendMessage. Every method reads the current activity, so none can run
 * before Unity has set it. Some methods hop to the UI thread themselves; showAlertDialog and
 * PlayHaptics work on the calling thread. A nested ResponseListener maps HTTP responses onto a
 * success/failure pair of platform events.
 */
package com.galvano.oceansandempires;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.galvano.platform.Joyple;
import com.galvano.platform.common.core.GalvanoEvent;
import com.galvano.platform.common.core.GalvanoEventReceiver;
import com.galvano.platform.common.internal.net.http.OkHttpException;
import com.galvano.platform.common.internal.net.http.ResponseListener;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class COFPlugin {
	
	/**
	 * Created lazily by getSystemVolume on its first call and reused after that.
	 */
	private static AudioManager audioManager;

	/**
	 * Returns the SSID exactly as WifiManager reports it, which can include surrounding double
	 * quotes, or an empty string when there is no connection info.
	 */
	public static String GetWifiSSID()
	{
		final WifiManager wifiManager = (WifiManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo connInfo = wifiManager.getConnectionInfo();
		if (connInfo != null)
		{
			return connInfo.getSSID();
		}
		return "";
	}

	/**
	 * Takes the signed-in account from the activity's launching intent. If there is one, it asks
	 * Play Games for the capture-overlay intent and launches it with request code 0. With no
	 * account, nothing happens. Any exception, including a missing sign-in result, is only logged.
	 */
	public static void gpgsShowVideoOverlayRecord(){
		try {
			Log.d("Unity","JoypleGooglePlayGame.isPlayGameLoginIn() " + Joyple.GooglePlayGame.IsLoginIn());
			GoogleSignInAccount ga =
					Auth.GoogleSignInApi.getSignInResultFromIntent(UnityPlayer.currentActivity.getIntent()).getSignInAccount();
			if (ga != null) {
				Games.getVideosClient(UnityPlayer.currentActivity, ga)
						.getCaptureOverlayIntent()
						.addOnSuccessListener(new OnSuccessListener<Intent>() {
							@Override
							public void onSuccess(Intent intent) {
								UnityPlayer.currentActivity.startActivityForResult(intent, 0);
							}
						});
			}
		}
		catch(Exception e){
			Log.w("GooglePlayServices", "gpgsShowVideoOverlayRecord," + e.getMessage());
		}
	}
	/**
	 * Tasks.await blocks until Play Games answers, so this must be called off the main thread.
	 * There it throws, and the catch turns that into false. Also false when the launching intent
	 * holds no account.
	 */
	public static boolean gpgsIsCaptureSupported(){
		try {
			GoogleSignInAccount ga =
					Auth.GoogleSignInApi.getSignInResultFromIntent(UnityPlayer.currentActivity.getIntent()).getSignInAccount();
			if (ga != null) {
				return Tasks.await(Games.getVideosClient(UnityPlayer.currentActivity, ga).isCaptureSupported());
			}
		}
		catch (Exception e) {
			Log.w("GooglePlayServices", "gpgsIsCaptureSupported," + e.getMessage());
		}
		return false;
	}
	/**
	 * Scans running app processes for the first whose package name matches exactly; -1 means no
	 * match.
	 */
	public static int getPid(String packageName) {
		int pid = -1;
		for (AndroidAppProcess process : AndroidProcesses.getRunningAppProcesses()) {
			if (process.getPackageName().equals(packageName)) {
				pid = process.pid;
				break;
			}
		}
		return pid;
	}
	/**
	 * Unlocks the achievement only while the platform reports a Play Games login. The account
	 * comes from the launching intent first, then falls back to the last signed-in account. unlock
	 * is fire-and-forget, so a failure inside Play Games is not seen here.
	 */
	public static void gpgsReportProgress(String _achievementID){
		try {
			Log.d("Unity","gpgsShowVideoOverlayRecord " + Joyple.GooglePlayGame.IsLoginIn());
			if (Joyple.GooglePlayGame.IsLoginIn()) {
				try {
					GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(UnityPlayer.currentActivity.getIntent());
					GoogleSignInAccount ga = signInResult != null ? signInResult.getSignInAccount() : null;
					if (ga == null) {
						ga = GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity);
					}
					Games.getAchievementsClient(UnityPlayer.currentActivity, ga)
							.unlock(_achievementID);
				} catch (Exception e) {
					Log.w("GooglePlayServices", "gpgsReportProgress," + e.getMessage());
				}
			}
		}
		catch (Exception e){
			Log.w("GooglePlayServices", "gpgsShowVideoOverlayRecord," + e.getMessage());
		}
	}

	/**
	 * Returns the total PSS of this app's own process as reported by Debug.MemoryInfo (kilobytes),
	 * or 0 when getPid finds no process (pid -1). With a single pid requested, the loop keeps the
	 * value of the one entry returned.
	 */
	public static long getProcessMemory() {
		long result = 0;
		int pid = COFPlugin.getPid(UnityPlayer.currentActivity.getPackageName());
		if (pid > 0) {
			android.app.ActivityManager am = (android.app.ActivityManager) UnityPlayer.currentActivity.getSystemService(UnityPlayer.currentActivity.ACTIVITY_SERVICE);
			android.os.Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});
			if (memInfo.length > 0) {
				for (android.os.Debug.MemoryInfo pidMemoryInfo : memInfo) {
					result = pidMemoryInfo.getTotalPss();
				}
			}
		}
		return result;
	}
	/**
	 * Posts the runnable to the UI thread and returns before it runs. Exceptions thrown inside it
	 * are swallowed, so callers get no failure signal.
	 */
	protected static void runSafe(final Runnable runnable) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Exception ignored) { }
			}
		});
	}
	/**
	 * Asynchronous clipboard write through runSafe, with no label. CopyStringToClipboard does the
	 * same synchronously on the calling thread.
	 */
	public static void setCopyBufferString(final String message) {
		runSafe(new Runnable() {
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(null, message);
				clipboard.setPrimaryClip(clip);
			}
		});
	}

	public static void SetKeepScreenOn()
	{
		Log.d("unity", "SetKeepScreenOn");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	/**
	 * Clears the keep-screen-on flag so the device may sleep while paused; onResumeApp sets it
	 * again.
	 */
	public static void onPauseApp()
	{
		Log.d("unity", "onPauseApp");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}
	public static void onResumeApp()
	{
		Log.d("unity", "onResumeApp");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}
	public static void CopyStringToClipboard(String copytext)
	{
		Log.d("unity", "CopyStringToClipboard");
		ClipData clip = ClipData.newPlainText("Text", copytext);
		ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(UnityPlayer.currentActivity.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(clip);
	}
	/**
	 * Reads only the first clip item. coerceToText turns non-text items such as URIs into text.
	 * Returns an empty string when the clipboard is empty.
	 */
	public static String GetClipboardString()
	{
		Log.d("unity", "GetClipboardString");
		String ret = "";
		ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(UnityPlayer.currentActivity.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if(clip != null && clip.getItemCount() > 0)
		{
			ClipData.Item clipItem = clip.getItemAt(0);
			CharSequence cs = clipItem.coerceToText(UnityPlayer.currentActivity);
			ret = cs.toString();
		}
		return ret;
	}
	public static String getBootloader()
	{
		return Build.BOOTLOADER;
	}

	/**
	 * Checks run in order and stop at the first hit: kernel version containing x86, bootloader
	 * containing nox, an empty android_id, SDK product names, then hardware containing unknown.
	 */
	public static boolean isEmulator() {
		ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE); // 액티비티 매니저 변수 선언 및 할당
		String ver = System.getProperty("os.version");
		Log.d("Unity", "kernelVersion =" + ver);
		if (ver != null && ver.contains("x86")) {
			return true;
		}

		if(android.os.Build.BOOTLOADER.contains("nox"))
			return true;

		return TextUtils.isEmpty(Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), "android_id")) || Build.PRODUCT.equals("google_sdk") || Build.PRODUCT.equals("sdk") || Build.HARDWARE.contains("unknown");
	}

	public static boolean isEmulatorTest()
	{
		return Build.PRODUCT.equals("google_sdk") || Build.HARDWARE.contains("vbox86");
	}

	/**
	 * Probes write access by creating and deleting a test file in the app's obb folder. Any
	 * exception yields true. If the file already existed, createNewFile just returns false and the
	 * result is still false.
	 */
	public static boolean needFilePermission()
	{
		String packageName = UnityPlayer.currentActivity.getPackageName();
		try
		{
			File f = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName + "/test.txt");
			f.createNewFile();
			f.delete();
			return false;
		}
		catch(Exception e)
		{
			Log.d("Unity", e.getMessage());
			return true;
		}
	}
	public static void showAlertDialog(String title, String content, String okBtn, String noBtn, final String callback, boolean isOneButton)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity)
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						UnityPlayer.UnitySendMessage("@SocialManager", callback, "ok");
					}
				});
		if(!isOneButton)
		{
			builder.setNegativeButton(noBtn, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					UnityPlayer.UnitySendMessage("@SocialManager", callback, "no");
				}
			});
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				UnityPlayer.UnitySendMessage("@SocialManager", callback, "no");
			}
		});
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		AlertDialog dialog = builder.show();
	}
	/**
	 * Same flow as the overload above, but the reply goes to the given Unity object.
	 */
	public static void showAlertDialog(String title, String content, String okBtn, String noBtn, final String objectName, final String callback, boolean isOneButton)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity)
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						UnityPlayer.UnitySendMessage(objectName, callback, "ok");
					}
				});
		if(!isOneButton)
		{
			builder.setNegativeButton(noBtn, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					UnityPlayer.UnitySendMessage(objectName, callback, "no");
				}
			});
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				UnityPlayer.UnitySendMessage(objectName, callback, "no");
			}
		});
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		AlertDialog dialog = builder.show();
	}
	public static boolean isGooglePlayServicesAvailable()
	{
		try {
			// Any result code other than SUCCESS, such as a missing or outdated install, gives
			// false.
			int resCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(UnityPlayer.currentActivity);
			return resCode == ConnectionResult.SUCCESS;
		} catch (Exception e) {
			Log.w("GooglePlayServices", "isGooglePlayServicesAvailable," + e.getMessage());
			return false;
		}
	}
	public static boolean isNetworkReachable()
	{
		ConnectivityManager cm = (ConnectivityManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		// Connecting counts as reachable, so true does not prove traffic can flow yet.
		if (networkinfo == null || !networkinfo.isConnectedOrConnecting())
		{
			Log.d("unity","Network connect fail");
			return false;
		}
		return true;
	}

	/**
	 * AdvertisingIdClient blocks on I/O and throws on the main thread; any failure returns an
	 * empty string.
	 */
	public static String getGAID()
	{
		try {
			final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity.getApplicationContext());
			return adInfo.getId();
		} catch (Exception e) {
			Log.w("GooglePlayServices", "getGAID " + e.getMessage());
			return "";
		}
	}

	/**
	 * getStringExtra returns null, not an empty string, when the launching intent has no pushJson
	 * extra; the empty string only covers exceptions.
	 */
	public static String getPushJson()
  {
    try {
      String pushJson = UnityPlayer.currentActivity.getIntent().getStringExtra("pushJson");
      return pushJson;
    } catch (Exception e) {
      Log.w("PushJson", "getPushJson," + e.getMessage());
      return "";
    }
  }

	public static String encAES(String str) throws Exception
	{
		AES256Cipher a256 = AES256Cipher.getInstance();
		return a256.AES_Encode(str);
	}
	public static String decAES(String str) throws Exception{
		AES256Cipher a256 = AES256Cipher.getInstance();
		return a256.AES_Decode(str);
	}

	/**
	 * Builds the standard expansion path, e.g. version 12 and package pkg give
	 * <external>/Android/obb/pkg/main.12.pkg.obb.
	 */
	private static String getObbFileName(int version, String packageName) {
		try {
			String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + packageName
					+ "/main." + version + "." + packageName + ".obb";
			return fileName;
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Looks for the main obb file of the installed versionCode. If it is missing, it shows a
	 * one-button dialog whose reply goes to callbackName and returns false. If the package lookup
	 * fails, it returns true.
	 */
	public static boolean checkExpansionFiles(String callbackName)
	{
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
			String filePath = getObbFileName(packageInfo.versionCode, packageInfo.packageName);
			Log.d("COFPlugin", "filePath : "+filePath);
			if (!new File(filePath).exists()) {
				showAlertDialog("FILE NOT FOUND OBB", "Please reinstall it.\nThe app will be terminated.", "CLOSE", "CLOSE", callbackName, true);
				return false;
			}
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Treats a status bar taller than 24dp as a notch. At densityDpi 480, 24dp is
	 * round(24*3)=72px, so a 96px status bar gives true. If the dimension resource is missing, the
	 * height stays 0 and the result is false.
	 */
	public static boolean isNotch1()
	{
		int statusBarheight = 0;
		int resourceId = UnityPlayer.currentActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarheight = UnityPlayer.currentActivity.getResources().getDimensionPixelSize(resourceId);
		}
		return Math.round(24 * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f)) < statusBarheight;
	}

	/**
	 * Pixel height of the status bar from the system dimen resource, or 0 if the resource is
	 * missing.
	 */
	public static float getStatusBarHeight() {
		int statusBarheight = 0;
		int resourceId = UnityPlayer.currentActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarheight = UnityPlayer.currentActivity.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarheight;
	}

	/**
	 * Reports whether the window has a display cutout; always false below API 28, where
	 * getDisplayCutout does not exist.
	 */
	public static boolean isNotch2()
	{
		boolean isNotch = false;
		if (Build.VERSION.SDK_INT >= 28) {
			DisplayCutout cutout = UnityPlayer.currentActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			isNotch = cutout != null;
		}
		return isNotch;
	}
	/**
	 * Keyboard height is the root view height minus the visible frame height. For example, a root
	 * of 2340 with a visible frame from 0 to 1500 gives 840. With no keyboard, the result is
	 * roughly 0 or only system bar space.
	 */
	public static int GetKeyboardHeight()
	{
	  Activity activity = UnityPlayer.currentActivity;
		final View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		if (rootView == null) return 0;

		final Rect rect = new Rect();
		rootView.getWindowVisibleDisplayFrame(rect);

		int baseHeight = rootView.getRootView().getHeight();

		return baseHeight - (rect.bottom - rect.top);
	}
	 /**
	  * Only packages that expose a launcher activity are found, since the search goes through
	  * launcher intents rather than the full package list.
	  */
	 public static boolean isPackageInDevice(String packageName) {
		final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

		try
		{
			for (int i = 0;i < pkgAppsList.size(); i++) {
				ResolveInfo info = pkgAppsList.get(i);
				if (info.activityInfo.packageName.equals(packageName)) {
					return true;
				}
			}
		} catch(Exception e)
		{
		}
		return false;
    }

	/**
	 * Returns the music stream index, not a percentage. Its range is device-specific, from 0 up to
	 * the stream's maximum.
	 */
	public static int getSystemVolume() {
		if(audioManager == null) {
			audioManager = ((AudioManager) UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE));
		}
		return audioManager.getStreamVolume(audioManager.STREAM_MUSIC);
	}

	/**
	 * The version name of the WebView package, or an empty string when it is not installed.
	 */
	public static String getWebViewVersion()
	{
		String version="";
		try
		{
			PackageInfo webViewPackage = UnityPlayer.currentActivity.getPackageManager().getPackageInfo("com.google.android.webview", 0);
			if(webViewPackage != null)
			{
				version = webViewPackage.versionName;
			}
		}catch(PackageManager.NameNotFoundException e)
		{

		}
		return version;
	}

	/**
	 * The version name of the Chrome package, or an empty string when it is not installed.
	 */
	public static String getChromeVersion()
	{
		String version="";
		try
		{
			PackageInfo webViewPackage = UnityPlayer.currentActivity.getPackageManager().getPackageInfo("com.android.chrome", 0);
			if(webViewPackage != null)
			{
				version = webViewPackage.versionName;
			}
		}catch(PackageManager.NameNotFoundException e)
		{

		}
		return version;
	}

	/**
	 * The Parameters extra of the launching intent; null when absent.
	 */
	public static String getDeepLinkParams()
	{
		try {
			String pushJson = UnityPlayer.currentActivity.getIntent().getStringExtra("Parameters");
			return pushJson;
		} catch (Exception e) {
			Log.w("DeepLinkParam", "getDeepLinkParam," + e.getMessage());
			return "";
		}
	}

	/**
	 * Empties the launching intent's extras so later getPushJson and getDeepLinkParams calls
	 * return null instead of replaying the same payload.
	 */
	public static void clearAllExtrasFromCurrentIntent()
	{
		Intent intent = UnityPlayer.currentActivity.getIntent();
		if (intent != null)
		{
			intent.replaceExtras(new Bundle());
		}
	}

	/**
	 * A null activity or message returns silently. Otherwise it posts to the main looper, so it
	 * can be called from any thread, and exceptions from starting the chooser are only printed.
	 */
	public static void shareContent(final String message)
	{
		final Activity activity = UnityPlayer.currentActivity;

		if (activity == null)
		{
			return;
		}
		if (message == null)
		{
			return;
		}

		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, message);
					activity.startActivity(Intent.createChooser(sendIntent, "Share"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mainHandler.post(runnable);
	}

	/*
	 * 진동 재생. 시작 시 기존 진동은 중지된다.
	 *
	 * amplitudes - 0~1 값의 배열. 0=진동 꺼짐
	 * durations  - 초 단위 배열.
	 */
	public static void PlayHaptics(float[] amplitudes, float[] durations)
	{
		// Exits below API 26 and on vibrators without amplitude control. durations must have at
		// least as many entries as amplitudes, and amplitudes must stay within 0..1.
		Context activity = UnityPlayer.currentActivity;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		Vibrator vibrator;

		// 1. 햅틱 API를 가져온다
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// Android 12 이상
			VibratorManager vibratorManager =
					(VibratorManager) activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
			vibrator = vibratorManager.getDefaultVibrator();
		} else {
			// Android 8-11
			vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		}

		if (vibrator == null || !vibrator.hasAmplitudeControl()) return;

		// 2. Effect 객체를 생성한다
		long[] timings = new long[amplitudes.length];
		// Seconds become milliseconds, truncated: 0.25 gives 250.
		for (int i = 0; i < timings.length; ++i)
		{
			timings[i] = (long)(durations[i] * 1000);
		}
		int[] amplis = new int[amplitudes.length];
		for (int i = 0; i < amplis.length; ++i)
		{
			// 0..1 maps onto 0..255, truncated: 0.5 gives 127.
			amplis[i] = (int)(amplitudes[i] * 255);
		}
		// A repeat index of -1 plays the waveform once.
		VibrationEffect effect = VibrationEffect.createWaveform(timings, amplis, -1);

		// 3. 현재 재생중인 것이 있다면 끊기
		StopHaptics();

		// 4. 연주를 시작한다.
		vibrator.vibrate(effect);
	}

	/*
	 * 진동을 중지한다
	 */
	public static void StopHaptics()
	{
		// Looks up the vibrator the same way PlayHaptics does and cancels whatever is playing.
		Context activity = UnityPlayer.currentActivity;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		Vibrator vibrator;

		// 1. 햅틱 API를 가져온다
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// Android 12 이상
			VibratorManager vibratorManager =
					(VibratorManager) activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
			vibrator = vibratorManager.getDefaultVibrator();
		} else {
			// Android 8-11
			vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		}

		// 2. 연주를 중지한다.
		vibrator.cancel();
	}

	public static void SendLocalPush(int id, long delay, String title, String content) {
		return;
	}

	public static void CancelLocalPush(int id)
	{
		return;
	}

	public static void setNightPush( boolean enable )
	{
		return;
	}

  public static boolean checkBlustack()
  {
    return false;
  }

	/**
	 * Routes an HTTP result to the receiver. A response with status 1 fires pairEvent[0] with the
	 * whole response. Anything else, and any transport failure or exception, fires pairEvent[1].
	 */
	public static class GalvanoNotificationResponseHandler2 implements ResponseListener {
		/**
		 * Must hold at least two entries: index 0 for success, index 1 for failure.
		 */
		private GalvanoEvent[] pairEvent;
		private GalvanoEventReceiver receiver;

		GalvanoNotificationResponseHandler2(GalvanoEvent[] pairEvent, GalvanoEventReceiver receiver) {
			this.pairEvent = pairEvent;
			this.receiver = receiver;
		}

		@Override
		public void onComplete(JSONObject response) {
			int status = response.optInt("status");

			if (status == 1) {
				this.receiver.onSuccessEvent(this.pairEvent[0], response);
			} else {
				// A missing error object becomes an empty one, so the failure still fires with
				// code 0 and an empty type.
				JSONObject error = response.optJSONObject("error");
				if (error == null) {
					error = new JSONObject();
				}
				int errorCode = error.optInt("errorCode");
				String errorType = error.optString("errorType");

				this.receiver.onFailedEvent(this.pairEvent[1], errorCode, errorType);
			}
		}

		@Override
		public void onFail(OkHttpException exp) {
			// Transport failures have no server code, so 0 is sent with the exception message.
			this.receiver.onFailedEvent(this.pairEvent[1], 0, exp.getMessage());
		}

		@Override
		public void onException(OkHttpException exp) {
			this.receiver.onFailedEvent(this.pairEvent[1], 0, exp.getMessage());
		}
	}
}
