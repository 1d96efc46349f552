/*
 * Keeps both flags, yet unlike the SDK's class has no getters for them.
 */
package com.google.android.libraries.play.games.inputmapping.datamodel;

/** Stand-in for the input SDK's mouse settings (see ...inputmapping.Input). */
public final class MouseSettings {

    private final boolean allowMouseSensitivityAdjustment;
    private final boolean invertMouseMovement;

    private MouseSettings(boolean allowMouseSensitivityAdjustment, boolean invertMouseMovement) {
        this.allowMouseSensitivityAdjustment = allowMouseSensitivityAdjustment;
        this.invertMouseMovement = invertMouseMovement;
    }

    public static MouseSettings create(boolean allowMouseSensitivityAdjustment, boolean invertMouseMovement) {
        return new MouseSettings(allowMouseSensitivityAdjustment, invertMouseMovement);
    }
}
