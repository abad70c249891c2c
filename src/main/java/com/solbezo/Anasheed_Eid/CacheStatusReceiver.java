/*
 * On every broadcast it redraws the controls. For DOWNLOADED or ALREADY_IN_CACHE with AUTOPLAY
 * set, it first finds the track by FROM_URI and plays its file at TO_PATH.
 */
package com.solbezo.Anasheed_Eid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the playlist rows on every AudioCache broadcast, and plays a track that arrives in the
 * cache when it was asked for with autoplay.
 */
final class CacheStatusReceiver extends BroadcastReceiver {
    final Audio25552 audio;

    CacheStatusReceiver(Audio25552 audio) {
        this.audio = audio;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ((action.equals("com.solbezo.Anasheed_Eid.AudioCache.broadcast.DOWNLOADED")
                || action.equals("com.solbezo.Anasheed_Eid.AudioCache.broadcast.ALREADY_IN_CACHE"))
                && intent.getBooleanExtra("com.solbezo.Anasheed_Eid.extra.AUTOPLAY", false)) {
            int index = audio.playlist.indexOf(intent.getStringExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI"));
            // -1 when the current playlist no longer holds the uri, so a download finished for an
            // earlier list plays nothing.
            if (index >= 0) {
                audio.playTrack(index, intent.getStringExtra("com.solbezo.Anasheed_Eid.extra.TO_PATH"));
            }
        }
        audio.updateControls();
    }
}
