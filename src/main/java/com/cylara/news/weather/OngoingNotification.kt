package com.cylara.news.weather

import android.app.NotificationManager
import android.content.Context
import javax.inject.Inject

/**
 * The ongoing weather notification.
 */
class OngoingNotification @Inject constructor() {

    /**
     * Cancels the ongoing notifications still shown at start: they were posted by an earlier run of
     * the app and are outdated.
     */
    fun disableOutdated(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels by both tag and id, because a notification is matched by the pair.
        manager.activeNotifications.filter { it.isOngoing }.forEach { manager.cancel(it.tag, it.id) }
    }
}
