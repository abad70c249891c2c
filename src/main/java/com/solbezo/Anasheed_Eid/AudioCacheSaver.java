/*
 * Runs on the IntentService worker thread: it flattens the received map with writeToParcel, writes
 * the marshalled bytes to the named private file, and broadcasts SAVED or ERROR with the file name
 * so that AudioCacheSaverReceiver can end the save.
 */
package com.solbezo.Anasheed_Eid;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to FILENAME in the app's private files, off the main thread.
 */
public final class AudioCacheSaver extends IntentService {
    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.solbezo.Anasheed_Eid.extra.FILENAME");
        AudioCacheMap cache = intent.getParcelableExtra("com.solbezo.Anasheed_Eid.extra.AUDIO_CACHE");
        String outcome = "SAVED";
        Parcel parcel = Parcel.obtain();
        try {
            cache.writeToParcel(parcel, 0);
            // MODE_PRIVATE replaces any earlier contents, so each save is a full snapshot that
            // AudioCacheLoader reads back whole.
            FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE);
            try {
                out.write(parcel.marshall());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            outcome = "ERROR";
        } finally {
            // The Parcel is recycled whether the write succeeded or failed.
            parcel.recycle();
        }
        // AudioCacheService's receiver is not exported, so the broadcast names this app.
        sendBroadcast(new Intent("com.solbezo.Anasheed_Eid.AudioCacheSaver.broadcast." + outcome)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(getPackageName())
                .putExtra("com.solbezo.Anasheed_Eid.extra.FILENAME", fileName));
    }
}
