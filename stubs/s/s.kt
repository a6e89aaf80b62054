/* Plain stand-ins for camera library code that e0/A_2.kt names in package s. */
package s

/** A camera presence with its coroutine scope y. */
class H_2(@JvmField val y: Any?)

/** Fetches the data of a presence and completes the completer with it. */
class E_2(@JvmField val a: H_2, @JvmField val b: r0.i, @JvmField val c: Any?) : Runnable {
    override fun run() {
        b.b(a)
    }
}

/** An image target whose sink c keeps the latest image handed to it. */
class U_2 {
    @JvmField val c = Sink()

    class Sink {
        @JvmField var image: Any? = null

        fun j(image: Any?) {
            this.image = image
        }
    }
}
