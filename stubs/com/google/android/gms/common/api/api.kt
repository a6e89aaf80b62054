/* Plain stand-in for library code that e0/A_2.kt names as com.google.android.gms.common.api.d_2. */
package com.google.android.gms.common.api

/** l builds a serializer for a schema, i converts one value with it; stand-in values stay as they are. */
object d_2 {
    fun l(schema: Any?): (Any?) -> Any? = { value -> value }

    fun i(value: Any?, serializer: (Any?) -> Any?): Any? = serializer(value)
}
