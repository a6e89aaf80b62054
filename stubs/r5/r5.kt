/* Plain stand-in for library code that e0/A_2.kt names in package r5: a request handler. */
package r5

interface b_2 {
    fun a(request: t5.b_2): Any?
}
