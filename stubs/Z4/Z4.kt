/* Plain stand-ins for coroutine library code that e0/A_2.kt names in package Z4. */
package Z4

/** Launches a block in a scope; the stand-in runs it at once. */
object D_2 {
    fun s(scope: Any?, context: Any?, block: Runnable, mode: Int) {
        block.run()
    }
}

interface u_2 {
    fun C(value: Any?)
}
