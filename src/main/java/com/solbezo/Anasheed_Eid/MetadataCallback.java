/*
 * Receives loaded track metadata for item. It closes dialog 3 and drops the task, fills the
 * activity's metadata fields, then shows dialog 2.
 */
package com.solbezo.Anasheed_Eid;

final class MetadataCallback implements MetadataListener {
    final Audio25552 audio;
    final AudioItem item;

    MetadataCallback(Audio25552 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackMetadata track) {
        audio.removeDialog(3);
        audio.clearMetadataTask();
        audio.metadataTitle=
            item.getTitle();
        // A null track leaves artist, album and year as empty strings; stream info is cleared in
        // every case.
        if (null != track) {
            audio.metadataArtist=
                track.getArtist();
            audio.metadataAlbum=
                track.getAlbum();
            audio.metadataYear=
                track.getYear();
        } else {
            audio.metadataArtist=
                "";
            audio.metadataAlbum=
                "";
            audio.metadataYear=
                "";
        }
        audio.metadataStreamInfo=
            "";
        audio.metadataLocation=
            item.getLocation();
        // Fields are set and views updated before the dialog opens, so it shows current values.
        audio.updateMetadataViews();
        audio.metadataShown = true;
        audio.closeMetadataSource();
        audio.showDialog(2);
    }
}
