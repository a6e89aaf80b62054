package de.obvevo.campus.obvevo_doc

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: CampusApplication, then MainActivity with its engine, plugin and alarm channel. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsWithPluginOnBothChannels() {
        assertTrue(RuntimeEnvironment.getApplication() is CampusApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val messenger = activity.flutterEngine!!.dartExecutor
        assertEquals("app.obvevo.de/alarm", activity.ALARM_CHANNEL_NAME)
        assertTrue(activity.flutterChannel != null)
        for (channel in listOf("obvevo_alarm_volume", "obvevo_alarm_native")) {
            assertEquals(true, messenger.call(channel, "showAlarmFullScreen").value)
            assertTrue(messenger.call(channel, "noSuchMethod").notImplemented)
        }
    }
}
