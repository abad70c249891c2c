/*
 * Reads take a key and return one field of its entry, and setters each write one field; in
 * AudioCacheMap only setStatus notifies the listener. createPath only computes a file path for a
 * key and does not record it, which is what setPath does.
 */
package com.solbezo.Anasheed_Eid;

/**
 * The audio cache, keyed by track uri: AudioCacheMap holds it and AudioCacheService forwards to it.
 */
public interface AudioCacheStore {
    void setListener(AudioCacheListener listener);

    boolean contains(String key);

    String getCacheDirPath();

    CacheItem getItem(String key);

    boolean isCached(String key);

    String getPath(String key);

    String getFileName(String key);

    AudioCacheStatus getStatus(String key);

    void setStatus(String key, AudioCacheStatus status);

    void setCached(String key, boolean value);

    void setPath(String key, String dest);

    void setProgress(String key, int progress);

    void setProgressWithStatus(String key, int progress, AudioCacheStatus status);

    String createPath(String key);
}
