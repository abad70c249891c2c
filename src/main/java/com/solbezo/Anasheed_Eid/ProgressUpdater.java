/*
 * Syncs the seek bar and time text with the service's playback position, and reposts
 * audio.progressUpdater every 1000 ms while playing.
 */
package com.solbezo.Anasheed_Eid;

import android.widget.SeekBar;

final class ProgressUpdater implements Runnable {
    final Audio25552 audio;

    ProgressUpdater(Audio25552 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        final AudioService service = audio.audioService;
        if (null != service) {
            final SeekBar progressBar = audio.seekBar;
            if (null != progressBar) {
                final int currentPosition = service.getCurrentPosition();
                // A position of -1 shows 0:00 instead of a formatted time.
                if (currentPosition != -1) {
                    progressBar.setProgress(currentPosition);
                    audio.setTimeText(Audio25552.formatTime(currentPosition));
                } else {
                    progressBar.setProgress(currentPosition);
                    audio.setTimeText("0:00");
                }
                if (service.isPlaying()) {
                    progressBar.postDelayed(audio.progressUpdater, 1000l);
                }
            } else {
                // Without a seek bar only the status is refreshed and nothing is reposted; with no
                // service at all the method does nothing.
                Audio25552.refreshStatus();
            }
        }
    }
}
