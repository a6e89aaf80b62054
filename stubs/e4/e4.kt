/* Plain stand-ins for the Flutter auth plugin code that e0/A_2.kt names in package e4. */
package e4

/** A phone assertion from Dart: verification id a and SMS code b. */
class D_2(@JvmField val a: String, @JvmField val b: String)

/** The plugin's registries: e the multi-factor resolvers, f the assertions, by id. */
object q {
    @JvmField val e = HashMap<String?, Any?>()
    @JvmField val f = HashMap<String?, Any?>()
}

/** Answers a message-channel call: [value] on success, [class, message, null] on failure. */
class f_2(@JvmField val b: W3.a_2, @JvmField val a: Int) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        val failure = result.exceptionOrNull()
        b.a(if (failure == null) listOf(result.getOrNull()) else listOf(failure.javaClass.simpleName, failure.message, null))
    }
}
