/*
 * Holds the home-page configuration: the page URL, the section names and a fallback thumbnail
 * image resource id, with the source type fixed to home. Instances come only from the nested
 * builder. Its build() returns null unless the URL is non-empty and at least one section name is
 * given.
 */
package com.cyratra.android.homepage;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyratra.android.utils.TBLLogger;

public class TBLHomePageSettings {
    private final String mPageUrl;
    private final String[] mSectionNames;
    private int mSwappedThumbnailFallbackImage;

    private TBLHomePageSettings(String pageUrl, int swappedThumbnailFallbackImage,
                               String[] sectionNames) {
        this.mPageUrl = pageUrl;
        this.mSwappedThumbnailFallbackImage = swappedThumbnailFallbackImage;
        this.mSectionNames = sectionNames;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public String[] getSectionNames() {
        return mSectionNames;
    }

    public String getSourceType() {
        return TBLHomePage.SOURCE_TYPE_HOME;
    }

    public int getSwappedThumbnailFallbackImage() {
        return mSwappedThumbnailFallbackImage;
    }

    public static class TBLHomePageSettingsBuilder {

        private static final String TAG = TBLHomePageSettingsBuilder.class.getSimpleName();

        private String mPageUrl;
        private String[] mSectionNames;
        private int mSwappedThumbnailFallbackImage = 0; // No image by default

        public TBLHomePageSettingsBuilder(String pageUrl, String... sectionNames) {
            // Null and empty URLs both become an empty string, which areHomePageSettingsValid then
            // rejects.
            this.mPageUrl = TextUtils.isEmpty(pageUrl) ? "" : pageUrl;
            this.mSectionNames = sectionNames;
        }

        /**
         * A zero argument is ignored on every API level, so the field keeps its earlier value,
         * zero by default; any non-zero resource id replaces it.
         */
        public TBLHomePageSettingsBuilder setSwappedThumbnailFallbackImage(int swappedThumbnailFallbackImage) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (swappedThumbnailFallbackImage != 0) {
                    mSwappedThumbnailFallbackImage = swappedThumbnailFallbackImage;
                }
            } else {
                if (swappedThumbnailFallbackImage != 0) {
                    mSwappedThumbnailFallbackImage = swappedThumbnailFallbackImage;
                }
            }
            return this;
        }

        /**
         * Calling the builder constructor with no section names yields an empty varargs array,
         * which fails here just like a null array.
         */
        private boolean areHomePageSettingsValid() {
            return !TextUtils.isEmpty(mPageUrl) && mSectionNames != null && mSectionNames.length > 0;
        }

        /**
         * Returns null rather than throwing, so callers must check the result before use.
         */
        @Nullable
        public TBLHomePageSettings build() {
            if (!areHomePageSettingsValid()) {
                TBLLogger.d(TAG, "Not all required home page settings were set");
                return null;
            }

            return new TBLHomePageSettings(mPageUrl,mSwappedThumbnailFallbackImage, mSectionNames);
        }
    }

}
