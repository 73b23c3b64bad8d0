// Stand-in for Timber (timber.log.Timber): hands each message to the planted trees through the debug,
// error (with a throwable) and info calls; arguments are formatted in.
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
        fun d(message: String, vararg args: Any?) = log(Log.DEBUG, null, message, args)

        @JvmStatic
        fun e(t: Throwable, message: String, vararg args: Any?) = log(Log.ERROR, t, message, args)

        @JvmStatic
        fun i(message: String, vararg args: Any?) = log(Log.INFO, null, message, args)

        private fun log(priority: Int, t: Throwable?, message: String, args: Array<out Any?>) {
            val text = if (args.isEmpty()) message else message.format(*args)
            // Unlike Timber, no stack trace is appended to the text.
            trees.forEach { it.log(priority, null, text, t) }
        }
    }
}
