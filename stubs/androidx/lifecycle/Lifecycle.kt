// Stand-in for androidx.lifecycle.Lifecycle: keeps the observers added to it.
package androidx.lifecycle

import java.util.concurrent.CopyOnWriteArrayList

class Lifecycle {
    val observers = CopyOnWriteArrayList<LifecycleObserver>()

    /**
     * The observer gets no state events, unlike androidx.
     */
    fun addObserver(observer: LifecycleObserver) {
        observers.add(observer)
    }
}
