package com.cylara.news

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import com.cylara.news.analytics.AnalyticsDispatcher
import com.cylara.news.news.ProcessLifeCycleObserver
import com.cylara.news.news.notifications.PushNotificationTagsManager
import com.cylara.news.utils.LocationHelper
import com.cylara.news.utils.LocationUpdateUtils
import com.cylara.news.weather.OngoingNotification

/**
 * The start code Hilt generates for [NbcNews]: onCreate creates the app's collaborators and sets its
 * @Inject fields before NbcNews.onCreate's body uses them.
 */
abstract class Hilt_NbcNews : Application() {

    override fun onCreate() {
        // Fields are set before super.onCreate, so NbcNews.onCreate's body finds them. The cast
        // fails for any other Application.
        inject(this as NbcNews)
        super.onCreate()
    }

    private fun inject(app: NbcNews) {
        app.workerFactory = HiltWorkerFactory()
        app.pushTagsManager = PushNotificationTagsManager()
        app.processLifeCycleObserver = ProcessLifeCycleObserver()
        // The only collaborator that needs a context; it gets the app itself.
        app.preferenceStorage = PreferenceStorage(app)
        app.locationUpdateUtils = LocationUpdateUtils()
        app.analyticsDispatcher = AnalyticsDispatcher()
        app.ongoingNotification = OngoingNotification()
        app.locationHelper = LocationHelper()
    }
}
