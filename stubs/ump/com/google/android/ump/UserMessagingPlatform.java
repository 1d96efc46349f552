package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's User Messaging Platform (com.google.android.ump, served by no registry
 * here). It answers as a device in a region where no consent form is required: the consent update
 * succeeds and allows ad requests, the consent form flow ends without showing a form, and there is
 * no privacy options form to show. Listeners are called on the main looper, as the real SDK does.
 */
public final class UserMessagingPlatform {

    private static Info sInfo;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (sInfo == null) sInfo = new Info();
        return sInfo;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // No form is required, so the flow ends at once without an error.
        post(() -> listener.onConsentFormDismissed(null));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation.PrivacyOptionsRequirementStatus status = getConsentInformation(activity).getPrivacyOptionsRequirementStatus();
        post(() -> listener.onConsentFormDismissed(status == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED ? null
                : new FormError(FormError.INVALID_OPERATION, "Privacy options form is not required.")));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The device's consent state: unknown until the first update, then "not required". */
    private static final class Info implements ConsentInformation {

        private volatile boolean updated;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            updated = true;
            post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return updated ? PrivacyOptionsRequirementStatus.NOT_REQUIRED : PrivacyOptionsRequirementStatus.UNKNOWN;
        }

        @Override
        public boolean canRequestAds() {
            return updated;
        }
    }
}
