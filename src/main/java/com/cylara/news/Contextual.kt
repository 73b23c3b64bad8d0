package com.cylara.news

import android.content.Context
import android.text.format.DateFormat
import java.text.Format
import java.text.NumberFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/**
 * Serializers that depend on the app's context (its locale and date settings), by the type they write.
 */
object Contextual {

    /**
     * Keys are exact classes: a lookup by Integer.class does not find the Number entry.
     */
    val serializers = ConcurrentHashMap<Class<*>, Format>()

    fun registerSerializers(context: Context) {
        // Replaces the earlier entries, so calling this again after a locale change updates both
        // formats.
        serializers[Date::class.java] = DateFormat.getDateFormat(context)
        serializers[Number::class.java] =
            NumberFormat.getInstance(context.resources.configuration.locales[0])
    }
}
