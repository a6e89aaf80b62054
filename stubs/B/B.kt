/* Plain stand-in for library code that e0/A_2.kt names in package B: a job-completion handler. */
package B

import r0.i

/** Completes the completer when the job ends: with no value, or with the job's failure. */
class A1_2(@JvmField val b: i, @JvmField val a: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause == null) b.b(null) else b.d(cause)
    }
}
