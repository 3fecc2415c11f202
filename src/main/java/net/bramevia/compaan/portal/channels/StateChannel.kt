/*
 * Handles the Dart method channel "state" by passing each setter's arguments straight to State,
 * together with this class's context. The argument keys are fixed: single-value setters read
 * "value", and the gender and image setters read their own key as well. Arguments Dart leaves out
 * arrive as null. A known method replies success with null once State returns.
 */
package net.bramevia.compaan.portal.channels

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import net.bramevia.compaan.portal.State

/**
 * Dart's state setters. Each method stores its arguments through State; customer values are keyed
 * by "customerId".
 */
class StateChannel(private val context: Context) {
    fun enable(flutterEngine: FlutterEngine) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "state").setMethodCallHandler { call, result ->
            when (call.method) {
                "setCustomerId" -> State.setCustomerId(context, call.argument("value"))
                "setCustomerGender" -> State.setCustomerGender(context, call.argument("customerId"), call.argument("gender"))
                "setCustomerImage" -> State.setCustomerImage(context, call.argument("customerId"), call.argument("image"))
                "setConnectId" -> State.setConnectId(context, call.argument("value"))
                "setSessionId" -> State.setSessionId(context, call.argument("value"))
                "setRoute" -> State.setRoute(context, call.argument("value"))
                else -> {
                    result.notImplemented()
                    // Returning here stops an unknown method from also being answered with
                    // success.
                    return@setMethodCallHandler
                }
            }
            result.success(null)
        }
    }
}
