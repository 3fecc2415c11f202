/*
 * Answers the Dart method channel "device_info". "get" replies with a single map that mixes the
 * device's Build values with the app's BuildConfig values; sdkInt and versionCode are integers and
 * the rest are strings. A new map is built on every call. Any other method replies notImplemented.
 */
package net.bramevia.compaan.portal.channels

import android.os.Build
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import net.bramevia.compaan.portal.BuildConfig

/** Answers "get" with facts about the device and this build of the app. */
class DeviceInfoChannel {
    fun enable(flutterEngine: FlutterEngine) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "device_info").setMethodCallHandler { call, result ->
            if (call.method == "get") {
                // The map crosses to Dart through the standard message codec, keyed by these exact
                // strings.
                result.success(
                    mapOf(
                        "manufacturer" to Build.MANUFACTURER,
                        "brand" to Build.BRAND,
                        "model" to Build.MODEL,
                        "device" to Build.DEVICE,
                        "sdkInt" to Build.VERSION.SDK_INT,
                        "release" to Build.VERSION.RELEASE,
                        "versionName" to BuildConfig.VERSION_NAME,
                        "versionCode" to BuildConfig.VERSION_CODE,
                        "flavor" to BuildConfig.FLAVOR,
                        "applicationId" to BuildConfig.APPLICATION_ID
                    )
                )
            } else {
                result.notImplemented()
            }
        }
    }
}
