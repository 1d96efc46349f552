package com.galvano.platform.common.notice.maintenance;

/**
 * The "flag" of the server's maintenance check: none, a scheduled maintenance, or an emergency
 * one. A value that it does not know reads as NONE.
 */
public enum MaintenanceType {
    NONE(0), SCHEDULED(1), EMERGENCY(2);

    private final int mServerValue;

    MaintenanceType(int serverValue) {
        mServerValue = serverValue;
    }

    public static MaintenanceType GetMaintenanceTypeByServerValue(int value) {
        for (MaintenanceType type : values()) {
            if (type.mServerValue == value) {
                return type;
            }
        }
        return NONE;
    }
}
