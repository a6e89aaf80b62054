/* Names of ImageFormat and PixelFormat constants; an unknown format is named by its number. */
package format

import android.graphics.ImageFormat
import android.graphics.PixelFormat

object ImageFormatNames {
    fun formatName(format: Int): String = when (format) {
        ImageFormat.YUV_420_888 -> "YUV_420_888"
        ImageFormat.JPEG -> "JPEG"
        ImageFormat.NV21 -> "NV21"
        ImageFormat.NV16 -> "NV16"
        ImageFormat.YV12 -> "YV12"
        ImageFormat.YUY2 -> "YUY2"
        ImageFormat.PRIVATE -> "PRIVATE"
        ImageFormat.HEIC -> "HEIC"
        ImageFormat.DEPTH16 -> "DEPTH16"
        ImageFormat.DEPTH_JPEG -> "DEPTH_JPEG"
        ImageFormat.RAW_SENSOR -> "RAW_SENSOR"
        ImageFormat.RAW_PRIVATE -> "RAW_PRIVATE"
        ImageFormat.RAW10 -> "RAW10"
        ImageFormat.RAW12 -> "RAW12"
        ImageFormat.YCBCR_P010 -> "YCBCR_P010"
        PixelFormat.RGBA_8888 -> "RGBA_8888"
        PixelFormat.RGBX_8888 -> "RGBX_8888"
        PixelFormat.RGB_888 -> "RGB_888"
        PixelFormat.RGB_565 -> "RGB_565"
        else -> format.toString()
    }
}
