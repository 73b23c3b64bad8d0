package com.cyratra.lightnetwork.protocols.http;

/**
 * A failed request: the status code (NO_RESPONSE when the server was not reached) and a message.
 */
public class HttpError {
    /**
     * Used for failures that have no HTTP status, such as a timeout or a bad URL.
     */
    public static final int NO_RESPONSE = -1;

    public final int mCode;
    public final String mMessage;

    public HttpError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
