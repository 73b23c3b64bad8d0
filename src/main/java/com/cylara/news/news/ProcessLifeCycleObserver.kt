package com.cylara.news.news

import androidx.lifecycle.LifecycleObserver
import javax.inject.Inject

/**
 * Observes the app process's lifecycle; the app adds it to ProcessLifecycleOwner at start.
 */
class ProcessLifeCycleObserver @Inject constructor() : LifecycleObserver
