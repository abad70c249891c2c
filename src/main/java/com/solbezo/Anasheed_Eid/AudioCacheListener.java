/*
 * Called only when setStatus actually changes an entry's status.
 */
package com.solbezo.Anasheed_Eid;

/**
 * Told by AudioCacheMap when an entry's status changes.
 */
public interface AudioCacheListener {
    void onStatusChanged(String key, AudioCacheStatus status);
}
