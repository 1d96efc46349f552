package com.galvano.common.log.analytics.firebase;

import android.content.Context;

import java.util.Map;

/**
 * Firebase Analytics as the optional Firebase module implements it (FirebaseAnalyticsImpl, loaded
 * by name when that module is in the app).
 */
public interface IFirebaseAnalytics {

    void init(Context context);

    void logEvent(String eventName, Map<String, Object> eventData);
}
