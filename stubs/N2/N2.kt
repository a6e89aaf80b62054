/* Plain stand-ins for component library code that e0/A_2.kt names in package N2. */
package N2

/** A component factory. */
interface e {
    fun c(container: t_2): Any
}

/** A component container: a by type, b the provider by key, d the provider by type, g by key. */
interface t_2 {
    fun a(type: Class<*>): Any?
    fun b(key: s_2): Any?
    fun d(type: Class<*>): Any?
    fun g(key: s_2): Any?
}

/** A component key: a type, optionally qualified. */
data class s_2(val type: Class<*>) {
    companion object {
        fun a(type: Class<*>): s_2 = s_2(type)
    }
}
