/* Plain stand-in for Flutter library code that e0/A_2.kt names in package W3: a message reply. */
package W3

interface a_2 {
    fun a(reply: Any?)
}
