/*
 * IntentService that handles one FROM_URI per queued intent on its single worker thread. It
 * reports each step to this package as FileDownloader broadcasts: DOWNLOADING once the answer is
 * accepted, then DOWNLOADED with TO_PATH and the request's AUTOPLAY, or CANCELLED, or ERROR.
 * Cancelling works out of band. onStartCommand runs on the main thread before the intent is
 * queued, so a CANCEL adds the uri to the cancelled set while the worker may still be copying. The
 * copy loop checks that set before each read.
 */
package com.solbezo.Anasheed_Eid;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads FROM_URI to TO_PATH, one download at a time on the service's worker thread. The bytes
 * go to a part file renamed when complete, so a cancelled or failed download never looks cached.
 */
public final class FileDownloader extends IntentService {
    private static final String CANCEL = "com.solbezo.Anasheed_Eid.FileDownloader.action.CANCEL";
    private static final String EXTRA = "com.solbezo.Anasheed_Eid.extra.";
    // Filled on the main thread while the worker is reading, hence synchronized.
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
        // A CANCEL for a uri still waiting in the queue makes its later run stop before the first
        // read and report CANCELLED.
        if (CANCEL.equals(intent.getAction())) {
            this.cancelled.add(fromUri);
        } else {
            // A new request for a cancelled uri downloads it again.
            this.cancelled.remove(fromUri);
        }
        // CANCEL is queued too, so that the service stops only after its last intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The cancel already took effect in onStartCommand; the worker has nothing left to do for
        // it.
        if (CANCEL.equals(intent.getAction())) {
            return;
        }
        String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
        String toPath = intent.getStringExtra(EXTRA + "TO_PATH");
        File part = new File(toPath + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            connection.setRequestProperty("Accept", intent.getStringExtra(EXTRA + "ACCEPT_HEADER"));
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + fromUri);
            }
            // A server may answer with a page, such as a login or error page, instead of the audio.
            String type = String.valueOf(connection.getContentType()).split(";")[0].trim();
            ArrayList<String> unacceptable = intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
            if (unacceptable != null && unacceptable.contains(type)) {
                throw new IOException("Unacceptable content type " + type + " for " + fromUri);
            }
            // Sent before any byte is read, so the receiver can mark the entry DOWNLOADING while
            // the body is still coming.
            sendBroadcast(result("DOWNLOADING", fromUri).putExtra(EXTRA + "TO_PATH", toPath));
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // The cancel check comes first, so a cancelled download stops at its next read
                // instead of after the body ends; a read that is already blocked still finishes
                // first.
                while (!this.cancelled.contains(fromUri) && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            // Checked again because the loop ends both at end of stream and on cancellation; a
            // cancel that arrives after the last read still discards the file.
            if (this.cancelled.contains(fromUri)) {
                part.delete();
                sendBroadcast(result("CANCELLED", fromUri));
            } else if (part.renameTo(new File(toPath))) {
                sendBroadcast(result("DOWNLOADED", fromUri).putExtra(EXTRA + "TO_PATH", toPath)
                        .putExtra(EXTRA + "AUTOPLAY", intent.getBooleanExtra(EXTRA + "AUTOPLAY", false)));
            } else {
                throw new IOException("Unable to rename " + part);
            }
        } catch (IOException e) {
            // Any failure, including a bad status or content type, removes the partial file and
            // reports the exception text as ERROR_MESSAGE.
            part.delete();
            sendBroadcast(result("ERROR", fromUri).putExtra(EXTRA + "ERROR_MESSAGE", e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // AudioCacheService's receiver is not exported, so the broadcast names this app.
    private Intent result(String name, String fromUri) {
        return new Intent("com.solbezo.Anasheed_Eid.FileDownloader.broadcast." + name)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(getPackageName())
                .putExtra(EXTRA + "FROM_URI", fromUri);
    }
}
