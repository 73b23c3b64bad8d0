package com.cyratra.android.homepage;

import android.view.View;

import java.util.ArrayList;

/**
 * A publisher view beyond title, branding and thumbnail that the home page may fill, with its type
 * and the properties that change how it is filled.
 */
public class AdditionalView {
    // View types
    public static final int ARTICLE_TIME = 1000;
    public static final int AUTHOR = 1001;
    public static final int IS_SUBSCRIBED = 1002;
    public static final int IS_VIDEO = 1003;
    public static final int CATEGORY = 1004;
    // Properties
    public static final int PRESENT_AFTER_THUMBNAIL = 2000;
    public static final int RTL = 2002;

    private final View mView;
    /**
     * View types are in the 1000s and properties in the 2000s. Both are keys of one map in
     * HomePageDataStructureManipulationUtil, so the two ranges must not overlap.
     */
    private final int mViewType;
    private final ArrayList<Integer> mProperties = new ArrayList<>();

    public AdditionalView(View view, int viewType, int... properties) {
        mView = view;
        mViewType = viewType;
        for (int property : properties) {
            mProperties.add(property);
        }
    }

    public View getView() {
        return mView;
    }

    public int getViewType() {
        return mViewType;
    }

    public ArrayList<Integer> getProperties() {
        // This is the live list, so changes made by a caller show in this view.
        return mProperties;
    }
}
