/*
 * Parses one placement of a recommendations answer: its required name, the response-wide request
 * id, an optional home page config string, and its items. Each item is built with the placement
 * name, the request id and the owning native unit.
 */
package com.cyratra.android.tblnative;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One placement of a response: the server's request id, its items and, when the server sends
 * it, the home page config as JSON text.
 */
public class TBLPlacement {
    private final String mName;
    private final String mRequestId;
    @Nullable
    private final String mHomePage;
    private final ArrayList<TBLRecommendationItem> mItems = new ArrayList<>();

    TBLPlacement(JSONObject json, String requestId, TBLNativeUnit tblNativeUnit) throws JSONException {
        mName = json.getString("name");
        mRequestId = requestId;
        // A missing "homePage" key gives null rather than an error; a present one is read as text.
        mHomePage = json.has("homePage") ? json.getString("homePage") : null;
        JSONArray list = json.optJSONArray("list");
        // A missing or non-array "list" gives no items; an item without an id or url throws and
        // fails the whole placement.
        for (int i = 0; list != null && i < list.length(); i++) {
            mItems.add(new TBLRecommendationItem(list.getJSONObject(i), mName, requestId, tblNativeUnit));
        }
    }

    public String getName() {
        return mName;
    }

    public String getRequestId() {
        return mRequestId;
    }

    @Nullable
    public String getHomePage() {
        return mHomePage;
    }

    public ArrayList<TBLRecommendationItem> getItems() {
        return mItems;
    }
}
