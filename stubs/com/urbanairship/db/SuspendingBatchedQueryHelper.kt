// Stand-in for Airship's SuspendingBatchedQueryHelper, its shared INSTANCE and runInBatches: runs a
// suspending step over the items in chunks of the given size, one chunk after another.
package com.urbanairship.db

class SuspendingBatchedQueryHelper private constructor() {
    suspend fun <T> runInBatches(batchSize: Int, items: List<T>, step: suspend (List<T>) -> Unit) {
        for (chunk in items.chunked(batchSize)) step(chunk)
    }

    companion object {
        @JvmField
        val INSTANCE = SuspendingBatchedQueryHelper()
    }
}
