/* Plain stand-in for Flutter library code that e0/A_2.kt names in package X3: a message handler. */
package X3

interface b_2 {
    fun l(message: Any?, reply: W3.a_2)
}
