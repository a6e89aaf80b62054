/* Plain stand-in for play-services code that e0/A_2.kt names in package P1: preconditions. */
package P1

object v_2 {
    fun <T> g(value: T?): T = value ?: throw NullPointerException("null reference")

    fun e(value: String?): String {
        require(!value.isNullOrEmpty()) { "Given String is empty or null" }
        return value
    }
}
