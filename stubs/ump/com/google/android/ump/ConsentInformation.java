package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for Google's User Messaging Platform (served by no registry here): the consent state of
 * a device where no consent form is required. See UserMessagingPlatform.
 */
public interface ConsentInformation {

    /** Whether a privacy options entry point must be shown. */
    enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

    boolean canRequestAds();
}
