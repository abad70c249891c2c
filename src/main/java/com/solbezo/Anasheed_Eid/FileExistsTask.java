/*
 * AsyncTask for deletion: doInBackground deletes each path, and onPostExecute hands the combined
 * result to CacheReadyCallback.
 */
package com.solbezo.Anasheed_Eid;

import android.os.AsyncTask;

import java.io.File;

/**
 * Removes the given files off the main thread, then tells the callback on the main thread whether
 * any of them still exists.
 */
final class FileExistsTask extends AsyncTask<String, Void, Boolean> {
    private final CacheReadyCallback callback;

    FileExistsTask(CacheReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        boolean exists = false;
        for (String path : paths) {
            File file = new File(path);
            // A path that was already missing fails delete but also fails exists, so it counts as
            // removed; one deleted file plus one missing file gives false.
            exists |= !file.delete() && file.exists();
        }
        return exists;
    }

    @Override
    protected void onPostExecute(Boolean exists) {
        this.callback.onChecked(exists);
    }
}
