// Stand-in for the step of Airship automation's AutomationDao.upsertTriggers: upserts one chunk of
// triggers on the dao.
package com.urbanairship.automation.engine;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

final class AutomationDao$upsertTriggers$2 implements Function2<List, Continuation<? super Unit>, Object> {
    private final AutomationDao_Impl dao;

    AutomationDao$upsertTriggers$2(AutomationDao_Impl dao, Continuation<?> completion) {
        this.dao = dao;
    }

    @Override
    public Object invoke(List items, Continuation<? super Unit> continuation) {
        return dao.upsertTriggersBatch(items, continuation);
    }
}
