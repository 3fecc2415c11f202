/*
 * Test helper that stands in for Dart by talking to an activity engine's binary messenger
 * directly. listen returns a list that keeps growing as events arrive, and cancel ends that
 * stream. call reads its reply once invokeMethod returns, so a handler that answers later leaves
 * NO_REPLY as the result.
 */
package net.bramevia.compaan.portal

import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/** Plays Dart against an activity's engine: calls methods and collects events. */
class Dart(activity: FlutterActivity) {
    private val messenger = activity.flutterEngine.dartExecutor.binaryMessenger
    val channels: Set<String> get() = messenger.channels

    /** The reply of a method call; NOT_IMPLEMENTED when no handler answered it so. */
    fun call(channel: String, method: String, arguments: Any? = null): Any? {
        // NO_REPLY tells "no answer yet" apart from a handler that replied with null.
        var reply: Any? = NO_REPLY
        messenger.invokeMethod(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { reply = errorCode }
            override fun notImplemented() { reply = NOT_IMPLEMENTED }
        })
        return reply
    }

    fun listen(channel: String): MutableList<Any?> {
        val events = mutableListOf<Any?>()
        // Events are appended in the order they arrive. An error is recorded as its code, and end
        // of stream adds nothing.
        messenger.listen(channel, null, object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event) }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { events.add(errorCode) }
            override fun endOfStream() {}
        })
        return events
    }

    fun cancel(channel: String) = messenger.cancel(channel, null)

    companion object {
        const val NOT_IMPLEMENTED = "notImplemented"
        const val NO_REPLY = "noReply"
    }
}
