/*
 * Builds the metadata dialog text for item from loaded stream info: the title plus any
 * description, and a block of status and listener lines. It then removes dialog 3 and the task and
 * shows dialog 2.
 */
package com.solbezo.Anasheed_Eid;

final class StreamInfoCallback implements StreamInfoListener {
    final Audio25552 audio;
        final AudioItem item;

        StreamInfoCallback(Audio25552 audio, AudioItem item) {
            this.audio = audio;
            this.item = item;
        }

        @Override
        public final void onStreamInfoLoaded(StreamInfo streamInfo) {
            audio.removeDialog(3);
            audio.clearMetadataTask();
            // Compared with StreamInfo.empty() by reference, so only that exact instance or null
            // takes the title-only branch.
            if (null != streamInfo && streamInfo != StreamInfo.empty())
            {
                final String newline = System.getProperty("line.separator");
                // For example, with title Radio and description Live, the title becomes Radio, two
                // line separators, then Live.
                if (streamInfo.getDescription().length() > 0) {
                    audio.metadataTitle=
                        item.getTitle() + newline + newline
                        + streamInfo.getDescription();
                } else {
                    audio.metadataTitle=
                        item.getTitle();
                }
                // Five lines joined by line separators: status (online for any nonzero value),
                // current and unique listeners, peak, maximum and bitrate, each formatted by its
                // string resource.
                audio.metadataStreamInfo=
                    (streamInfo.getStatus() != 0 ?
                        audio.getString(R.string.metadata_status_online)
                            : audio.getString(R.string.metadata_status_offline))
                    + newline
                    + audio.getString(R.string.metadata_current_listeners,
                        streamInfo.getCurrentListeners(), streamInfo.getUniqueListeners()) + newline
                    + audio.getString(R.string.metadata_peak_listeners,
                        streamInfo.getPeakListeners()) + newline
                    + audio.getString(R.string.metadata_max_listeners,
                        streamInfo.getMaxListeners()) + newline
                    + audio.getString(R.string.metadata_bitrate,
                        streamInfo.getBitrate());
            } else {
                audio.metadataTitle=
                    item.getTitle();
                audio.metadataStreamInfo=
                    "";
            }
            // Artist, album and year always stay empty for streams.
            audio.metadataArtist=
                "";
            audio.metadataAlbum=
                "";
            audio.metadataYear=
                "";
            audio.metadataLocation=
                item.getLocation();
            audio.updateMetadataViews();
            audio.metadataShown = true;
            audio.closeMetadataSource();
            audio.showDialog(2);
        }
}
