// Stand-in for Airship's SuspendingBatchedQueryHelper, instance and method under their shortened name a:
// runs a suspending step over the items in chunks of the given size, one chunk after another.
package com.urbanairship.db

class SuspendingBatchedQueryHelper private constructor() {
    suspend fun <T> a(size: Int, items: List<T>, step: suspend (List<T>) -> Unit) {
        for (chunk in items.chunked(size)) step(chunk)
    }

    companion object {
        @JvmField
        val a = SuspendingBatchedQueryHelper()
    }
}
