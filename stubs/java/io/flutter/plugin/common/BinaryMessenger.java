// Stand-in for Flutter's BinaryMessenger: it keeps the handlers that the app registers by channel
// name, and lets the host (a run or a test) act as Dart: call a method on a named channel and get
// its reply, and listen to or cancel a named event channel. Values pass as they are, no codec.
package io.flutter.plugin.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new LinkedHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new LinkedHashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    /** The names of the channels that have a handler. */
    public Set<String> getChannels() {
        Set<String> channels = new TreeSet<>(methodHandlers.keySet());
        channels.addAll(streamHandlers.keySet());
        return channels;
    }

    /** Calls a method as Dart would; a channel without a handler answers notImplemented. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** Starts listening to an event channel as Dart would; its events go to the given sink. */
    public void listen(String channel, Object arguments, EventChannel.EventSink events) {
        streamHandlers.get(channel).onListen(arguments, events);
    }

    public void cancel(String channel, Object arguments) {
        streamHandlers.get(channel).onCancel(arguments);
    }
}
