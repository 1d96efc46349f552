package com.galvano.platform.common.internal;

import android.content.pm.ActivityInfo;

/**
 * Maps the platform's orientation codes (1 to 3) to the sensor-based Android orientation
 * constants.
 */
public enum eJoypleScreenOrientation {
    AUTO(1, ActivityInfo.SCREEN_ORIENTATION_SENSOR),
    LANDSCAPE(2, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE),
    PORTRAIT(3, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

    private int mJoypleScreenValue;
    private int mAndroidScreenValue;

    eJoypleScreenOrientation(int _joypleScreenValue, int _androidScreenValue) {
        mJoypleScreenValue = _joypleScreenValue;
        mAndroidScreenValue = _androidScreenValue;
    }

    public static eJoypleScreenOrientation FindByJoypleScreenValue(int value) {
        for (eJoypleScreenOrientation orientationValue : eJoypleScreenOrientation.values()) {
            if (value == orientationValue.getJoypleScreenValue()) {
                return orientationValue;
            }
        }

        // Unknown codes fall back to AUTO.
        return AUTO;
    }

    /**
     * Only the sensor variants match. For example, SCREEN_ORIENTATION_LANDSCAPE is not
     * SENSOR_LANDSCAPE, so it yields AUTO, not LANDSCAPE.
     */
    public static eJoypleScreenOrientation FindByAndroidScreenValue(int value) {
        for (eJoypleScreenOrientation orientationValue : eJoypleScreenOrientation.values()) {
            if (value == orientationValue.getAndroidScreenValue()) {
                return orientationValue;
            }
        }

        return AUTO;
    }

    public int getJoypleScreenValue() {
        return mJoypleScreenValue;
    }

    public int getAndroidScreenValue() {
        return mAndroidScreenValue;
    }
}
