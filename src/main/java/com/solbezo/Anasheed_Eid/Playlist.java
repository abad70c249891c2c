/*
 * Wraps the given list of tracks without copying it, and finds tracks by location, the same string
 * the cache and the download broadcasts use as key.
 */
package com.solbezo.Anasheed_Eid;

import java.util.List;

final class Playlist {
    private final List<AudioItem> items;

    Playlist(List<AudioItem> items) {
        this.items = items;
    }

    int size() {
        return this.items.size();
    }

    AudioItem get(int index) {
        return this.items.get(index);
    }

    /** Index of the track at location, or -1. */
    int indexOf(String location) {
        // Linear scan that returns the first match, so a location listed twice always resolves to
        // its first index.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).getLocation().equals(location)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when other holds the same tracks in the same order, so the service's list (and the
     * track it plays) can stand for this one.
     */
    boolean shouldReplaceWith(Playlist other) {
        // Only locations are compared; titles and stream flags may differ. For example [a, b]
        // matches [a, b] but not [b, a].
        if (other.size() != size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (!other.get(i).getLocation().equals(get(i).getLocation())) {
                return false;
            }
        }
        return true;
    }
}
