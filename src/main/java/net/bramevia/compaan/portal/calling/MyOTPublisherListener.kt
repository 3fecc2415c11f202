/*
 * Listens to an OpenTok publisher: it logs stream creation, stream destruction and errors, and
 * when the publisher's stream is destroyed it calls onStop on that publisher.
 */
package net.bramevia.compaan.portal.calling

import android.util.Log
import com.opentok.android.OpentokError
import com.opentok.android.PublisherKit
import com.opentok.android.Stream

class MyOTPublisherListener : PublisherKit.PublisherListener {
    companion object {
        const val TAG = "MyOTPublisherListener"
    }

    override fun onError(publisher: PublisherKit?, error: OpentokError?) {
        Log.e(TAG, "onError PublisherKit: " + error?.message, error?.exception)
    }

    override fun onStreamDestroyed(publisher: PublisherKit?, stream: Stream?) {
        Log.v(TAG, "onStreamDestroyed")
        // When the callback passes a null publisher, nothing is stopped.
        publisher?.onStop()
    }

    override fun onStreamCreated(publisher: PublisherKit?, stream: Stream?) {
        Log.v(TAG, "onStreamCreated")
    }
}
