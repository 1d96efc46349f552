package com.google.android.gms.ads;

/** Stand-in (see MobileAds): told when the ad inspector closes, with its error or null. */
public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
