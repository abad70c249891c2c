/*
 * On dialog cancel, stops the running metadata task with interruption allowed, closes its source,
 * forgets the task and removes dialog 3. With no task it does nothing.
 */
package com.solbezo.Anasheed_Eid;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final Audio25552 audio;

    CancelTaskListener(Audio25552 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        final AsyncTask task = audio.metadataTask;
        if (task != null) {
            task.cancel(true /*mayInterruptIfRunning*/);
            audio.closeMetadataSource();
            audio.clearMetadataTask();
            audio.removeDialog(3);
        }
    }
}
