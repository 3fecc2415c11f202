// Stand-in for the OpenTok SDK's Session (the served SDK lacks members the app calls and has no
// code that runs here). Sessions with the same session id in one process form a room: each sees
// the streams the others publish, and their loss when they unpublish or disconnect, so a run or a
// test can play the remote party with a second Session. Listeners are called at once.
package com.opentok.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Session {
    private static final Map<String, List<Session>> ROOMS = new HashMap<>();

    private final String sessionId;
    private final Map<PublisherKit, Stream> published = new LinkedHashMap<>();
    private SessionListener listener;
    private boolean connected;

    private Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * The token is ignored here; the SDK uses it to authenticate the connection.
     */
    public void connect(String token) {
        if (connected) {
            return;
        }
        connected = true;
        List<Session> others = others();
        room().add(this);
        if (listener != null) {
            listener.onConnected(this);
            for (Session other : others) {
                for (Stream stream : other.published.values()) {
                    listener.onStreamReceived(this, stream);
                }
            }
        }
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        for (PublisherKit publisher : new ArrayList<>(published.keySet())) {
            unpublish(publisher);
        }
        room().remove(this);
        connected = false;
        if (listener != null) {
            listener.onDisconnected(this);
        }
    }

    public void publish(PublisherKit publisher) {
        Stream stream = new Stream(this);
        published.put(publisher, stream);
        if (publisher.listener != null) {
            publisher.listener.onStreamCreated(publisher, stream);
        }
        for (Session other : others()) {
            if (other.listener != null) {
                other.listener.onStreamReceived(other, stream);
            }
        }
    }

    public void unpublish(PublisherKit publisher) {
        Stream stream = published.remove(publisher);
        if (stream == null) {
            return;
        }
        if (publisher.listener != null) {
            publisher.listener.onStreamDestroyed(publisher, stream);
        }
        for (Session other : others()) {
            if (other.listener != null) {
                other.listener.onStreamDropped(other, stream);
            }
        }
    }

    public void subscribe(SubscriberKit subscriber) {
        SubscriberKit.SubscriberListener subscriberListener = subscriber.listener;
        if (subscriberListener == null) {
            return;
        }
        if (subscriber.getStream().session.published.containsValue(subscriber.getStream())) {
            subscriberListener.onConnected(subscriber);
        } else {
            subscriberListener.onError(subscriber, new OpentokError("The stream is no longer published", null));
        }
    }

    public void unsubscribe(SubscriberKit subscriber) {
        if (subscriber.listener != null) {
            subscriber.listener.onDisconnected(subscriber);
        }
    }

    private List<Session> room() {
        return ROOMS.computeIfAbsent(sessionId, id -> new ArrayList<>());
    }

    private List<Session> others() {
        List<Session> others = new ArrayList<>(room());
        others.remove(this);
        return others;
    }

    public static class Builder {
        private final String sessionId;

        /**
         * The context and API key are dropped; the SDK's builder uses both for the session.
         */
        public Builder(Context context, String apiKey, String sessionId) {
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(sessionId);
        }
    }

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }
}
