package app.alarm

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.os.PowerManager
import app.obvevo.de.AlarmActivity
import de.obvevo.campus.obvevo_doc.CampusAlarmForegroundService
import de.obvevo.campus.obvevo_doc.MainActivity
import de.obvevo.campus.obvevo_doc.Reply
import de.obvevo.campus.obvevo_doc.call
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The plugin as MainActivity registers it, with the test playing Dart on its channels. */
@RunWith(RobolectricTestRunner::class)
class AlarmVolumePluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val dart = main.get().flutterEngine!!.dartExecutor
    private val am = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val nm = app.getSystemService(NotificationManager::class.java)

    @Test
    fun boostRaisesAlarmVolumeAndEndBoostRestoresIt() {
        am.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0)
        assertNull(dart.call("obvevo_alarm_volume", "beginBoost").code)
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_ALARM), am.getStreamVolume(AudioManager.STREAM_ALARM))
        dart.call("obvevo_alarm_volume", "beginBoost")
        dart.call("obvevo_alarm_volume", "endBoost")
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_ALARM))
        am.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0)
        dart.call("obvevo_alarm_volume", "endBoost")
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_ALARM))
    }

    @Test
    fun ringerProbeLogsEachStepAndRestoresTheMode() {
        am.ringerMode = AudioManager.RINGER_MODE_VIBRATE
        val log = dart.call("obvevo_alarm_native", "probeRingerSilentRestore").value as String
        assertEquals("vorher=VIBRATE\nlautlos gesetzt, gelesen=SILENT\nwiederhergestellt, gelesen=VIBRATE", log)
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.ringerMode)
    }

    @Test
    fun fullScreenAlarmIsPostedOnlyWhenLockedAndItsAcceptReachesDart() {
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(true)
        val args = mapOf("title" to "Einsatz", "message" to "Brand", "notificationId" to 7,
            "rawSound" to "gong", "companyId" to " c1 ", "einsatzId" to "e9")
        assertEquals(true, dart.call("obvevo_alarm_native", "showAlarmFullScreen", args).value)
        assertNull(shadowOf(nm).getNotification(7))

        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        assertEquals(true, dart.call("obvevo_alarm_native", "showAlarmFullScreen", args).value)
        val notification = shadowOf(nm).getNotification(7)
        assertEquals("rett_alarm_native_silent_v1", notification.channelId)
        assertNull(nm.getNotificationChannel("rett_alarm_native_silent_v1").sound)
        val alarmIntent = shadowOf(notification.fullScreenIntent).savedIntent
        assertEquals(AlarmActivity::class.java.name, alarmIntent.component!!.className)
        assertEquals("c1", alarmIntent.getStringExtra("nfs_alarm_company_id"))

        val alarm = Robolectric.buildActivity(AlarmActivity::class.java, alarmIntent).setup().get()
        alarm.onAccepted()
        assertTrue(alarm.isFinishing)
        assertNull(shadowOf(nm).getNotification(7))
        val tap = shadowOf(alarm).nextStartedActivity
        assertEquals(true, tap.getBooleanExtra("campus_alarm_accepted", false))
        val taps = ArrayList<Any?>()
        MethodChannel(dart, "app.obvevo.de/alarm").setMethodCallHandler(object : MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) { taps.add(call.arguments) }
        })
        main.newIntent(tap)
        assertEquals(listOf(mapOf("companyId" to "c1", "einsatzId" to "e9")), taps)
    }

    @Test
    fun campusAlarmStartsTheForegroundNotificationAndStopRemovesIt() {
        val args = mapOf("notificationId" to 4, "title" to "Alarm", "rawSound" to "sirene",
            "einsatzIndikation" to "VU", "notfallort" to "Hauptstr. 1", "companyId" to "c", "einsatzId" to "e")
        assertEquals(true, dart.call("obvevo_alarm_native", "showCampusAlarmNotification", args).value)
        val start = shadowOf(app).nextStartedService
        assertEquals(CampusAlarmForegroundService.ACTION_START, start.action)
        val service = Robolectric.buildService(CampusAlarmForegroundService::class.java, start).create().startCommand(0, 1).get()
        val notification = shadowOf(nm).getNotification(4)
        assertEquals("rett_alarm_w6_sirene", notification.channelId)
        assertEquals("Neuer Einsatz · VU · Hauptstr. 1", shadowOf(notification).contentText)
        assertEquals("e", shadowOf(notification.contentIntent).savedIntent.getStringExtra("campus_alarm_einsatz_id"))

        assertEquals(true, dart.call("obvevo_alarm_native", "stopCampusAlarmNotification").value)
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        assertNull(shadowOf(nm).getNotification(4))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun detachedPluginAnswersNoContext() {
        val engine = FlutterEngine(app)
        val plugin = AlarmVolumePlugin()
        engine.plugins.add(plugin)
        engine.destroy()
        val reply = Reply()
        plugin.onMethodCall(MethodCall("beginBoost", null), reply)
        assertEquals("NO_CONTEXT", reply.code)
        assertTrue(engine.dartExecutor.call("obvevo_alarm_volume", "beginBoost").notImplemented)
    }
}
