package com.cylara.news.analytics.parsely

import android.content.Context
import com.cylara.news.analytics.AnalyticsKit

/**
 * The Parse.ly analytics kit.
 */
class ParselyAnalyticsKit(context: Context) : AnalyticsKit
