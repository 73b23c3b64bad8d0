// Stand-in for androidx.hilt.work.HiltWorkerFactory: the WorkerFactory Hilt injects; the app only
// hands it to WorkManager's configuration.
package androidx.hilt.work

import androidx.work.WorkerFactory

class HiltWorkerFactory : WorkerFactory()
