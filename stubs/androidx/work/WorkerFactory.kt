// Stand-in for androidx.work.WorkerFactory: the factory WorkManager asks for workers; the app only
// passes it on in its configuration.
package androidx.work

abstract class WorkerFactory
