/*
 * Immutable value for one playlist entry; location is both the key the audio cache uses for it and
 * what Playlist matches tracks on.
 */
package com.solbezo.Anasheed_Eid;

/**
 * One playlist track: a file that is downloaded into the cache before it plays, or a stream.
 */
final class AudioItem {
    private final String title;
    private final String location;
    /**
     * True for a stream, which plays from location directly and shows no cache status in its row.
     */
    private final boolean stream;

    AudioItem(String title, String location, boolean stream) {
        this.title = title;
        this.location = location;
        this.stream = stream;
    }

    String getTitle() {
        return this.title;
    }

    String getLocation() {
        return this.location;
    }

    boolean isStream() {
        return this.stream;
    }
}
