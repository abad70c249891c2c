/*
 * Reads tags from an audio file descriptor off the UI thread with MediaMetadataRetriever and hands
 * the result to a MetadataListener on the UI thread. doInBackground builds a TrackMetadata or
 * falls back to TrackMetadata.empty(). onPostExecute delivers the result unless the task was
 * cancelled, and onCancelled drops the listener so nothing is delivered after a cancel.
 */
package com.solbezo.Anasheed_Eid;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Loads the track metadata in a background task.
 */
public final class MetadataLoadTask extends AsyncTask implements BackgroundTask {
    private MetadataListener callback;

    public MetadataLoadTask(MetadataListener callback) {
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object... audioFiles) {
        // The varargs array itself must be an AssetFileDescriptor array, and only its first
        // element is read.
        final AssetFileDescriptor[] audioFileArray =
                (AssetFileDescriptor[])audioFiles;
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (null != audioFileArray[0]) {
                final AssetFileDescriptor audioFileDescriptor = audioFileArray[0];
                // Offset and length limit reading to this asset's own span of a possibly shared
                // file.
                retriever.setDataSource(audioFileDescriptor.getFileDescriptor(),
                        audioFileDescriptor.getStartOffset(),
                        audioFileDescriptor.getLength());
                // Artist falls back to the album artist when the artist tag is absent. Every other
                // field is passed on as the retriever returned it, which may be null.
                return new TrackMetadataBuilder()
                    .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .setArtist((null != retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                            ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                            : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST)))
                    .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                    .build();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // The retriever is released on every path, including a successful return.
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        // empty metadata when there is no audio file or it can't be read
        return TrackMetadata.empty();
    }

    @Override
    protected final void onPostExecute(Object result) {
        final TrackMetadata track =
            (TrackMetadata)result;
        if (!isCancelled()) {
            if (callback != null) {
                callback.onMetadataLoaded(track);
            }
        }
    }

    @Override
    protected final void onCancelled() {
        callback = null;
    }
}
