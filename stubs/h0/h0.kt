/* Plain stand-in for audio library code that e0/A_2.kt names in package h0: an audio source. */
package h0

import java.util.concurrent.Executor

class c_2(@JvmField val a: Executor)
