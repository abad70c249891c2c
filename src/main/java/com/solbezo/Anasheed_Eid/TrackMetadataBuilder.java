/*
 * Fluent builder whose setters each return this, so the retriever's tags can be chained into one
 * build call; only artist, album and year are kept.
 */
package com.solbezo.Anasheed_Eid;

/**
 * Builds TrackMetadata from the retriever's tags, a missing tag being null.
 */
final class TrackMetadataBuilder {
    // Missing tags become "" so the dialog shows nothing rather than "null".
    private String artist = "";
    private String album = "";
    private String year = "";

    // The dialog takes the title from the item and shows no duration or genre, so these are dropped.
    TrackMetadataBuilder setTitle(String title) {
        return this;
    }

    TrackMetadataBuilder setArtist(String artist) {
        this.artist = null != artist ? artist : "";
        return this;
    }

    TrackMetadataBuilder setAlbum(String album) {
        this.album = null != album ? album : "";
        return this;
    }

    TrackMetadataBuilder setYear(String year) {
        this.year = null != year ? year : "";
        return this;
    }

    TrackMetadataBuilder setDuration(String duration) {
        return this;
    }

    TrackMetadataBuilder setGenre(String genre) {
        return this;
    }

    /**
     * Can be called more than once; each call makes a new TrackMetadata from the current values.
     */
    TrackMetadata build() {
        return new TrackMetadata(this.artist, this.album, this.year);
    }
}
