package com.urbanairship.automation.engine;

import com.urbanairship.db.SuspendingBatchedQueryHelper;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;

/**
 * Called with a Continuation, so it runs as a suspend step; the op code picks which dao batch call
 * to run.
 */
public final class AutomationBatchFunction implements Function1 {
    // 0 deletes schedules, any other value upserts triggers
    public final int operation;
    public final AutomationDao_Impl dao;
    public final List items;

    /**
     * Keeps the list reference, not a copy; changes made to it before invoke are seen by the batch
     * call.
     */
    public AutomationBatchFunction(AutomationDao_Impl dao, List items, int operation) {
        this.operation = operation;
        this.dao = dao;
        this.items = items;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.operation) {
            case 0:
                Continuation it = (Continuation) obj;
                AutomationDao_Impl automationDao_Impl = this.dao;
                // Throws NullPointerException here if dao is null, before any batch work starts.
                automationDao_Impl.getClass();
                SuspendingBatchedQueryHelper suspendingBatchedQueryHelper = SuspendingBatchedQueryHelper.INSTANCE;
                Object result = suspendingBatchedQueryHelper.runInBatches(999, this.items, new AutomationDao$deleteSchedules$2(automationDao_Impl, null), it);
                // The suspend marker must pass through unchanged so the caller waits; any finished
                // result is replaced by Unit.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            default:
                Continuation it2 = (Continuation) obj;
                AutomationDao_Impl automationDao_Impl2 = this.dao;
                automationDao_Impl2.getClass();
                SuspendingBatchedQueryHelper suspendingBatchedQueryHelper2 = SuspendingBatchedQueryHelper.INSTANCE;
                Object result2 = suspendingBatchedQueryHelper2.runInBatches(999, this.items, new AutomationDao$upsertTriggers$2(automationDao_Impl2, null), it2);
                return result2 == CoroutineSingletons.COROUTINE_SUSPENDED ? result2 : Unit.INSTANCE;
        }
    }
}
