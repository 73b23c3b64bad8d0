package com.cyratra.android.global_components.session;

import com.cyratra.android.utils.TBLLogger;

/**
 * The session shared by the SDK's requests. Until a server answer gives one, requests carry
 * DEFAULT_SESSION_ID_FOR_FIRST_API_REQUEST and the server opens a new session.
 */
public class TBLSessionHolder {
    private static final String TAG = TBLSessionHolder.class.getSimpleName();
    public static final String DEFAULT_SESSION_ID_FOR_FIRST_API_REQUEST = "init";

    /**
     * Starting from the default means a request made before any server answer still carries a
     * session value.
     */
    private String mSessionId = DEFAULT_SESSION_ID_FOR_FIRST_API_REQUEST;

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * source says who gave the id, for the log.
     */
    public void setSessionId(String sessionId, String source) {
        TBLLogger.d(TAG, "Session id " + sessionId + " set by " + source);
        mSessionId = sessionId;
    }
}
