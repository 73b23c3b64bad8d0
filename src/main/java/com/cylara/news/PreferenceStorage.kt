/*
 * Reads and writes a few settings in a private SharedPreferences file whose name comes from a
 * string resource. Each setter writes with apply, so later reads see the value at once while the
 * write to disk happens in the background.
 */
package com.cylara.news

import android.content.Context
import javax.inject.Inject

/**
 * The app's settings, kept in the PREFERENCES_FILE_NAME shared preferences.
 */
class PreferenceStorage @Inject constructor(context: Context) {

    private val prefs = context.getSharedPreferences(
        context.getString(R.string.PREFERENCES_FILE_NAME), Context.MODE_PRIVATE
    )

    /**
     * Null when no device id has been stored.
     */
    fun getDeviceId(): String? = prefs.getString(DEVICE_ID, null)

    fun setDeviceId(deviceId: String) = prefs.edit().putString(DEVICE_ID, deviceId).apply()

    fun setAutoPlayVideoSetting(setting: Int) =
        prefs.edit().putInt(AUTO_PLAY_VIDEO_SETTING, setting).apply()

    /**
     * Null when no modules have been stored, which is distinct from an empty set.
     */
    fun getAvailableModules(): Set<String>? = prefs.getStringSet(AVAILABLE_MODULES, null)

    fun setAvailableModules(modules: Set<String>) =
        prefs.edit().putStringSet(AVAILABLE_MODULES, modules).apply()

    private companion object {
        const val DEVICE_ID = "device_id"
        const val AUTO_PLAY_VIDEO_SETTING = "auto_play_video_setting"
        const val AVAILABLE_MODULES = "available_modules"
    }
}
