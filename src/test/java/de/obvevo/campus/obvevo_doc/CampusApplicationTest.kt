package de.obvevo.campus.obvevo_doc

import android.app.NotificationChannel
import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The channels that CampusApplication registers at start, as the manifest starts it. */
@RunWith(RobolectricTestRunner::class)
class CampusApplicationTest {
    private val app = RuntimeEnvironment.getApplication() as CampusApplication
    private val nm = app.getSystemService(NotificationManager::class.java)

    @Test
    fun startRegistersAlarmAndChatChannels() {
        val default = nm.getNotificationChannel("rett_alarm_default_v1")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, default.importance)
        assertNotNull(default.sound)
        for ((key, resId) in AlarmSoundRegistry.sounds) {
            val channel = nm.getNotificationChannel("rett_alarm_w6_$key")
            assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
            assertEquals("android.resource://${app.packageName}/$resId", channel.sound.toString())
            assertEquals(true, channel.canBypassDnd())
        }
        val chat = nm.getNotificationChannel("chat_messages_v3")
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, chat.importance)
        assertNotNull(chat.sound)
        val silent = nm.getNotificationChannel("chat_messages_silent_v1")
        assertEquals(NotificationManager.IMPORTANCE_LOW, silent.importance)
        assertNull(silent.sound)
        assertEquals(false, silent.shouldVibrate())
    }

    @Test
    fun nextStartRemovesStaleAndLegacyChannels() {
        for (id in listOf("rett_alarm_w6_alt", "rett_alarm_v2", "chat_messages_v2", "rett_alarm_native_silent_v1", "other")) {
            nm.createNotificationChannel(NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH))
        }
        app.onCreate()
        val ids = nm.notificationChannels.map { it.id }.toSet()
        assertEquals(
            setOf("rett_alarm_default_v1", "rett_alarm_w6_gong", "rett_alarm_w6_sirene", "chat_messages_v3",
                "chat_messages_silent_v1", "rett_alarm_native_silent_v1", "other"),
            ids,
        )
    }
}
