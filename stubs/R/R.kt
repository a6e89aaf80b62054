/* Plain stand-ins for camera library code that e0/A_2.kt names in package R: a direct executor. */
package R

import java.util.concurrent.Executor

class b_2 : Executor {
    override fun execute(command: Runnable) = command.run()
}

object g_2 {
    fun v(): b_2 = b_2()
}
