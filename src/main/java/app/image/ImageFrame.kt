/*
 * Wraps an Android Image as a NativeImage: it copies format, size and timestamp when built, hands
 * out the Image or its HardwareBuffer on request, and closes the Image.
 */
package app.image

import format.ImageFormatNames
import android.hardware.HardwareBuffer
import android.media.Image
import android.os.Build
import kotlin.reflect.KClass

class ImageFrame(val image: Image) : NativeImage {
    val format = image.format
    val width = image.width
    val height = image.height
    val timestamp = image.timestamp

    override fun unwrap(type: KClass<*>): Any? {
        return when (type) {
            Image::class -> image
            HardwareBuffer::class -> {
                // Image.getHardwareBuffer exists only from API 28, so older devices get null.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    image.hardwareBuffer
                } else null
            }
            else -> null
        }
    }

    override fun close() {
        image.close()
    }

    override fun toString(): String = "Image-${ImageFormatNames.formatName(format)}-w${width}h${height}-t${timestamp}"
}
