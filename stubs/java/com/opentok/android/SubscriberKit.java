// Stand-in for the OpenTok SDK's SubscriberKit: the remote party's stream, shown in a plain View.
package com.opentok.android;

import android.content.Context;
import android.view.View;

/**
 * Its plain view draws no video, and destroy only drops the listener, unlike the SDK's
 * SubscriberKit.
 */
public class SubscriberKit {
    private final Stream stream;
    private final View view;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer();
    SubscriberListener listener;

    SubscriberKit(Context context, Stream stream) {
        this.stream = stream;
        this.view = new View(context);
    }

    public Stream getStream() {
        return stream;
    }

    public View getView() {
        return view;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public void setSubscriberListener(SubscriberListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError error);
    }
}
