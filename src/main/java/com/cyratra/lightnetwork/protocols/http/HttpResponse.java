/*
 * Holds a 2xx answer's status and raw bytes. The text is decoded as UTF-8 only when asked for.
 */
package com.cyratra.lightnetwork.protocols.http;

import java.nio.charset.StandardCharsets;

/**
 * A 2xx answer: its status code and body.
 */
public class HttpResponse {
    public final int mCode;
    public final byte[] mBody;

    public HttpResponse(int code, byte[] body) {
        mCode = code;
        mBody = body;
    }

    /**
     * Decodes again on each call. toString includes the whole decoded body.
     */
    public String getBodyText() {
        return new String(mBody, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + mCode + ", body=" + getBodyText() + "}";
    }
}
