/*
 * Each run flips blinkView between visible and invisible, applying the current blinkVisible flag
 * before inverting it. A null view leaves the flag unchanged.
 */
package com.solbezo.Anasheed_Eid;

import android.view.View;

final class BlinkRunnable implements Runnable {
    final Audio25552 audio;

    BlinkRunnable(Audio25552 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        final View arrow = audio.blinkView;
        if (arrow != null) {
            if (audio.blinkVisible) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.INVISIBLE);
            }
            audio.blinkVisible = !audio.blinkVisible;
        }
    }
}
