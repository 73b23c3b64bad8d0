// Stand-in for Timber (timber.log.Timber): hands each message to the planted trees. Forest's a, c and j
// are the shortened debug, error (with a throwable) and info calls; arguments are formatted in.
package timber.log

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

class Timber private constructor() {

    abstract class Tree {
        abstract fun log(priority: Int, tag: String?, message: String, t: Throwable?)
    }

    companion object Forest {
        private val trees = CopyOnWriteArrayList<Tree>()

        @JvmStatic
        fun plant(tree: Tree) {
            trees.add(tree)
        }

        @JvmStatic
        fun a(message: String, vararg args: Any?) = log(Log.DEBUG, null, message, args)

        @JvmStatic
        fun c(t: Throwable, message: String, vararg args: Any?) = log(Log.ERROR, t, message, args)

        @JvmStatic
        fun j(message: String, vararg args: Any?) = log(Log.INFO, null, message, args)

        private fun log(priority: Int, t: Throwable?, message: String, args: Array<out Any?>) {
            val text = if (args.isEmpty()) message else message.format(*args)
            trees.forEach { it.log(priority, null, text, t) }
        }
    }
}
