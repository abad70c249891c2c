/*
 * Entry states, stored by name, so renaming a constant breaks existing saved caches.
 */
package com.solbezo.Anasheed_Eid;

/**
 * Where a cache entry stands. Broadcasts and the saved cache carry it by its name.
 */
public enum AudioCacheStatus {
    NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR
}
