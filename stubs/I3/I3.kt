/* Plain stand-in for camera library code that e0/A_2.kt names in package I3: a cancel task. */
package I3

import e0.P_2
import N.H0_2
import java.util.concurrent.atomic.AtomicBoolean

/** Removes listener from the builder, unless the listener already finished. */
class f_2(
    @JvmField val b: AtomicBoolean,
    @JvmField val c: H0_2,
    @JvmField val d: P_2,
    @JvmField val a: Int,
) : Runnable {
    override fun run() {
        if (b.compareAndSet(false, true)) c.b.callbacks.remove(d)
    }
}
