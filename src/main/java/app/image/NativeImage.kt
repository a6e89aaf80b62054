/* An image from the platform that hands out its underlying objects by type and can be closed. */
package app.image

import kotlin.reflect.KClass

interface NativeImage {
    /** The wrapped object of the given type, or null when there is none. */
    fun unwrap(type: KClass<*>): Any?

    fun close()
}
