/*
 * Turns each incoming FCM data message into a local notification and forwards new registration
 * tokens. onMessageReceived copies the data map into JSON and reads title, text and image from one
 * of three key layouts. It passes big-text notifications to UnityGCMNotificationManager at once,
 * and big-picture ones only after ImageLoader has fetched the image.
 */
package com.galvano.oceansandempires;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galvano.platform.common.internal.image.ImageLoader;
import com.unity3d.player.UnityPlayer;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityFCMMessagingService extends FirebaseMessagingService {
  private static final String TAG = "Unity";

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // onMessageReceived() - FCM 传递事件回调函数
    Log.d(TAG, "[UnityFCMMessagingService] onMessageReceived: " + remoteMessage);

    // FCM 传递事件值是否存在
    if (remoteMessage.getData().isEmpty()) {
      // A message that carries only a notification payload and no data entries posts nothing here.
      return;
    }

    // 解析来自 FCM 的 JSON 档
    Set<String> key = remoteMessage.getData().keySet();
    // Each data entry is copied as a string. A key that fails to insert is logged and skipped, so
    // the JSON can hold fewer keys than the map.
    JSONObject remoteMessageDataJson = new JSONObject();
    for (String iterator : key) {
      try {
        remoteMessageDataJson.put(iterator, remoteMessage.getData().get(iterator));
      } catch (JSONException e) {
        Log.w(TAG, "[UnityFCMMessagingService] remoteMessageData Convert To JsonString Error" + e.getMessage());
      }
    }
    String pushJson = remoteMessageDataJson.toString();

    // 传递取回的JSON 档的属性
    Log.d(TAG, "from: " + remoteMessage.getFrom());

    Log.d(TAG, "========== RemoteMessage Data Begin ==========");

    for (String iterator : key) {
      Log.d(TAG, iterator + ": " + remoteMessage.getData().get(iterator));
    }
    Log.d(TAG, "========== RemoteMessage Data End ==========");

    String title = "", msg = "", img = "";
    // +++Send Local Noti
    int id = (int) (System.currentTimeMillis() / 1000);
    // True drops the notification while the app is in the foreground. pushEvent messages keep that
    // check only when they also carry a badge key.
    boolean isCheckForeground = true;

    // Key presence picks the layout: pushEvent takes precedence over zinny, and zinny over
    // title/body/img.
    boolean isPushEvent = remoteMessage.getData().containsKey("pushEvent");
    boolean isBadge = remoteMessage.getData().containsKey("badge");
    boolean isZinny = remoteMessage.getData().containsKey("zinny");

    if (isPushEvent) {
      isCheckForeground = isBadge;
      if (remoteMessage.getData().containsKey("msg"))
        msg = remoteMessage.getData().get("msg");
      if (remoteMessage.getData().containsKey("img")) {
        img = remoteMessage.getData().get("img");
      }
    } else {
      // zinny的推送方式與JoyCity內部的不一樣，需要在此做轉換
      if (isZinny) {
        if (remoteMessage.getData().containsKey("contentTitle")) {
          title = remoteMessage.getData().get("contentTitle");
        }
        if (remoteMessage.getData().containsKey("contentText")) {
          msg = remoteMessage.getData().get("contentText");
        }
        if (remoteMessage.getData().containsKey("bigImageUrl")) {
          img = remoteMessage.getData().get("bigImageUrl");
        }
      } else // JoyCity內部
      {
        if (remoteMessage.getData().containsKey("title")) {
          title = remoteMessage.getData().get("title");
        }
        if (remoteMessage.getData().containsKey("body")) {
          msg = remoteMessage.getData().get("body");
        }
        if (remoteMessage.getData().containsKey("img")) {
          img = remoteMessage.getData().get("img");
        }
      }
      // Only pushEvent messages pass their JSON on to the launch intent; the other layouts hand
      // over an empty pushJson.
      pushJson = "";
    }

    // Nothing is posted when the text is empty, even if a title or image arrived. The id is the
    // epoch time in whole seconds, so two notifications of the same style in one second share an
    // id, and the later one replaces the earlier.
    if (!TextUtils.isEmpty(msg)) {
      String tmp = title;
      Log.d(TAG, "[UnityFCMMessagingService] title is " + tmp.toString());

      if (TextUtils.isEmpty(img)) {
        UnityGCMNotificationManager.sendNotification_BigText(this, title, msg, id, isCheckForeground, pushJson);
      } else {
        // These copies exist because title, msg, isCheckForeground and pushJson are reassigned
        // above, so the anonymous listener cannot capture them directly.
        Context thisContext = this;
        int notificationID = id;
        String notificationTitle = title;
        String message = msg;
        boolean checkForeground = isCheckForeground;
        String jsonString = pushJson;
        ImageLoader.getInstance(this).loadBitmap(img, new ImageLoader.ImageLoadingListener() {
          @Override
          public void onLoaded(Bitmap bitmap) {
            UnityGCMNotificationManager.sendNotification_BigPicture(thisContext, notificationTitle, message, bitmap, notificationID, checkForeground, jsonString);
          }
        });
      }
    }// msg.isEmpty
  }// End onMessageReceived

  @Override
  public void onNewToken(String token) {
    Log.d(TAG, "[UnityFCMMessagingService] onNewToken: " + token);

    Activity currentActivity = UnityPlayer.currentActivity;
    Util.SaveDeviceToken(currentActivity, token);
  }// End onNewToken

}// End UnityFCMMessagingService
