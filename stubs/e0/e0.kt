/* Plain stand-ins for library code in package e0 that A_2.kt names beside it. */
package e0

import N.H0_2
import java.util.concurrent.atomic.AtomicBoolean

class U_2

interface J_2 {
    var u: H.m_2?
}

/** The capture listener of a stream update, with its done flag, completer and builder. */
class P_2(@JvmField val a: AtomicBoolean, @JvmField val b: r0.i, @JvmField val c: H0_2)
