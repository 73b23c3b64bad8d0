package com.cyratra.android.homepage;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageDataStructureManipulationUtil {

    /**
     * Groups the views by their view type and by each of their properties, so one view can be
     * found under its type and under every property it carries. Null entries are skipped.
     */
    public static HashMap<Integer, ArrayList<AdditionalView>> convertAdditionalViewsToHashMapStructure(AdditionalView... additionalViews) {
        HashMap<Integer, ArrayList<AdditionalView>> result = new HashMap<>();
        // If none are given, the map is empty.
        for (AdditionalView additionalView : additionalViews) {
            if (additionalView == null) {
                continue;
            }
            addToKey(result, additionalView.getViewType(), additionalView);
            for (Integer property : additionalView.getProperties()) {
                // A view whose property repeats is listed that many times under that key.
                addToKey(result, property, additionalView);
            }
        }
        return result;
    }

    private static void addToKey(HashMap<Integer, ArrayList<AdditionalView>> map, Integer key, AdditionalView additionalView) {
        ArrayList<AdditionalView> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(additionalView);
    }
}
