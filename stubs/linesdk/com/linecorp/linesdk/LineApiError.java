package com.linecorp.linesdk;

/** Stand-in for LINE SDK's error data: its message. */
public final class LineApiError {
    private final String mMessage;

    public LineApiError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
