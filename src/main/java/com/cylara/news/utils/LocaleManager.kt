package com.cylara.news.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleManager {

    /**
     * Sets [locale] on the context's resources and returns a context whose configuration carries it.
     */
    fun updateLocale(context: Context, locale: Locale): Context {
        val resources = context.resources
        // A copy, so the current configuration stays unchanged until updateConfiguration.
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
        // Only the returned context carries the locale through its own configuration.
        return context.createConfigurationContext(config)
    }
}
