package com.cylara.news.analytics

/**
 * An analytics service the [AnalyticsDispatcher] holds.
 */
interface AnalyticsKit
