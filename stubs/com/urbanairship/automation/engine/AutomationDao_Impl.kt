// Stand-in for Airship automation's Room-made AutomationDao_Impl and its TriggerEntity: keeps schedules
// (identifier to data) and triggers in memory; like Room's suspend calls, the writes run on the query
// context it is given.
package com.urbanairship.automation.engine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

class AutomationDao_Impl(private val queryContext: CoroutineContext) {
    val schedules = linkedMapOf<String, String>()
    val triggers = linkedMapOf<String, TriggerEntity>()

    suspend fun deleteSchedulesBatch(ids: List<String>) {
        withContext(queryContext) { schedules.keys.removeAll(ids) }
    }

    suspend fun upsertTriggersBatch(items: List<TriggerEntity>) {
        withContext(queryContext) { items.forEach { triggers[it.triggerId] = it } }
    }
}

data class TriggerEntity(val triggerId: String, val state: String)
