/*
 * Receives alarm-tap data through intent extras and forwards it to Dart over a MethodChannel,
 * buffering it while no channel is set. On every resume it hands a pending APK file to the system
 * installer. handleAlarmIntent runs from onCreate and onNewIntent, consumePendingInstall from
 * onResume. pendingApkPath is cleared only when the install screen was started or the file is gone.
 * The signature helpers compare SHA-256 fingerprints of the signing certificates of an APK archive
 * with those of the installed package, and fileSha256 hashes a file's raw bytes.
 */
package de.obvevo.campus.obvevo_doc

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.content.FileProvider
import app.alarm.AlarmVolumePlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayInputStream
import java.io.File
import java.security.MessageDigest
import java.security.cert.CertificateFactory

class MainActivity : FlutterActivity() {

    companion object {
        private const val TAG = "ObveVoCampus.MainActivity"
    }

    /** Name des MethodChannels für Alarm-Taps. */
    val ALARM_CHANNEL_NAME = "app.obvevo.de/alarm"

    /** Flutter-MethodChannel, über den Alarm-Taps an Dart gemeldet werden. */
    var flutterChannel: MethodChannel? = null

    /** Zwischengespeicherte Alarm-Tap-Daten, solange noch kein Kanal bereit ist. */
    var pendingAlarmMap: LinkedHashMap<String, String>? = null

    /** Pfad einer APK, deren Installation noch aussteht. */
    var pendingApkPath: String? = null

    /** The launch intent's alarm extras are handled as onNewIntent's are. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleAlarmIntent(intent)
    }

    /** Registers the alarm plugin, opens the alarm-tap channel and hands on a buffered tap. */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(AlarmVolumePlugin())
        flutterChannel = MethodChannel(flutterEngine.dartExecutor, ALARM_CHANNEL_NAME)
        pendingAlarmMap?.let {
            pendingAlarmMap = null
            dispatchAlarmTap(it)
        }
    }

    /**
     * setIntent makes later getIntent calls return this intent, whose alarm extras
     * handleAlarmIntent then strips.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleAlarmIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Running on every resume retries an install that failed earlier once the user comes back
        // to the app.
        consumePendingInstall()
    }

    // ── Install-Handoff an Android ──

    /** Startet die Installation einer vorgemerkten APK, falls vorhanden. */
    fun consumePendingInstall(): Map<String, Any> {
        // Null, empty and blank paths all end up as "nothing_pending".
        val apkPath = pendingApkPath?.trim() ?: ""
        if (apkPath.isEmpty()) return mapOf("ok" to false, "reason" to "nothing_pending")

        val file = File(apkPath)
        // A vanished file also clears the pending path, so it is not tried again.
        if (!file.exists()) {
            pendingApkPath = null
            return mapOf("ok" to false, "reason" to "missing")
        }
        val result = startApkInstall(file)
        // On failure the path is kept so the next onResume tries again; the result map goes back
        // to the caller unchanged.
        if (result["ok"] == true) pendingApkPath = null
        return result
    }

    /** Liest Alarm-Tap-Extras aus einem Intent und dispatcht sie an Flutter. */
    fun handleAlarmIntent(intent: Intent?) {
        intent ?: return
        // Missing extras become empty strings; both ids are required, and if either is blank the
        // intent is left untouched and nothing is dispatched.
        val companyId = intent.getStringExtra("campus_alarm_company_id")?.trim() ?: ""
        val einsatzId = intent.getStringExtra("campus_alarm_einsatz_id")?.trim() ?: ""
        // 0 is the default for an absent extra; only positive values are forwarded, e.g. 3 becomes
        // "3".
        val setStatus = intent.getIntExtra("campus_alarm_set_status", 0)
        val einsatzindikation = intent.getStringExtra("campus_alarm_einsatz_indikation")?.trim() ?: ""
        val einsatzort = intent.getStringExtra("campus_alarm_einsatzort")?.trim() ?: ""
        if (companyId.isEmpty() || einsatzId.isEmpty()) return

        // Extras nach Verarbeitung entfernen.
        intent.removeExtra("campus_alarm_company_id")
        // Once the ids are removed, a later call with the same intent returns early at the
        // empty-id check, so one tap is not dispatched twice; "campus_alarm_accepted" is removed
        // even though it is not read here.
        intent.removeExtra("campus_alarm_einsatz_id")
        intent.removeExtra("campus_alarm_accepted")
        intent.removeExtra("campus_alarm_set_status")
        intent.removeExtra("campus_alarm_einsatz_indikation")
        intent.removeExtra("campus_alarm_einsatzort")

        // linkedMapOf keeps insertion order, and every value is a String, so the status travels as
        // text.
        val data = linkedMapOf("companyId" to companyId, "einsatzId" to einsatzId)
        if (setStatus > 0) data["setStatus"] = setStatus.toString()
        if (einsatzindikation.isNotEmpty()) data["einsatzindikation"] = einsatzindikation
        if (einsatzort.isNotEmpty()) data["einsatzort"] = einsatzort

        if (flutterChannel != null) {
            dispatchAlarmTap(data)
        } else {
            // Kanal noch nicht bereit — puffern
            pendingAlarmMap = data
            Log.d(TAG, "Alarm-Tap zwischengespeichert")
        }
    }

    /**
     * The reply callback is null, so Dart's answer is ignored; exceptions are logged and not
     * rethrown. If flutterChannel is null nothing is sent, but the log line is still written.
     */
    fun dispatchAlarmTap(data: Map<String, String>) {
        try {
            flutterChannel?.invokeMethod("onAlarmBannerTap", data, null)
            Log.d(TAG, "Alarm-Tap an Flutter: c=${data["companyId"]} e=${data["einsatzId"]}")
        } catch (e: Exception) {
            Log.w(TAG, "Alarm-Tap-Dispatch: ${e.message}")
        }
    }

    /**
     * Callers read the "ok" key of the returned map, and consumePendingInstall clears its path on
     * true.
     */
    fun startApkInstall(file: File): Map<String, Any> {
        // Alte PackageInstaller-Sessions dieser App verwerfen; Fehler werden ignoriert.
        try {
            val installer = packageManager.packageInstaller
            // Every session owned by this app is abandoned, not only those for this file; a
            // failure on one session skips just that one.
            for (session in installer.mySessions) {
                try {
                    installer.abandonSession(session.sessionId)
                    Log.i(TAG, "Alte Installer-Session ${session.sessionId} verworfen")
                } catch (_: Exception) { /* nicht kritisch */ }
            }
        } catch (e: Exception) {
            Log.w(TAG, "abandonStaleInstallSessions: ${e.message}")
        }

        // The authority must match a FileProvider declared for this package, and the file must lie
        // in one of its configured paths.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileProvider", file)
        val viewIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI; NEW_TASK starts it in its
            // own task.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        if (viewIntent.resolveActivity(packageManager) == null) {
            Log.w(TAG, "Kein Handler für APK-Install-Intent")
            return mapOf("ok" to false, "reason" to "no_handler")
        }

        return try {
            startActivity(viewIntent)
            Log.i(TAG, "ACTION_VIEW Install-Intent gestartet")
            // "ok" true means only that the installer screen was launched, not that installation
            // finished.
            mapOf("ok" to true, "via" to "action_view")
        } catch (e: Exception) {
            Log.w(TAG, "ACTION_VIEW Install fehlgeschlagen", e)
            mapOf("ok" to false, "reason" to "action_view_failed")
        }
    }

    /** True, wenn das APK-Archiv dieselben Signaturen trägt wie die installierte App. */
    fun archiveMatchesInstalledSignature(sourceDir: String): Boolean {
        val installed = installedSignatureSet()
        if (installed.isEmpty()) return false

        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageManager.GET_SIGNING_CERTIFICATES
        } else {
            PackageManager.GET_SIGNATURES
        }
        var archive: PackageInfo? = null
        // The first lookup only gets its paths set; archive is taken from the second lookup, so a
        // null from either one leaves archive null and the result false.
        val first = packageManager.getPackageArchiveInfo(sourceDir, flags)
        if (first == null) {
            Log.w(TAG, "getPackageArchiveInfo null: $sourceDir")
        } else {
            first.applicationInfo?.apply { this.sourceDir = sourceDir; publicSourceDir = sourceDir }

            val second = packageManager.getPackageArchiveInfo(sourceDir, flags)
            if (second != null) {
                second.applicationInfo?.apply { this.sourceDir = sourceDir; publicSourceDir = sourceDir }
                archive = second
            }
        }
        val archiveSigs = archive?.let { signingCertSha256Set(it) } ?: emptySet()
        if (archiveSigs.isEmpty()) {
            Log.w(TAG, "Archive-Signatur leer (getPackageArchiveInfo) — $sourceDir")
            return false
        }
        // Set equality fails if the archive has even one extra or missing certificate.
        return archiveSigs == installed
    }

    fun installedSignatureSet(): LinkedHashSet<String> {
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageManager.GET_SIGNING_CERTIFICATES
        } else {
            PackageManager.GET_SIGNATURES
        }
        val info = packageManager.getPackageInfo(packageName, flags)
        return signingCertSha256Set(info)
    }

    /**
     * Returns an empty set when signingInfo is null. With several signers it uses
     * apkContentsSigners; with one it uses signingCertificateHistory, which can list more than one
     * certificate. A signature that fails to parse is logged and skipped, so the set may be
     * smaller than the list of signers.
     */
    fun signingCertSha256Set(info: PackageInfo): LinkedHashSet<String> {
        val out = LinkedHashSet<String>()
        val sigs = mutableListOf<Signature>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signing = info.signingInfo ?: return out
            val signers = if (signing.hasMultipleSigners()) {
                signing.apkContentsSigners
            } else {
                signing.signingCertificateHistory
            }
            sigs.addAll(signers ?: emptyArray())
        } else {
            @Suppress("DEPRECATION")
            sigs.addAll(info.signatures ?: emptyArray())
        }
        val cf = CertificateFactory.getInstance("X.509")
        sigs.forEach { sig ->
            try {
                val cert = cf.generateCertificate(ByteArrayInputStream(sig.toByteArray()))
                // The fingerprint covers the certificate's DER encoding, giving 64 lowercase hex
                // characters.
                val hex = MessageDigest.getInstance("SHA-256").digest(cert.encoded)
                    .joinToString("") { "%02x".format(it) }
                out.add(hex)
            } catch (e: Exception) {
                Log.w(TAG, "Zertifikat parsen: ${e.message}")
            }
        }
        return out
    }

    /**
     * Reads in 8 KiB chunks, so the whole file is never held in memory; use closes the stream even
     * if reading throws.
     */
    fun fileSha256(file: File): String {
        val md = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buf = ByteArray(8192)
            while (true) {
                val n = input.read(buf)
                if (n == -1) break
                // read may return fewer bytes than the buffer holds, so only the first n are
                // hashed.
                md.update(buf, 0, n)
            }
        }
        return md.digest().joinToString("") { b -> "%02x".format(b) }
    }
}
