package com.cyratra.android.homepage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class TBLHomePageConfigUtil {

    /**
     * The positions of a config section ("positions": relative line offsets in the section) that
     * a recommendation can fill: non-negative whole numbers, each once, in the config's order.
     */
    public static ArrayList<Integer> getValidRequestPositionList(JSONObject configSection) {
        ArrayList<Integer> positions = new ArrayList<>();
        JSONArray configPositions = configSection.optJSONArray("positions");
        // No positions key, or one that isn't an array, gives an empty list.
        if (configPositions == null) {
            return positions;
        }
        for (int i = 0; i < configPositions.length(); i++) {
            Object value = configPositions.opt(i);
            // Only values stored as Integer pass, so 2.0 or "2" is dropped; contains compares by
            // value, so [3, -1, 3, 5] gives [3, 5].
            if (value instanceof Integer && (Integer) value >= 0 && !positions.contains(value)) {
                positions.add((Integer) value);
            }
        }
        return positions;
    }
}
