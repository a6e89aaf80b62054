/* Plain stand-ins for library code that e0/A_2.kt names in package H. */
package H

interface N0_2 {
    fun e()
}

interface g0_2 {
    fun b(u: m_2)
}

interface m_2

/** Turns an exception into the failure that a Result carries. */
object e {
    fun J(exception: Throwable): Throwable = exception
}
