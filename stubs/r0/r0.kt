/* Plain stand-ins for future library code that e0/A_2.kt names in package r0. */
package r0

import java.util.concurrent.Executor

interface j_2 {
    fun g(completer: i): Any
}

/** The completer of future c: it keeps the value or the failure it was completed with. */
class i(@JvmField val c: h_2?) {
    @JvmField var value: Any? = null
    @JvmField var failure: Throwable? = null

    fun b(value: Any?) {
        this.value = value
    }

    fun d(failure: Throwable) {
        this.failure = failure
    }
}

/** A future: it keeps each listener with the executor to run it on. */
class h_2 {
    @JvmField val listeners = ArrayList<Pair<Runnable, Executor>>()

    fun a(listener: Runnable, executor: Executor) {
        listeners.add(listener to executor)
    }
}
