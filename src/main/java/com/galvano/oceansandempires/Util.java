package com.galvano.oceansandempires;

import android.content.Context;

/** The game's small helpers for its services. */
public class Util {

    /** Where the device's push token is kept: the game's own preferences, under this key. */
    static final String DEVICE_TOKEN = "DeviceToken";

    /** Keeps the push token that FCM issued; without a context (no game running) it is not kept. */
    static void SaveDeviceToken(Context context, String token) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .putString(DEVICE_TOKEN, token)
                .apply();
    }
}
