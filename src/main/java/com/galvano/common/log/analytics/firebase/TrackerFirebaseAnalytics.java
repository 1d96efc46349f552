/*
 * Wraps an optional Firebase-backed delegate behind IAnalytics. init loads the delegate class by
 * name through reflection and creates it with its no-argument constructor, then passes the context
 * to the delegate's init. If loading or init throws, the delegate stays null, and logEvent then
 * logs an error and drops each event.
 */
package com.galvano.common.log.analytics.firebase;

import android.content.Context;
import android.util.Log;

import com.galvano.common.log.analytics.IAnalytics;

import java.util.Map;

public class TrackerFirebaseAnalytics implements IAnalytics {

    private static final String TAG = "[FirebaseAnalytics] ";
    private static final String FIREBASE_ANALYTICS_PATH = "com.galvano.common.log.analytics.firebase.FirebaseAnalyticsImpl";

    IFirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void init(Context context) {
        try {
            mFirebaseAnalytics = getFirebaseAnalytics();
            mFirebaseAnalytics.init(context);
        } catch (Exception e) {
            // Cleared here as well, so a delegate that was created but failed in init is never
            // used by logEvent.
            mFirebaseAnalytics = null;
            Log.e(TAG, "Not Found GalvanoCommonLogFirebase.jar!");
        }
    }

    @Override
    public void logEvent(String eventName, Map<String, Object> params) {
        if(mFirebaseAnalytics == null) {
            Log.e(TAG, "Firebase Analytics init Failed!!");
            return;
        }

        mFirebaseAnalytics.logEvent(eventName, params);
    }

    // Loaded by reflection so the Firebase module stays optional
    private IFirebaseAnalytics getFirebaseAnalytics() throws Exception {
        Class<?> c = Class.forName(FIREBASE_ANALYTICS_PATH);
        Object object = c.getConstructor().newInstance();
        return (IFirebaseAnalytics) object;
    }
    
}
