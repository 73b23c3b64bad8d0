package com.cylara.news.utils

import java.util.Locale

/**
 * The market the app is built for: its brand, version, locale and modes. The app sets the shared
 * [instance].
 */
interface MarketUtils {
    val isEnabled: Boolean
    val isTestMode: Boolean
    val isAnalyticsDisabled: Boolean
    val isPreviewMode: Boolean
    val isTablet: Boolean
    val localeTag: String
    val brandId: String
    val appVersion: String

    companion object {
        /**
         * null until the app sets it. Reading locale before then throws NullPointerException.
         */
        var instance: MarketUtils? = null

        /** The market's locale, from the instance's [localeTag]. */
        val locale: Locale get() = Locale.forLanguageTag(instance!!.localeTag)
    }
}
