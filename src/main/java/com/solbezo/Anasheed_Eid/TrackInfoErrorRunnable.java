/*
 * Closes dialog 3 and shows a long toast with the unable_to_get_track_info message.
 */
package com.solbezo.Anasheed_Eid;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
    final Audio25552 audio;

    TrackInfoErrorRunnable(Audio25552 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info,
            Toast.LENGTH_LONG).show();
    }
}
