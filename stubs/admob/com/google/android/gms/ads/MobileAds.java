package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's entry point (its public API is not served by the
 * registries; only its internal part is). There is no ad network behind it: it keeps the app
 * volume, and its loads and the ad inspector report that no ad could be fetched.
 */
public final class MobileAds {
    private static float sAppVolume = 1.0f;
    private static boolean sInitialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        sInitialized = true;
    }

    public static void setAppVolume(float volume) {
        sAppVolume = volume;
    }

    public static float getAppVolume() {
        return sAppVolume;
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(sInitialized
                ? new AdInspectorError(AdInspectorError.ERROR_CODE_FAILED_TO_LOAD, "Ad inspector failed to load: no ad network is reachable.")
                : new AdInspectorError(AdInspectorError.ERROR_CODE_NOT_IN_TEST_MODE, "The SDK is not initialized.")));
    }

    /** Reports a load that no ad network answered, on the main thread as the SDK does. */
    public static void failLoad(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(
                new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error: no ad network is reachable.")));
    }
}
