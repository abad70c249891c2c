/*
 * Runs on the IntentService worker thread: it reads the whole named file into memory, rebuilds an
 * AudioCacheMap from the Parcel bytes AudioCacheSaver wrote, and broadcasts LOADED or ERROR. Both
 * the file name and the map go with it, and AudioCacheLoaderReceiver matches the name against the
 * service's loadingFileName.
 */
package com.solbezo.Anasheed_Eid;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the cache saved by AudioCacheSaver in FILENAME, off the main thread, and broadcasts it as
 * AUDIO_CACHE.
 */
public final class AudioCacheLoader extends IntentService {
    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.solbezo.Anasheed_Eid.extra.FILENAME");
        String outcome = "LOADED";
        AudioCacheMap cache = new AudioCacheMap();
        try {
            // The buffer is sized to the file, so readFully reads it exactly.
            byte[] bytes = new byte[(int) getFileStreamPath(fileName).length()];
            DataInputStream in = new DataInputStream(openFileInput(fileName));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data, so it is rewound before
            // reading.
            parcel.setDataPosition(0);
            cache = AudioCacheMap.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        } catch (FileNotFoundException e) {
            // Nothing was saved yet: an empty cache, so that the first run has a file to save to.
        } catch (IOException | RuntimeException e) {
            outcome = "ERROR";
        }
        // AudioCacheService's receiver is not exported, so the broadcast names this app.
        sendBroadcast(new Intent("com.solbezo.Anasheed_Eid.AudioCacheLoader.broadcast." + outcome)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(getPackageName())
                .putExtra("com.solbezo.Anasheed_Eid.extra.FILENAME", fileName)
                .putExtra("com.solbezo.Anasheed_Eid.extra.AUDIO_CACHE", cache));
    }
}
