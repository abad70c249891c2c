/*
 * doInBackground builds the status page url from the stream location's host and port, then reads
 * the whole body as UTF-8. It strips the tags and splits the text into seven values, and any
 * failure or other count of values gives StreamInfo.empty. onPostExecute passes the result on
 * unless the task was cancelled, and onCancelled clears the listener.
 */
package com.solbezo.Anasheed_Eid;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads a stream server's SHOUTcast-style status page (/7.html at the stream's host and port) in a
 * background task. Executed with the stream's http location.
 */
final class StreamInfoTask extends AsyncTask implements BackgroundTask {
    /**
     * Applies both to connecting and to each read, so an unreachable server gives up after about
     * five seconds per step.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * Set to null on cancellation, so a cancelled task delivers no result.
     */
    private StreamInfoListener callback;

    StreamInfoTask(StreamInfoListener callback) {
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object... streamUrl) {
        HttpURLConnection connection = null;
        try {
            final URL stream = new URL((String)streamUrl[0]);
            // A location with no port gives -1 here, which makes the new URL use the http default
            // port; the stream's own path is dropped.
            connection = (HttpURLConnection)new URL("http", stream.getHost(), stream.getPort(),
                    "/7.html").openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // SHOUTcast 1 servers answer other clients with the audio stream instead of the page.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            final StringBuilder body = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    body.append(line);
                }
            }
            // Without the HTML tags: listeners,status,peak,max,unique,bitrate,title. The title may
            // hold commas, so it takes the rest of the line.
            final String[] values = body.toString().replaceAll("<[^>]*>", "").trim().split(",", 7);
            if (values.length == 7) {
                // A value that is not a number throws NumberFormatException, which is caught below
                // as a RuntimeException.
                return new StreamInfo(values[6],
                        Integer.parseInt(values[1].trim()),
                        Integer.parseInt(values[0].trim()),
                        Integer.parseInt(values[4].trim()),
                        Integer.parseInt(values[2].trim()),
                        Integer.parseInt(values[3].trim()),
                        Integer.parseInt(values[5].trim()));
            }
        } catch (IOException | RuntimeException e) {
            // An unreachable server or a page in another format gives the empty info below.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return StreamInfo.empty();
    }

    @Override
    protected final void onPostExecute(Object streamInfo) {
        // Nothing is delivered for a cancelled task or once the callback has been cleared.
        if (!isCancelled() && this.callback != null) {
            this.callback.onStreamInfoLoaded((StreamInfo)streamInfo);
        }
    }

    @Override
    protected final void onCancelled() {
        this.callback = null;
    }
}
