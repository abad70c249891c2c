/*
 * Mutable record kept per cache key; a new one is not cached, has an empty path and NONE status,
 * and shows zero progress.
 */
package com.solbezo.Anasheed_Eid;

/**
 * One cache entry: whether its file is complete, where that file is, and how its download stands.
 */
public final class CacheItem {
    boolean cached;
    String path = "";
    AudioCacheStatus status = AudioCacheStatus.NONE;
    int progress;

    /** What an unknown key reads as. */
    static CacheItem empty() {
        return new CacheItem();
    }
}
