package com.galvano.platform.common.utils;

import android.content.Context;
import android.os.Build;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;

/**
 * Tells whether the app runs on an emulator, from the build fingerprint, model, brand and
 * hardware that emulators report.
 */
public class EmulatorDetector {

    private EmulatorDetector() {
    }

    /** The build's own fields tell; the context is not needed to read them. */
    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector();
    }

    public void detect(IJoypleResultCallback<Boolean> callback) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
        callback.onResult(JoypleResult.GetSuccessResult(emulator));
    }
}
