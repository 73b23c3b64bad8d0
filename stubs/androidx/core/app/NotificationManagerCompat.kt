// Stand-in for androidx.core.app.NotificationManagerCompat: hands notification channels to the
// framework's NotificationManager.
package androidx.core.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

class NotificationManagerCompat private constructor(private val manager: NotificationManager) {

    /**
     * Unlike androidx, which skips this below API 26, this calls the framework with no SDK check.
     */
    fun createNotificationChannel(channel: NotificationChannel) = manager.createNotificationChannel(channel)

    companion object {
        @JvmStatic
        fun from(context: Context) =
            NotificationManagerCompat(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    }
}
