package com.galvano.common.log.utils;

import android.util.Log;

/** The common log module's own debug lines. */
public final class LocalLog {

    private static final String TAG = "GalvanoCommonLog";

    private LocalLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
