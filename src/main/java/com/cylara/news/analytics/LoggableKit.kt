package com.cylara.news.analytics

/**
 * The analytics kit that logs events.
 */
class LoggableKit : AnalyticsKit
