/*
 * Forwards FCMService's local broadcasts to the Dart event stream "push_messages". When Dart
 * starts listening, a receiver is registered for both the push action and the token action. When
 * Dart cancels, that receiver is unregistered. The receiver field is the only state shared by the
 * two callbacks.
 */
package net.bramevia.compaan.portal.channels

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import net.bramevia.compaan.portal.FCMService
import net.bramevia.compaan.portal.util.BundleUtil

/**
 * While Dart listens, every push that FCMService broadcasts goes to Dart as a map of its data, and
 * every new token as the token itself.
 */
class PushMessageChannel(private val context: Context) {
    /**
     * Null while Dart is not listening; onCancel uses it to find the receiver to unregister.
     */
    private var receiver: BroadcastReceiver? = null

    fun enable(flutterEngine: FlutterEngine) {
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, "push_messages").setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                val pushReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        if (intent.action == FCMService.TOKEN_BROADCAST) {
                            events?.success(intent.getStringExtra("token"))
                        } else {
                            // A push without extras is dropped instead of being sent as an empty
                            // map.
                            events?.success(BundleUtil.toMap(intent.extras ?: return))
                        }
                    }
                }
                val filter = IntentFilter(FCMService.PUSH_BROADCAST)
                filter.addAction(FCMService.TOKEN_BROADCAST)
                // Local broadcasts stay within this process and are delivered on the main thread,
                // where the event sink is used.
                LocalBroadcastManager.getInstance(context).registerReceiver(pushReceiver, filter)
                receiver = pushReceiver
            }

            override fun onCancel(arguments: Any?) {
                receiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
                receiver = null
            }
        })
    }
}
