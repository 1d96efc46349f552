package com.galvano.platform.common.internal.net;

import java.util.Locale;

/**
 * The service that an error of the referral and web servers comes from ("error_type"). Each
 * service's own positive codes become SDK codes in its range: -(base + code); codes that are
 * already negative are SDK codes and pass as they are.
 */
public enum ServiceErrorType {
    COMMON(0),
    REFERRAL(700),
    PAYCO(800);

    private final int mBase;

    ServiceErrorType(int base) {
        mBase = base;
    }

    /** The type named by the server, ignoring case; COMMON when the name is unknown. */
    public static ServiceErrorType getServerErrorType(String errorType) {
        for (ServiceErrorType type : values()) {
            if (type.name().equals(errorType == null ? "" : errorType.toUpperCase(Locale.US))) {
                return type;
            }
        }
        return COMMON;
    }

    public int getErrorCode(int serverErrorCode) {
        return serverErrorCode <= 0 ? serverErrorCode : -(mBase + serverErrorCode);
    }
}
