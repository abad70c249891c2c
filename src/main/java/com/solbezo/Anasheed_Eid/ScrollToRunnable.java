/*
 * Scrolls the given ScrollView to x 0 and audio.metadataScrollY, using the value read when this
 * runs, not when it was posted.
 */
package com.solbezo.Anasheed_Eid;

import android.widget.ScrollView;

final class ScrollToRunnable implements Runnable {
    final Audio25552 audio;
    final ScrollView view;

    ScrollToRunnable(Audio25552 audio, ScrollView scrollview) {
        this.audio = audio;
        view = scrollview;
    }

    @Override
    public final void run() {
        view.scrollTo(0, audio.metadataScrollY);
    }
}
