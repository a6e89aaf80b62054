/* Plays the Dart side of the stand-in's method channels: calls a method and keeps the answer. */
package de.obvevo.campus.obvevo_doc

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class Reply : MethodChannel.Result {
    var value: Any? = null
    var code: String? = null
    var notImplemented = false

    override fun success(result: Any?) { value = result }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { code = errorCode }
    override fun notImplemented() { notImplemented = true }
}

fun BinaryMessenger.call(channel: String, method: String, args: Any? = null): Reply =
    Reply().also { MethodChannel(this, channel).invokeMethod(method, args, it) }
