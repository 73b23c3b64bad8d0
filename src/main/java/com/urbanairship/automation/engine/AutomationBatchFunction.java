/*
 * A single coroutine-style function object that runs one of two DAO batch jobs over a list, chosen
 * by the operation code fixed at construction. Invoking it with a Continuation passes the items to
 * the batched query helper along with a delete-schedules or upsert-triggers job. It returns either
 * the suspension marker or Unit.
 */
package com.urbanairship.automation.engine;

import com.urbanairship.db.SuspendingBatchedQueryHelper;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;

public final class AutomationBatchFunction implements Function1 {
    // 0 deletes schedules, any other value upserts triggers
    public final int operation;
    public final AutomationDao_Impl dao;
    public final List items;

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
                // getClass() throws NullPointerException here if dao is null, failing fast before
                // any batch runs.
                this.dao.getClass();
                // 999 is the batch size argument handed to runInBatches along with the full item
                // list.
                Object result = SuspendingBatchedQueryHelper.INSTANCE.runInBatches(999, this.items, new AutomationDao$deleteSchedules$2(this.dao, null), it);
                // A suspended call must pass the COROUTINE_SUSPENDED marker back unchanged so the
                // coroutine machinery can resume later; otherwise the body returns Unit.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            default:
                Continuation it2 = (Continuation) obj;
                this.dao.getClass();
                Object result2 = SuspendingBatchedQueryHelper.INSTANCE.runInBatches(999, this.items, new AutomationDao$upsertTriggers$2(this.dao, null), it2);
                return result2 == CoroutineSingletons.COROUTINE_SUSPENDED ? result2 : Unit.INSTANCE;
        }
    }
}
