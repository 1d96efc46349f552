/*
 * Keeps at most one static wake lock for the whole process. acquireCpuWakeLock creates and
 * acquires a lock only when none is stored, and releaseCpuLock releases it and clears the field so
 * that a later acquire can create a new one.
 */
package com.galvano.oceansandempires;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class PushWakeLock {
    private static PowerManager.WakeLock pushwakelock = null;

    static void acquireCpuWakeLock(Context context) {
        Log.e("PushWakeLock", "Acquiring cpu wake lock");
        if (pushwakelock != null)
            return;

        PowerManager pm = (PowerManager) context.getSystemService(
                Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }

        // These flags take a bright screen lock that switches the screen on when acquired.
        // ON_AFTER_RELEASE keeps the screen lit a little longer after release.
        int wakeFlags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP;
        pushwakelock = pm.newWakeLock(wakeFlags, "minoza");

        if (pushwakelock != null)
            pushwakelock.acquire();
    }

    static void releaseCpuLock() {
        Log.e("PushWakeLock", "Releasing cpu wake lock");
        try {
            // The field is cleared only when the lock is still held at release time.
            if (pushwakelock != null && pushwakelock.isHeld()) {
                pushwakelock.release();
                pushwakelock = null;
            }
        } catch (Exception e) {
            Log.e("PushWakeLock", e.getMessage());
        }
    }
}
