package com.google.android.ump;

/** Stand-in for UMP's form error (see UserMessagingPlatform): a code and a message. */
public class FormError {

    /** The operation is not valid in the current consent state. */
    public static final int INVALID_OPERATION = 3;

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
