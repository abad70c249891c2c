/*
 * BaseAdapter over a Playlist that the screen can swap with setPlaylist. Each row takes its title
 * from the AudioItem and its second line from the screen's cacheService at draw time, so a redraw
 * after a cache broadcast shows the new status.
 */
package com.solbezo.Anasheed_Eid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the playlist: the title, and below it the track's status in the audio cache.
 */
final class PlaylistAdapter extends BaseAdapter {
    final Audio25552 audio;
    private Playlist playlist;

    PlaylistAdapter(Audio25552 audio, Playlist playlist) {
        this.audio = audio;
        this.playlist = playlist;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.playlist.size();
    }

    @Override
    public Object getItem(int position) {
        return this.playlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the playlist is swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both text views are overwritten below, so no stale
        // text survives.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        AudioItem item = this.playlist.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
        // Streams are never cached; without the cache service the status is unknown.
        AudioCacheService cache = this.audio.cacheService;
        ((TextView) row.findViewById(android.R.id.text2)).setText(
                item.isStream() || cache == null ? "" : cache.getStatus(item.getLocation()).name());
        return row;
    }
}
