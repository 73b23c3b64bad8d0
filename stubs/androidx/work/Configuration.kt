// Stand-in for androidx.work.Configuration: WorkManager's settings, here the worker factory, and the
// Provider interface an Application implements to supply them.
package androidx.work

class Configuration private constructor(val workerFactory: WorkerFactory?) {

    class Builder {
        private var workerFactory: WorkerFactory? = null

        fun setWorkerFactory(workerFactory: WorkerFactory) = apply { this.workerFactory = workerFactory }

        /**
         * An unset factory stays null, unlike WorkManager's default factory.
         */
        fun build() = Configuration(workerFactory)
    }

    interface Provider {
        fun getWorkManagerConfiguration(): Configuration
    }
}
