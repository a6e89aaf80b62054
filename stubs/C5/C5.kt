/* Plain stand-in for library code that e0/A_2.kt names in package C5: the logger's error level. */
package C5

import android.util.Log

object h_2 {
    fun A(): Boolean = Log.isLoggable("CXCP", Log.ERROR)
}
