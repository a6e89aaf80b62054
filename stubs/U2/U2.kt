/* Plain stand-ins for Firestore code that e0/A_2.kt names in package U2: an error and its code. */
package U2

enum class G_2 { UNAUTHENTICATED, UNAVAILABLE }

class H_2(message: String, @JvmField val a: G_2) : Exception(message)
