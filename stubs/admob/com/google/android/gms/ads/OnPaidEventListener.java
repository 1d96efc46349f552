package com.google.android.gms.ads;

/** Stand-in (see MobileAds): told what an impression earned. */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
