/*
 * Immutable snapshot that StreamInfoTask builds from the seven values of a status page. empty()
 * hands out one shared instance whose fields are all blank or zero.
 */
package com.solbezo.Anasheed_Eid;

/**
 * A stream server's status: the song playing, whether the stream is up, its listeners and bitrate.
 */
final class StreamInfo {
    // Compared by identity: it means the status could not be read.
    private static final StreamInfo EMPTY = new StreamInfo("", 0, 0, 0, 0, 0, 0);

    private final String description;
    /**
     * The second value of the page, for example 1 in 3,1,10,100,5,128,title.
     */
    private final int status;
    /**
     * The first value; unique, peak and max listeners and bitrate are the fifth, third, fourth and
     * sixth values.
     */
    private final int currentListeners;
    private final int uniqueListeners;
    private final int peakListeners;
    private final int maxListeners;
    private final int bitrate;

    StreamInfo(String description, int status, int currentListeners, int uniqueListeners,
            int peakListeners, int maxListeners, int bitrate) {
        // description holds the rest of the line after the sixth comma, commas included.
        this.description = description;
        this.status = status;
        this.currentListeners = currentListeners;
        this.uniqueListeners = uniqueListeners;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.bitrate = bitrate;
    }

    static StreamInfo empty() {
        return EMPTY;
    }

    String getDescription() {
        return this.description;
    }

    int getStatus() {
        return this.status;
    }

    int getCurrentListeners() {
        return this.currentListeners;
    }

    int getUniqueListeners() {
        return this.uniqueListeners;
    }

    int getPeakListeners() {
        return this.peakListeners;
    }

    int getMaxListeners() {
        return this.maxListeners;
    }

    int getBitrate() {
        return this.bitrate;
    }
}
