/*
 * Cancelling the dialog clears metadataShown, the same flag the metadata callbacks set just before
 * showing dialog 2.
 */
package com.solbezo.Anasheed_Eid;

import android.content.DialogInterface;

final class CancelFlagListener implements DialogInterface.OnCancelListener {
    final Audio25552 audio;

    CancelFlagListener(Audio25552 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        audio.metadataShown = false;
    }
}
