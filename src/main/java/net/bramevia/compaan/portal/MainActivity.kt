/*
 * Sets up the Flutter engine's native side: Firebase is initialized, the push message, state, call
 * and device-info channels are enabled, and the extras of the launching intent are made available
 * to Dart. Extras reach Dart in two ways. Dart can pull them with the "get" call on
 * "launch_arguments", which reads the current intent. They are also pushed on the
 * "argument_listener" event stream when an intent arrives while Dart is listening. The eventSink
 * field links the stream handler to the intent callbacks and stays null until Dart subscribes.
 */
package net.bramevia.compaan.portal

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import com.google.firebase.FirebaseApp
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import net.bramevia.compaan.portal.channels.CallChannel
import net.bramevia.compaan.portal.channels.DeviceInfoChannel
import net.bramevia.compaan.portal.channels.PushMessageChannel
import net.bramevia.compaan.portal.channels.StateChannel
import net.bramevia.compaan.portal.util.BundleUtil

class MainActivity : FlutterActivity() {

    /**
     * Set by onListen, cleared by onCancel, and read by onCreate and onNewIntent to push extras to
     * Dart.
     */
    private var eventSink: EventChannel.EventSink? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        FirebaseApp.initializeApp(this)

        // message channel
        PushMessageChannel(context)
            .enable(flutterEngine)

        StateChannel(context)
            .enable(flutterEngine)

        // call channel
        CallChannel(context)
            .enable(flutterEngine)

        // deviceinfo channel
        DeviceInfoChannel().enable(flutterEngine)


        // Startup data
        val eventChannel = EventChannel(flutterEngine.dartExecutor.binaryMessenger, "argument_listener")
        eventChannel.setStreamHandler(object : EventChannel.StreamHandler {

            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                eventSink = events
            }

            override fun onCancel(arguments: Any?) {
                eventSink = null
            }
        })

        // Reads this.intent when the call is made, so after onNewIntent has called setIntent it
        // answers with the newest intent. Extras without a "type" key, and intents with no extras
        // at all, answer null instead of a map.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "launch_arguments").setMethodCallHandler { call, result ->
            if (call.method == "get") {
                val extras = this.intent.extras

                Log.d("MainActivity", "extras: $extras")

                if (extras != null && extras.containsKey("type")) {
                    result.success(BundleUtil.toMap(extras))
                } else {
                    result.success(null)
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)

        val extras = intent.extras
        if (extras != null) {
            eventSink?.success(BundleUtil.toMap(extras))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the activity's intent lets a later "launch_arguments" get call see this intent
        // instead of the one that first launched the activity.
        setIntent(intent)

        val extras = intent.extras
        if (extras != null) {
            // Pushed only if Dart is currently listening. Unlike the "get" call there is no "type"
            // check here, so any extras are sent.
            eventSink?.success(BundleUtil.toMap(extras))
        }
    }
}
