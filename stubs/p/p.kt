/* Plain stand-in for library code that e0/A_2.kt names in package p: a function. */
package p

interface a_2 {
    fun apply_2(value: Any?): Any?
}
