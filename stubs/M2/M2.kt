/* Plain stand-ins for firebase-auth code (not served) that e0/A_2.kt names in package M2. */
package M2

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

/** A multi-factor resolver: its session b, the app name c and the extra e that goes with a call. */
class h_2(@JvmField val b: Session, @JvmField val c: String, @JvmField val e: Any?) {
    class Session(@JvmField val b: String)
}

/** Continues the sign-in task of resolver b with the task's own outcome. */
class b_2(@JvmField val b: h_2, @JvmField val a: Int) : Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>): Task<Any?> = task
}
