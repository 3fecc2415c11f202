// Stand-in for the OpenTok SDK's PublisherKit: our side's audio and video, shown in a plain View.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class PublisherKit {
    final Context context;
    PublisherListener listener;
    private final View view;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer();
    private boolean publishAudio = true;

    PublisherKit(Context context) {
        this.context = context;
        this.view = new View(context);
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public View getView() {
        return view;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    /** Stops the capture; no camera or microphone runs here, so there is nothing to release. */
    public void onStop() {
    }

    public void destroy() {
        listener = null;
    }

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }
}
