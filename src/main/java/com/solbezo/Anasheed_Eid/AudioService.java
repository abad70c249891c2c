/*
 * Keeps one MediaPlayer from onCreate to onDestroy and drives it through play, pause, resume and
 * resetPlayback. Each of these sets state and then calls Audio25552.refreshStatus, so the screen
 * redraws from the getters. state is the only gate: pause acts only when Playing, resume only when
 * Paused, and position, duration and seekTo treat Stopped as nothing loaded. The playlist is only
 * stored here for the screen to read back. currentIndex and currentSource record what play last
 * started, and playMode decides looping.
 */
package com.solbezo.Anasheed_Eid;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays one track of the playlist at a time with a MediaPlayer. It outlives the screen, so the
 * playlist and the playing track are kept here, and every state change refreshes the screen.
 */
public class AudioService extends Service implements MediaPlayer.OnCompletionListener {
    private MediaPlayer player;
    private PlayerState state = PlayerState.Stopped;
    private Playlist playlist;
    /**
     * -1 until a track starts, and again after resetPlayback; onCompletion keeps it, so the
     * finished track is still known.
     */
    private int currentIndex = -1;
    private String currentSource = "";
    /**
     * Mode 1 loops the track; any other value plays it once.
     */
    private int playMode;

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    @Override
    public void onCreate() {
        this.player = new MediaPlayer();
        this.player.setOnCompletionListener(this);
    }

    @Override
    public void onDestroy() {
        this.player.release();
        this.state = PlayerState.Stopped;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.state = PlayerState.Stopped;
        Audio25552.refreshStatus();
    }

    PlayerState getState() {
        return this.state;
    }

    Playlist getPlaylist() {
        return this.playlist;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    int getCurrentIndex() {
        return this.currentIndex;
    }

    String getCurrentSource() {
        return this.currentSource;
    }

    /** Plays the track at index from source: its cached file, or the stream's location. */
    void play(int index, String source) {
        // reset returns the player to idle from any state, which setDataSource needs before a new
        // source.
        this.player.reset();
        try {
            this.player.setDataSource(source);
            // prepare blocks the calling thread until the source is ready.
            this.player.prepare();
            // Play mode 1 repeats the track.
            this.player.setLooping(this.playMode == 1);
            this.player.start();
            this.currentIndex = index;
            this.currentSource = source;
            this.state = PlayerState.Playing;
        } catch (IOException e) {
            this.state = PlayerState.Stopped;
        }
        Audio25552.refreshStatus();
    }

    void pause() {
        if (this.state == PlayerState.Playing) {
            this.player.pause();
            this.state = PlayerState.Paused;
            Audio25552.refreshStatus();
        }
    }

    void resume() {
        if (this.state == PlayerState.Paused) {
            this.player.start();
            this.state = PlayerState.Playing;
            Audio25552.refreshStatus();
        }
    }

    /** Stops playback and forgets the track, so the next play starts afresh. */
    void resetPlayback() {
        this.player.reset();
        this.state = PlayerState.Stopped;
        this.currentIndex = -1;
        this.currentSource = "";
        Audio25552.refreshStatus();
    }

    void setPlayMode(int mode) {
        this.playMode = mode;
        this.player.setLooping(mode == 1);
    }

    /** Position in ms, -1 with nothing loaded. */
    int getCurrentPosition() {
        return this.state == PlayerState.Stopped ? -1 : this.player.getCurrentPosition();
    }

    int getDuration() {
        return this.state == PlayerState.Stopped ? 0 : this.player.getDuration();
    }

    boolean isPlaying() {
        return this.state == PlayerState.Playing;
    }

    void seekTo(int ms) {
        if (this.state != PlayerState.Stopped) {
            this.player.seekTo(ms);
        }
    }
}
