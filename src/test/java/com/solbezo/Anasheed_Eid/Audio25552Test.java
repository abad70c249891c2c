package com.solbezo.Anasheed_Eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Audio25552Test {
    private HttpServer server;
    private ActivityController<Audio25552> controller;
    private Audio25552 screen;

    @Before
    public void start() throws Exception {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", exchange -> {
            byte[] body = "ID3 audio bytes".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        this.server.start();
        Host.install();
        this.controller = Robolectric.buildActivity(Audio25552.class).setup();
        this.screen = this.controller.get();
        // The cache file loads in the background; a download asked for before would be dropped.
        Host.runUntil(() -> !this.screen.cacheService.loading);
    }

    @After
    public void stop() {
        this.server.stop(0);
    }

    /** Points the first row at the test's server, as if the shipped playlist named it. */
    private AudioItem serveFirstRow() {
        AudioItem item = new AudioItem("Local", "http://127.0.0.1:" + this.server.getAddress().getPort() + "/a.mp3", false);
        this.screen.playlist = new Playlist(Arrays.asList(item, this.screen.playlist.get(3)));
        ((PlaylistAdapter) this.screen.getListAdapter()).setPlaylist(this.screen.playlist);
        return item;
    }

    private void tap(int position) {
        ListView list = this.screen.getListView();
        list.performItemClick(null, position, position);
        Host.run();
    }

    private String rowText(int position) {
        View row = this.screen.getListAdapter().getView(position, null, this.screen.getListView());
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void startShowsThePlaylist() {
        assertTrue(this.screen.audioServiceBound && this.screen.cacheServiceBound);
        assertEquals(4, this.screen.getListAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            System.out.println(rowText(i));
        }
        System.out.println("Player: " + this.screen.audioService.getState());
        assertEquals("Eid Nasheed 1 | NONE", rowText(0));
        assertEquals(PlayerState.Stopped, this.screen.audioService.getState());
    }

    @Test
    public void tapDownloadsThenPlaysFromTheCache() {
        AudioItem item = serveFirstRow();
        tap(0);
        Host.runUntil(() -> this.screen.audioService.isPlaying());
        String path = this.screen.cacheService.getPath(item.getLocation());
        assertEquals(path, this.screen.audioService.getCurrentSource());
        assertTrue(new File(path).exists());
        assertEquals("Local | DOWNLOADED", rowText(0));
        assertEquals("Local", ((TextView) this.screen.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void pauseShowsThePausedStateAndBlinks() {
        tap(3);
        assertTrue(this.screen.audioService.isPlaying());
        this.screen.findViewById(R.id.play).performClick();
        assertEquals(PlayerState.Paused, this.screen.audioService.getState());
        View paused = this.screen.findViewById(R.id.paused);
        int before = paused.getVisibility();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals(before, paused.getVisibility());
        this.screen.findViewById(R.id.play).performClick();
        assertTrue(this.screen.audioService.isPlaying());
        assertEquals(View.INVISIBLE, paused.getVisibility());
    }

    @Test
    public void seekBarFollowsPlaybackAndSeeksOnADrag() {
        AudioItem item = serveFirstRow();
        tap(0);
        Host.runUntil(() -> this.screen.audioService.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(this.screen.seekBar.getProgress() >= 2000);
        TextView time = this.screen.findViewById(R.id.time);
        assertEquals(Audio25552.formatTime(this.screen.seekBar.getProgress()), time.getText().toString());
        // A drag is a change from the user.
        shadowOf(this.screen.seekBar).getOnSeekBarChangeListener().onProgressChanged(this.screen.seekBar, 30000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, this.screen.audioService.getCurrentPosition());
        assertEquals("0:30", time.getText().toString());
    }

    @Test
    public void recreatingTheScreenBringsPlaybackBack() {
        tap(3);
        this.screen.audioService.pause();
        Bundle state = new Bundle();
        this.controller.saveInstanceState(state).pause().stop().destroy();
        Audio25552 next = Robolectric.buildActivity(Audio25552.class).setup(state).get();
        Host.run();
        assertEquals(PlayerState.Paused, next.audioService.getState());
        assertEquals(3, next.audioService.getCurrentIndex());
        assertEquals("Anasheed Radio", ((TextView) next.findViewById(R.id.status)).getText().toString());
    }
}
