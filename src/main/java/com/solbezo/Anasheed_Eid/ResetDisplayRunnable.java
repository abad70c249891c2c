/*
 * Shows the metadata dialog with only the item's title and location. It removes dialog 3, drops
 * the task and its source, and clears artist, album, year and stream info before showing dialog 2.
 */
package com.solbezo.Anasheed_Eid;

final class ResetDisplayRunnable implements Runnable {
    final Audio25552 audio;
    final AudioItem item;

    ResetDisplayRunnable(Audio25552 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.clearMetadataTask();
        audio.closeMetadataSource();
        audio.metadataTitle=
            item.getTitle();
        audio.metadataArtist=
            "";
        audio.metadataAlbum=
            "";
        audio.metadataYear=
            "";
        audio.metadataStreamInfo=
            "";
        audio.metadataLocation=
            item.getLocation();
        audio.updateMetadataViews();
        audio.metadataShown = true;
        audio.showDialog(2);
    }
}
