package com.cylara.news

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.criteo.publisher.Criteo
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Robolectric creates NbcNews from the manifest, as a phone would; this prints what its start set up. */
@RunWith(RobolectricTestRunner::class)
class AppStartExample {

    @Test
    fun start() {
        // The cast holds only while the manifest names NbcNews as the application; Robolectric
        // builds that class from it.
        val app = RuntimeEnvironment.getApplication() as NbcNews
        // Runs the tasks that start posted to the main looper before anything is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Waits only for coroutines already launched in the app scope at this point. The !! fails
        // if that scope has no Job.
        runBlocking { app.coroutineScope.coroutineContext[Job]!!.children.toList().joinAll() }
        // Robolectric puts its device configuration (en-US) on the app's resources after attachBaseContext
        // without telling the app; Android reports such a change through onConfigurationChanged.
        app.onConfigurationChanged(app.resources.configuration)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel id is the package name; null here means start created no channel.
        val channel = manager.getNotificationChannel(app.packageName)
        println("channel: ${channel.id} \"${channel.name}\" (${channel.description}), importance ${channel.importance}")
        println("device id: ${app.preferenceStorage.getDeviceId()}")
        println("locale: ${app.resources.configuration.locales[0].toLanguageTag()}, tablet: ${app.isTablet}")
        println("analytics kits: ${app.analyticsDispatcher.kits.map { it.javaClass.simpleName }}")
        println("criteo: ${Criteo.instance?.publisherId}, ad units: ${Criteo.instance?.adUnits}")
        println("serializers: ${Contextual.serializers.keys.map { it.simpleName }}")
        ShadowLog.getLogs().filter { it.tag == "NbcNews" }.forEach { println("log: ${it.msg}") }
    }
}
