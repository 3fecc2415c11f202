/*
 * Registers the Dart method channel named "call", which links Dart to the native video call
 * screen. The handler answers only after enable has installed it on an engine. Any method other
 * than the two known ones replies notImplemented.
 */
package net.bramevia.compaan.portal.channels

import android.content.Context
import android.content.Intent
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import net.bramevia.compaan.portal.calling.VideoCallActivity

/**
 * "startCall" opens VideoCallActivity for an outgoing call with the session values Dart gives;
 * "endCall" sends the broadcast on which VideoCallActivity ends the call.
 */
class CallChannel(private val context: Context) {
    fun enable(flutterEngine: FlutterEngine) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "call").setMethodCallHandler { call, result ->
            when (call.method) {
                "startCall" -> {
                    val intent = Intent(context, VideoCallActivity::class.java)
                    intent.putExtra(VideoCallActivity.EXTRA_IS_OUTGOING, true)
                    for (extra in listOf(
                        VideoCallActivity.EXTRA_CALL_ID,
                        VideoCallActivity.EXTRA_CALLER_NAME,
                        VideoCallActivity.EXTRA_PROJECT_KEY,
                        VideoCallActivity.EXTRA_SESSION_ID,
                        VideoCallActivity.EXTRA_TOKEN
                    )) {
                        // Each argument is read under the same key as the extra it fills, so Dart
                        // must send keys equal to VideoCallActivity's constants. An argument that
                        // is absent is stored as a null extra.
                        intent.putExtra(extra, call.argument<String>(extra))
                    }
                    context.startActivity(intent)
                    result.success(null)
                }
                "endCall" -> {
                    // setPackage limits the end-call broadcast to receivers inside this app.
                    context.sendBroadcast(Intent(BROADCAST_END_CALL).setPackage(context.packageName))
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }

    companion object {
        const val BROADCAST_END_CALL = "net.bramevia.compaan.portal.calling.BROADCAST_END_CALL"
    }
}
