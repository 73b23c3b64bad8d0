// Stand-in for the step of Airship automation's AutomationDao.deleteSchedules: deletes one chunk of
// schedule identifiers on the dao.
package com.urbanairship.automation.engine;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

final class AutomationDao$deleteSchedules$2 implements Function2<List, Continuation<? super Unit>, Object> {
    private final AutomationDao_Impl dao;

    AutomationDao$deleteSchedules$2(AutomationDao_Impl dao, Continuation<?> completion) {
        this.dao = dao;
    }

    @Override
    public Object invoke(List ids, Continuation<? super Unit> continuation) {
        return dao.deleteSchedulesBatch(ids, continuation);
    }
}
