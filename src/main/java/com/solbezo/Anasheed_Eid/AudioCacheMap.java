/*
 * Keeps one mutable CacheItem per key in a HashMap. Reads fall back to CacheItem.empty() for
 * unknown keys without adding them, while every setter creates the entry on first use. A status
 * change goes to the single listener. The whole map round-trips through a Parcel with a fixed
 * per-entry field order, which AudioCacheSaver and AudioCacheLoader depend on.
 */
package com.solbezo.Anasheed_Eid;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The cache entries by track uri. It is Parcelable so that AudioCacheSaver can write it and
 * AudioCacheLoader can send it back.
 */
public final class AudioCacheMap implements AudioCacheStore, Parcelable {
    /** Stands for "no map yet"; AudioCacheService.onCreate replaces it with a map of its own. */
    static final AudioCacheMap NULL = new AudioCacheMap();

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            AudioCacheMap map = new AudioCacheMap();
            // Each entry is read in the order writeToParcel writes it: key, cached as 0 or 1,
            // path, status name, progress; a count of zero or less gives an empty map.
            for (int n = in.readInt(); n > 0; n--) {
                CacheItem item = map.entry(in.readString());
                item.cached = in.readInt() != 0;
                item.path = in.readString();
                // valueOf throws for a name that is no longer in AudioCacheStatus, so renaming a
                // constant makes older saved caches fail to load.
                item.status = AudioCacheStatus.valueOf(in.readString());
                item.progress = in.readInt();
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };

    private final Map<String, CacheItem> items = new HashMap<String, CacheItem>();
    // Android sets java.io.tmpdir to the app's cache directory, so no Context is needed.
    private final String cacheDir = System.getProperty("java.io.tmpdir");
    /**
     * Not written to the parcel, so a rebuilt map has no listener until setListener is called.
     */
    private AudioCacheListener listener;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Entries go out in HashMap order; reading adds them back by key, so the order does not
        // matter.
        out.writeInt(this.items.size());
        for (Map.Entry<String, CacheItem> entry : this.items.entrySet()) {
            CacheItem item = entry.getValue();
            out.writeString(entry.getKey());
            out.writeInt(item.cached ? 1 : 0);
            out.writeString(item.path);
            out.writeString(item.status.name());
            out.writeInt(item.progress);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void setListener(AudioCacheListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean contains(String key) {
        return this.items.containsKey(key);
    }

    @Override
    public String getCacheDirPath() {
        return this.cacheDir;
    }

    @Override
    public CacheItem getItem(String key) {
        CacheItem item = this.items.get(key);
        // Looking up an unknown key never adds it, so contains stays false.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public boolean isCached(String key) {
        return getItem(key).cached;
    }

    @Override
    public String getPath(String key) {
        return getItem(key).path;
    }

    @Override
    public String getFileName(String key) {
        return new File(getPath(key)).getName();
    }

    @Override
    public AudioCacheStatus getStatus(String key) {
        return getItem(key).status;
    }

    @Override
    public void setStatus(String key, AudioCacheStatus status) {
        CacheItem item = entry(key);
        // Setting the same status again notifies nobody.
        if (item.status != status) {
            item.status = status;
            if (this.listener != null) {
                this.listener.onStatusChanged(key, status);
            }
        }
    }

    @Override
    public void setCached(String key, boolean value) {
        entry(key).cached = value;
    }

    @Override
    public void setPath(String key, String dest) {
        entry(key).path = dest;
    }

    @Override
    public void setProgress(String key, int progress) {
        entry(key).progress = progress;
    }

    @Override
    public void setProgressWithStatus(String key, int progress, AudioCacheStatus status) {
        // Progress is stored before the status, so a listener reacting to the change already sees
        // the new progress.
        setProgress(key, progress);
        setStatus(key, status);
    }

    @Override
    public String createPath(String key) {
        // A uri holds characters a file name cannot, so its hash names the file; the extension
        // stays so that players can tell the format.
        String name = String.valueOf(Uri.parse(key).getLastPathSegment());
        // For a last segment of song.mp3, dot is 4 and the extension is .mp3, giving cacheDir plus
        // the hex of key.hashCode() plus .mp3; a segment without a dot, or a key with no path
        // segment, which String.valueOf turns into "null", gets no extension.
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        return new File(this.cacheDir, Integer.toHexString(key.hashCode()) + extension).getPath();
    }

    // Setters make the entry, since download() sets the status of a uri the map has not seen.
    private CacheItem entry(String key) {
        return this.items.computeIfAbsent(key, k -> new CacheItem());
    }
}
