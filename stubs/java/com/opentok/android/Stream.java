// Stand-in for the OpenTok SDK's Stream: one published stream of a Session.
package com.opentok.android;

public class Stream {
    final Session session;

    Stream(Session session) {
        this.session = session;
    }
}
