package app.image

import android.graphics.ImageFormat
import android.hardware.HardwareBuffer
import android.media.Image
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageFrameTest {
    private class FakeImage(private val fmt: Int) : Image() {
        var closed = false
        init { mIsImageValid = true }
        override fun getFormat() = fmt
        override fun getWidth() = 640
        override fun getHeight() = 480
        override fun getTimestamp() = 99L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes(): Array<Plane> = emptyArray()
        override fun close() { closed = true }
    }

    @Test
    fun unwrapsClosesAndNamesItself() {
        val image = FakeImage(ImageFormat.YUV_420_888)
        val frame = ImageFrame(image)
        assertSame(image, frame.unwrap(Image::class))
        assertNull(frame.unwrap(HardwareBuffer::class))
        assertNull(frame.unwrap(String::class))
        assertEquals("Image-YUV_420_888-w640h480-t99", frame.toString())
        assertEquals("Image-12345-w640h480-t99", ImageFrame(FakeImage(12345)).toString())
        frame.close()
        assertTrue(image.closed)
    }
}
