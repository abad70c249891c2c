/*
 * Turns user drags on the seek bar into service seeks and time-text updates.
 */
package com.solbezo.Anasheed_Eid;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio25552 audio;

    SeekBarListener(Audio25552 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int value, boolean fromUser) {
        final AudioService service = audio.audioService;
        // Changes set in code, such as ProgressUpdater's setProgress, arrive with fromUser false,
        // so they never cause a seek. The time text follows the thumb even when the track cannot
        // seek.
        if (fromUser && null != service) {
            if (audio.isSeekable()) {
                service.seekTo(value);
            }
            audio.setTimeText(Audio25552.formatTime(value));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) { }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) { }
}
