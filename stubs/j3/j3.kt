/* Plain stand-ins for library code that e0/A_2.kt names in package j3: a component and a key type. */
package j3

import android.content.Context
import java.util.concurrent.Executor

class c_2(
    @JvmField val a: Context,
    @JvmField val b: String,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
    @JvmField val e: Executor,
)

interface d_2
