package com.solbezo.Anasheed_Eid;

import android.content.DialogInterface;

/**
 * Clears the metadata dialog flag when the dialog is clicked.
 */
final class ClickFlagListener implements DialogInterface.OnClickListener {
    final Audio25552 audio;

    ClickFlagListener(Audio25552 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any button clears the flag; which is ignored.
        audio.metadataShown = false;
    }
}
