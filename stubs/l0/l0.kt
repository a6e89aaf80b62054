/* Plain stand-in for library code that e0/A_2.kt names in package l0. */
package l0

interface B_2 {
    fun n(value: Long): Any?
}
