/* Plain stand-in for the Firebase app that e0/A_2.kt names in package z2 (firebase is not served). */
package z2

/** An app by name; g() is its persistence key. */
class g_2 private constructor(@JvmField val a: String) {
    fun g(): String = a

    companion object {
        private val apps = HashMap<String, g_2>()

        fun f(name: String): g_2 = synchronized(apps) { apps.getOrPut(name) { g_2(name) } }
    }
}
