package de.obvevo.campus.obvevo_doc

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.util.Base64
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun listen(engine: FlutterEngine, taps: MutableList<Any?>) =
        MethodChannel(engine.dartExecutor, "app.obvevo.de/alarm").setMethodCallHandler(object : MethodChannel.MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) { taps.add(call.method to call.arguments) }
        })

    private fun tap(company: String) = Intent(app, MainActivity::class.java)
        .putExtra("campus_alarm_company_id", company).putExtra("campus_alarm_einsatz_id", "e1")
        .putExtra("campus_alarm_set_status", 3).putExtra("campus_alarm_einsatzort", " Ort ")

    @Test
    fun alarmTapsReachDartOnceAndWaitForTheChannel() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val activity = controller.get()
        activity.handleAlarmIntent(tap("buffered"))
        val engine = FlutterEngine(app)
        val taps = ArrayList<Any?>()
        listen(engine, taps)
        activity.configureFlutterEngine(engine)
        assertNull(activity.pendingAlarmMap)
        assertEquals(listOf("onAlarmBannerTap" to mapOf("companyId" to "buffered", "einsatzId" to "e1", "setStatus" to "3", "einsatzort" to "Ort")), taps)

        val launched = Robolectric.buildActivity(MainActivity::class.java, tap("launch")).setup().get()
        assertFalse(launched.intent.hasExtra("campus_alarm_company_id"))
        assertNull(launched.pendingAlarmMap)

        val running = Robolectric.buildActivity(MainActivity::class.java).setup()
        taps.clear()
        listen(running.get().flutterEngine!!, taps)
        val intent = tap("c2")
        running.newIntent(intent)
        running.get().handleAlarmIntent(intent)
        running.get().handleAlarmIntent(Intent().putExtra("campus_alarm_company_id", "c3").putExtra("campus_alarm_einsatz_id", " "))
        assertEquals(1, taps.size)
        assertEquals("c2", (taps[0] as Pair<*, *>).let { (it.second as Map<*, *>)["companyId"] })
    }

    @Test
    fun pendingApkIsHandedToTheInstaller() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val apk = File(app.filesDir, "update.apk").apply { writeText("apk") }
        activity.pendingApkPath = apk.path
        assertEquals("no_handler", activity.consumePendingInstall()["reason"])
        assertEquals(apk.path, activity.pendingApkPath)

        val installer = ComponentName("com.android.packageinstaller", "InstallStart")
        shadowOf(app.packageManager).addActivityIfNotPresent(installer)
        shadowOf(app.packageManager).addIntentFilterForActivity(installer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("content")
            addDataType("application/vnd.android.package-archive")
        })
        assertEquals(mapOf("ok" to true, "via" to "action_view"), activity.consumePendingInstall())
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("content://de.obvevo.campus.obvevo_doc.fileProvider/files/update.apk", started.data.toString())
        assertTrue(started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertNull(activity.pendingApkPath)
        assertEquals("nothing_pending", activity.consumePendingInstall()["reason"])

        activity.pendingApkPath = File(app.filesDir, "gone.apk").path
        assertEquals("missing", activity.consumePendingInstall()["reason"])
        assertNull(activity.pendingApkPath)
    }

    @Test
    fun fileHashAndSigningCertificateSets() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val file = File(app.filesDir, "x").apply { writeText("abc") }
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", activity.fileSha256(file))

        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signedBy(CERT_A)
        val installed = activity.installedSignatureSet()
        assertEquals(setOf("bde76bceed26acc5654e3e13e951f9a0ff4fa900f1e7a2904b3717090a0fbe93"), installed)
        assertEquals(installed, activity.signingCertSha256Set(PackageInfo().apply { signingInfo = signedBy(CERT_A) }))
        assertNotEquals(installed, activity.signingCertSha256Set(PackageInfo().apply { signingInfo = signedBy(CERT_B) }))
        assertFalse(activity.archiveMatchesInstalledSignature(file.path))
    }

    @Test
    fun installerReceiverStartsTheConfirmationOnPendingUserAction() {
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        CampusApkInstallReceiver().onReceive(app, Intent()
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
            .putExtra(Intent.EXTRA_INTENT, confirm))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(confirm.action, started.action)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        CampusApkInstallReceiver().onReceive(app, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    private fun signedBy(cert: String) = SigningInfo().also {
        Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(Signature(Base64.decode(cert, Base64.DEFAULT))))
    }

    private companion object {
        const val CERT_A = "MIIBMDCB2KADAgECAgkAjvLbvoRmHiEwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAxMBYTAgFw0yNjEyMTYxNTEyMDlaGA8yMTI2MTEyMjE1MTIwOVowDDEKMAgGA1UEAxMBYTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABAdEBb+DpZ3HYRJtvQ9+NVlL/eiarjJsLMxh41H4fDn+7iBoIHFGYcZB/hxV+vRzoSAHvAtEsQNEt9qj8+EbutqjITAfMB0GA1UdDgQWBBSHRFDtxBM6yo1RKuZJULvo8aSmyzAKBggqhkjOPQQDAgNHADBEAiA8RHPssvBvCmad/WMYiY2lzTYTaQnh4Rw9BZ3loWoGmgIgFD57AKKOWWE8IN8LtycypgJeCR+frLomoHJOe75c2BU="
        const val CERT_B = "MIIBMTCB16ADAgECAghTUOtTuEITKzAKBggqhkjOPQQDAjAMMQowCAYDVQQDEwFiMCAXDTI2MTIxNjE1MTIxMFoYDzIxMjYxMTIyMTUxMjEwWjAMMQowCAYDVQQDEwFiMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE1/QjlEIKUHOIynE8z+bBTtmw7Vjiw73Miw8CV6ohZ56qMpwK9bCXFReh7DGpxnh8uMjGqCw3+wwPQ6FK9SKLW6MhMB8wHQYDVR0OBBYEFAgSqKUH+t61ADswFSbxC4gIvQ2BMAoGCCqGSM49BAMCA0kAMEYCIQC1RfxOf8rRwZUFeeKyoqzQ4pVHKrGYGJaWVHIz2853jgIhAItLArZ/y81WnoWtbr6h0Wns2aT0147tDZlUqi4soYUm"
    }
}
