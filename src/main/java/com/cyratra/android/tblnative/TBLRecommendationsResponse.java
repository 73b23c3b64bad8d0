/*
 * Parses a recommendations answer, requiring "session" and "placements", and keys each parsed
 * placement by its name.
 */
package com.cyratra.android.tblnative;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a recommendations request: the session and the placements by name.
 */
public class TBLRecommendationsResponse {
    private final String mSessionId;
    private final HashMap<String, TBLPlacement> mPlacementsMap = new HashMap<>();

    TBLRecommendationsResponse(JSONObject json, TBLNativeUnit tblNativeUnit) throws JSONException {
        mSessionId = json.getString("session");
        JSONArray placements = json.getJSONArray("placements");
        for (int i = 0; i < placements.length(); i++) {
            // The response's "id" is read once per placement, so an empty placements array never
            // needs it, and every placement gets the same id.
            TBLPlacement tblPlacement = new TBLPlacement(placements.getJSONObject(i), json.getString("id"), tblNativeUnit);
            // When two placements share a name, only the last one is kept.
            mPlacementsMap.put(tblPlacement.getName(), tblPlacement);
        }
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * The map itself is returned, not a copy, so callers share it.
     */
    public HashMap<String, TBLPlacement> getPlacementsMap() {
        return mPlacementsMap;
    }
}
