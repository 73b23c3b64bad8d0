package com.cyratra.android.tblnative;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a recommendations request: its id, the session and the placements by
 * name.
 */
public class TBLRecommendationsResponse {
    private final String mRequestId;
    private final String mSessionId;
    private final HashMap<String, TBLPlacement> mPlacementsMap = new HashMap<>();

    TBLRecommendationsResponse(JSONObject json, TBLNativeUnit tblNativeUnit) throws JSONException {
        mRequestId = json.getString("id");
        mSessionId = json.getString("session");
        JSONArray placements = json.getJSONArray("placements");
        for (int i = 0; i < placements.length(); i++) {
            TBLPlacement tblPlacement = new TBLPlacement(placements.getJSONObject(i), mRequestId, tblNativeUnit);
            mPlacementsMap.put(tblPlacement.getName(), tblPlacement);
        }
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public HashMap<String, TBLPlacement> getPlacementsMap() {
        return mPlacementsMap;
    }
}
