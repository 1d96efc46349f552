package com.google.android.ump;

/** Stand-in for UMP's consent form (see UserMessagingPlatform): only its dismissal listener. */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** formError is null when the flow ended without an error. */
        void onConsentFormDismissed(FormError formError);
    }
}
