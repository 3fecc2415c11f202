// Stand-in for the OpenTok SDK's OpentokError.
package com.opentok.android;

/**
 * Carries no error domain or code, unlike the SDK's OpentokError.
 */
public class OpentokError {
    private final String message;
    private final Exception exception;

    public OpentokError(String message, Exception exception) {
        this.message = message;
        this.exception = exception;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }
}
