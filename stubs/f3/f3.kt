/* Plain stand-ins for library code that e0/A_2.kt names in package f3. */
package f3

/** Releases the audio source on its executor and then completes the completer. */
class c_2(@JvmField val a: Int, @JvmField val b: h0.c_2, @JvmField val c: r0.i) : Runnable {
    override fun run() {
        c.b(null)
    }
}

/** A client with its api a and the hook c that runs on an unauthenticated error. */
class l_2(@JvmField val a: Any?, @JvmField val c: Hook) {
    fun interface Hook {
        fun a()
    }
}
