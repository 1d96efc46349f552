package com.galvano.potc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Records the class name of the foreground Activity as the Crashlytics custom key "fg_activity".
 *
 * Activities are tracked via {@link Application.ActivityLifecycleCallbacks}, registered on the
 * Application of the Activity passed to install().
 */
public final class AndroidActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Set only after the callbacks are registered, so it is non-null only once tracking is really
     * active.
     */
    private static AndroidActivityTracker sInstance;

    private AndroidActivityTracker() {
    }

    /**
     * Registers the tracker and records the given Activity as the foreground one.
     * Idempotent: repeated calls are ignored once installed.
     */
    public static synchronized void install(Activity activity) {
        if (sInstance != null || activity == null) {
            return;
        }
        try {
            AndroidActivityTracker instance = new AndroidActivityTracker();
            activity.getApplication().registerActivityLifecycleCallbacks(instance);
            // Assigned after registration succeeds, so a failed registration leaves the tracker
            // uninstalled and a later call can retry.
            sInstance = instance;
            setForegroundActivity(activity);
        } catch (Throwable ignored) {
            sInstance = null;
        }
    }

    /**
     * Crashlytics errors are swallowed so that tracking can never crash the host.
     */
    private static void setForegroundActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            String name = activity.getClass().getName();
            FirebaseCrashlytics.getInstance().setCustomKey("fg_activity", name);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only resume updates the key, and pause does not clear it, so the key holds the last
        // resumed Activity.
        setForegroundActivity(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
