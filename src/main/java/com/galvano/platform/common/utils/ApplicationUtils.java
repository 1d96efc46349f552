package com.galvano.platform.common.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Facts about the host application: its signing key hash and which optional libraries it ships.
 */
public class ApplicationUtils {

    /** Base64 SHA-1 of the app's first signing certificate; empty when it has none. */
    public static String getKeyHash(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** Google Play services is on the class path. */
    public static boolean existsGoogleLib() {
        return existsClass("com.google.android.gms.common.GoogleApiAvailabilityLight");
    }

    /** Firebase Cloud Messaging is on the class path. */
    public static boolean existsFCMLib() {
        return existsClass("com.google.firebase.messaging.FirebaseMessaging");
    }

    private static boolean existsClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
