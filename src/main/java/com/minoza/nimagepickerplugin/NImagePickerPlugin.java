/*
 * Static entry points that let Unity scripts start image picking, get its outcome back and open
 * the app's system settings page. openGallery and openCamera both launch UnityProxyActivity from
 * UnityPlayer.currentActivity. ImageFireCallback packs a result code and path into JSON and sends
 * it to a Unity object. The launch methods and GotoPermissionSetting all read
 * UnityPlayer.currentActivity, so it must be set before they are called.
 */
package com.minoza.nimagepickerplugin;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class NImagePickerPlugin {
	
    public static void SetLogEnable(boolean enabled) {
        // Updates and logs only when the requested state differs, so repeated calls with the same
        // value do nothing.
        if (Util.IsLogEnabled() != enabled) {
            Util.SetLogEnable(enabled);
            Util.LogD("[NImagePickerPlugin] LogEnable: " + (enabled ? "True" : "False"));
        }
    }

    public static void openGallery() {
        Util.LogW("[NImagePickerPlugin] OpenGallery");

        Intent intent = new Intent(UnityPlayer.currentActivity, UnityProxyActivity.class);
        intent.putExtra("IsPhoto", false);
        UnityPlayer.currentActivity.startActivity(intent);
    }
	
	    public static void openCamera() {
        Util.LogW("[NImagePickerPlugin] OpenCamera");

        Intent intent = new Intent(UnityPlayer.currentActivity, UnityProxyActivity.class);
        // The IsPhoto value, true here, is the only difference from the openGallery launch.
        intent.putExtra("IsPhoto", true);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static void ImageFireCallback(int result, String path) {
        Util.LogD("[NImagePickerPlugin] ImageFireCallback: result: " + result + ", path: " + path);

        JSONObject jsonData = new JSONObject();
        try {
            // A result of 0 counts as success: result 0 with path "a.jpg" sends succeeded true,
            // path "a.jpg" and result 0. If building the JSON fails, nothing is sent to Unity.
            jsonData.put("succeeded", result == 0);
            jsonData.put("path", path);
            jsonData.put("result", result);
            UnityPlayer.UnitySendMessage("NImagePickerPluginReciver", "CallUpdateProfilepathChange", jsonData.toString());
        } catch (JSONException e) {
            Util.LogW("[NImagePickerPlugin] ImageFireCallback JsonString Error" + e.getMessage());
        }
    }
	
	    /*
	 ***************************************************************
	 *                          Permission                         *
	 ***************************************************************
	 */
	// 앱의 상세 설정(권한) 창을 띄워준다.
    public static void GotoPermissionSetting()
    {
        final String appPackageName = UnityPlayer.currentActivity.getPackageName();

        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + appPackageName));

        i.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK opens the settings screen in its own task rather than the caller's.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        UnityPlayer.currentActivity.startActivity(i);
    }
	
}
