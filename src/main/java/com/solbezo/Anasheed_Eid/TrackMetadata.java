/*
 * Immutable artist, album and year strings made by TrackMetadataBuilder; empty() returns one
 * shared instance with all three blank.
 */
package com.solbezo.Anasheed_Eid;

/**
 * The tags of a cached file that the track-info dialog shows.
 */
final class TrackMetadata {
    /**
     * One instance serves every caller, since it cannot change.
     */
    private static final TrackMetadata EMPTY = new TrackMetadata("", "", "");

    private final String artist;
    private final String album;
    private final String year;

    /**
     * The constructor does not check for null; the builder is what turns missing tags into empty
     * strings.
     */
    TrackMetadata(String artist, String album, String year) {
        this.artist = artist;
        this.album = album;
        this.year = year;
    }

    static TrackMetadata empty() {
        return EMPTY;
    }

    String getArtist() {
        return this.artist;
    }

    String getAlbum() {
        return this.album;
    }

    String getYear() {
        return this.year;
    }
}
