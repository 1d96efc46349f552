package com.google.android.gms.ads.rewarded;

/** Stand-in (see com.google.android.gms.ads.MobileAds): a rewarded ad's reward. */
public interface RewardItem {
    String getType();

    int getAmount();
}
