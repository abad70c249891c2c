/*
 * Callback that MetadataLoadTask invokes with one track's tags.
 */
package com.solbezo.Anasheed_Eid;

/**
 * Receives the tags read by MetadataLoadTask.
 */
interface MetadataListener {
    void onMetadataLoaded(TrackMetadata track);
}
