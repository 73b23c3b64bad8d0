/*
 * Tests AutomationBatchFunction by invoking it directly with a hand-made Continuation, as a
 * suspend function runs at its lowest level. It either returns its result or returns
 * COROUTINE_SUSPENDED and resumes the continuation later. With 0 it deletes schedules by id; with
 * 1 it upserts triggers in chunks.
 */
package com.urbanairship.automation.engine

import java.util.concurrent.Executor
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.asCoroutineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class AutomationBatchFunctionTest {
    private fun AutomationBatchFunction.start(resumed: (Result<Any?>) -> Unit = {}) =
        invoke(Continuation<Any?>(EmptyCoroutineContext, resumed))

    @Test
    fun deleteBatchRemovesTheGivenSchedulesAndFinishesWithUnit() {
        val dao = AutomationDao_Impl(EmptyCoroutineContext)
        listOf("a", "b", "c").forEach { dao.schedules[it] = "{}" }
        assertSame(Unit, AutomationBatchFunction(dao, listOf("a", "c"), 0).start())
        assertEquals(setOf("b"), dao.schedules.keys)
    }

    @Test
    fun triggerBatchUpsertsIn999ChunksAndPassesTheSuspensionThrough() {
        val queue = ArrayDeque<Runnable>()
        // The DAO's context is a dispatcher that only queues tasks, so the test runs each step by
        // hand.
        val dao = AutomationDao_Impl(Executor { queue += it }.asCoroutineDispatcher())
        dao.triggers["t0"] = TriggerEntity("t0", "old")
        var resumed: Result<Any?>? = null
        val items = (0 until 1000).map { TriggerEntity("t$it", "new") }

        assertSame(COROUTINE_SUSPENDED, AutomationBatchFunction(dao, items, 1).start { resumed = it })
        // The first step writes triggers t0 to t998, replacing the old t0, for 999 in all; the
        // continuation is not resumed yet.
        queue.removeFirst().run()
        assertEquals(999, dao.triggers.size)
        assertNull(resumed)
        queue.removeFirst().run()
        assertEquals(items.associateBy { it.triggerId }, dao.triggers)
        // The second step writes t999 and resumes with Unit.
        assertEquals(Result.success(Unit), resumed)
    }
}
