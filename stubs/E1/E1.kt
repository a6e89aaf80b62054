/* Plain stand-in for library code that e0/A_2.kt names in package E1: a task-to-callback listener. */
package E1

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class c_2(@JvmField val b: (Result<Any?>) -> Unit, @JvmField val a: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        b(if (task.isSuccessful) Result.success(task.result) else Result.failure(task.exception!!))
    }
}
