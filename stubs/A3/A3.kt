/* Plain stand-in for Firestore code that e0/A_2.kt names in package A3: a result list. */
package A3

/** t() its schema, w() the number of entries, v(index) one entry. */
interface n_2 {
    fun t(): Any?
    fun w(): Int
    fun v(index: Int): Any?
}
