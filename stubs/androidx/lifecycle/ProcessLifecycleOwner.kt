// Stand-in for androidx.lifecycle.ProcessLifecycleOwner: the one owner of the app process's Lifecycle.
package androidx.lifecycle

class ProcessLifecycleOwner private constructor() {
    val lifecycle = Lifecycle()

    companion object {
        private val owner = ProcessLifecycleOwner()

        @JvmStatic
        fun get() = owner
    }
}
