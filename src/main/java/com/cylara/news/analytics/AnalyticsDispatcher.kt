package com.cylara.news.analytics

import javax.inject.Inject

/**
 * Holds the analytics kits the app adds at start.
 */
class AnalyticsDispatcher @Inject constructor() {
    /**
     * Not synchronized; kits keep the order they were added in.
     */
    val kits = mutableListOf<AnalyticsKit>()
}
