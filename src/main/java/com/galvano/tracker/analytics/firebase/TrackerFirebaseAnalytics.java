/*
 * Adapts the IAnalytics interface to a Firebase implementation that is looked up by class name
 * when init() runs. init() must run before logEvent(). If the class cannot be loaded or its own
 * init throws, the delegate is left null, and later logEvent() calls log an error and drop the
 * event instead of failing.
 */
package com.galvano.tracker.analytics.firebase;

import android.content.Context;
import android.util.Log;

import com.galvano.tracker.analytics.IAnalytics;

import java.util.Map;

public class TrackerFirebaseAnalytics implements IAnalytics {
    private static final String TAG = "[FirebaseAnalytics] ";
    private static final String FIREBASE_ANALYTICS_PATH = "com.galvano.tracker.analytics.firebase.FirebaseAnalyticsImpl";

    IFirebaseAnalytics mFirebaseAnalytics = null;

    @Override
    public void init(Context context) {
        try {
            mFirebaseAnalytics = getFirebaseAnalytics();
            mFirebaseAnalytics.init(context);

        } catch(Exception e) {
            // Cleared here as well, so a delegate that was created but failed in its own init() is
            // never used by logEvent().
            mFirebaseAnalytics = null;
            Log.e(TAG, "Not Found JoypleTrackerWithFirebase.jar!");
        }
    }

    @Override
    public void logEvent(String eventName, Map<String, Object> eventData) {
        if( mFirebaseAnalytics == null ) {
            Log.e(TAG, "Firebase Analytics init Failed!!");
            return;
        }

        mFirebaseAnalytics.logEvent(eventName, eventData);
    }

    // The implementation is loaded reflectively so the Firebase library stays optional
    private IFirebaseAnalytics getFirebaseAnalytics() throws Exception {
        // Needs a public no-argument constructor on the named class; any reflection failure
        // propagates to init(), which catches it.
        return (IFirebaseAnalytics) Class.forName(FIREBASE_ANALYTICS_PATH).getConstructor().newInstance();
    }
}
