/*
 * Plain stand-ins for camera library code that e0/A_2.kt names in package N: a session builder
 * whose capture part b holds a tag bundle f and the capture callbacks, an image reader and its
 * listener.
 */
package N

class H0_2 {
    @JvmField val b = Capture()

    class Capture {
        @JvmField var f: Any? = v0_2()
        @JvmField val callbacks = ArrayList<Any>()

        fun c(callback: Any) {
            callbacks.add(callback)
        }
    }
}

class v0_2 {
    @JvmField val a = HashMap<String, Any>()
}

interface n0_2 {
    fun f(reader: o0_2)
}

interface o0_2 {
    fun acquireLatestImage(): Any?
}
