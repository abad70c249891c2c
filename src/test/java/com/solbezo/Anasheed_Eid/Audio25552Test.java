/*
 * Robolectric tests that drive the real screen end to end against a local HttpServer, which serves
 * /7.html as a stream status page and every other path as a small audio file. Each test starts
 * from a fresh screen whose cache file has finished loading. Most tests replace the shipped
 * playlist with two rows that point at that server. Downloads and status reads go over real
 * sockets, so tests pass Host.runUntil a condition on the outcome rather than counting steps. The
 * hold flag and the gate semaphore let a test freeze an answer midway, to catch a download or task
 * in flight.
 */
package com.solbezo.Anasheed_Eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class Audio25552Test {
    private HttpServer server;
    private ActivityController<Audio25552> controller;
    private Audio25552 screen;
    // While hold is set, the server sends the start of each answer and waits for the gate.
    private volatile boolean hold;
    /**
     * Starts with no permits, so a held answer waits until the test releases one.
     */
    private final Semaphore gate = new Semaphore(0);

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which serveFirstRow reads back.
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", exchange -> {
            // /7.html is a stream server's status page; anything else is an audio file.
            boolean status = exchange.getRequestURI().getPath().equals("/7.html");
            byte[] body = (status ? "<html><body>3,1,10,100,5,128,Eid, Live</body></html>" : "ID3 audio bytes").getBytes();
            exchange.getResponseHeaders().set("Content-Type", status ? "text/html" : "audio/mpeg");
            // A length of 0 sends the body chunked, so the first four bytes can be flushed before
            // the rest.
            exchange.sendResponseHeaders(200, 0);
            // Four bytes go out first, so a reader has started on the body before a hold blocks
            // it.
            exchange.getResponseBody().write(body, 0, 4);
            exchange.getResponseBody().flush();
            if (this.hold) {
                this.gate.acquireUninterruptibly();
            }
            exchange.getResponseBody().write(body, 4, body.length - 4);
            exchange.close();
        });
        this.server.start();
        Host.install();
        // setup runs the screen through create, start and resume, which binds both services.
        this.controller = Robolectric.buildActivity(Audio25552.class).setup();
        this.screen = this.controller.get();
        // The cache file loads in the background; a download asked for before would be dropped.
        Host.runUntil(() -> !this.screen.cacheService.loading);
    }

    @After
    public void stop() {
        // Spare permits free any handler still waiting, so no handler thread is left blocked once
        // the test ends.
        this.gate.release(10);
        this.server.stop(0);
    }

    /** Points the rows at the test's server, as if the shipped playlist named it: a file, a stream. */
    private AudioItem serveFirstRow() {
        String server = "http://127.0.0.1:" + this.server.getAddress().getPort() + "/";
        // The stream row uses the server's root, so its status page is this same server's /7.html.
        AudioItem item = new AudioItem("Local", server + "a.mp3", false);
        this.screen.playlist = new Playlist(Arrays.asList(item, new AudioItem("Stream", server, true)));
        ((PlaylistAdapter) this.screen.getListAdapter()).setPlaylist(this.screen.playlist);
        return item;
    }

    private void tap(int position) {
        ListView list = this.screen.getListView();
        // Passing the position as the id too matches the adapter, whose ids are positions.
        list.performItemClick(null, position, position);
        Host.run();
    }

    private void contextMenu(int position, int id) {
        // The override supplies the row the menu was opened on, which the screen reads from
        // getMenuInfo.
        this.screen.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
        Host.run();
    }

    private String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private String rowText(int position) {
        View row = this.screen.getListAdapter().getView(position, null, this.screen.getListView());
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void startShowsThePlaylist() {
        assertTrue(this.screen.audioServiceBound && this.screen.cacheServiceBound);
        // Four rows come from the shipped playlist, since this test does not call serveFirstRow.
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
        // The tap starts a download with autoplay; playback begins only after DOWNLOADED reaches
        // CacheStatusReceiver.
        Host.runUntil(() -> this.screen.audioService.isPlaying());
        String path = this.screen.cacheService.getPath(item.getLocation());
        // Playing from the cached path, not the uri, shows the track came from the cache.
        assertEquals(path, this.screen.audioService.getCurrentSource());
        assertTrue(new File(path).exists());
        assertEquals("Local | DOWNLOADED", rowText(0));
        assertEquals("Local", ((TextView) this.screen.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void pauseShowsThePausedStateAndBlinks() {
        // Row 3 of the shipped playlist starts playing within the tap, with no download to wait
        // for.
        tap(3);
        assertTrue(this.screen.audioService.isPlaying());
        this.screen.findViewById(R.id.play).performClick();
        assertEquals(PlayerState.Paused, this.screen.audioService.getState());
        View paused = this.screen.findViewById(R.id.paused);
        int before = paused.getVisibility();
        // After 500 ms of looper time while paused, the indicator must be in the other visibility.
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
        // Three seconds of looper time must move the seek bar past two seconds.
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
        // The service outlives the destroyed screen, so the new screen must pick up the paused
        // track and its title.
        this.controller.saveInstanceState(state).pause().stop().destroy();
        Audio25552 next = Robolectric.buildActivity(Audio25552.class).setup(state).get();
        Host.run();
        assertEquals(PlayerState.Paused, next.audioService.getState());
        assertEquals(3, next.audioService.getCurrentIndex());
        assertEquals("Anasheed Radio", ((TextView) next.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void menusCancelAndDeleteDownloadsAndOpenTheStoreLinks() {
        String uri = serveFirstRow().getLocation();
        // With hold set, the download stalls after four bytes with status DOWNLOADING, which
        // leaves time to cancel it.
        this.hold = true;
        tap(0);
        Host.runUntil(() -> this.screen.cacheService.getStatus(uri) == AudioCacheStatus.DOWNLOADING);
        contextMenu(0, 2);
        // The released read finishes, then the loop sees the cancel and deletes the part file.
        this.gate.release();
        Host.runUntil(() -> this.screen.cacheService.getStatus(uri) == AudioCacheStatus.CANCELLED);
        assertFalse(new File(this.screen.cacheService.getPath(uri)).exists());

        this.hold = false;
        // A new request removes the uri from the cancelled set, so this download completes.
        tap(0);
        Host.runUntil(() -> this.screen.cacheService.isCached(uri));
        String path = this.screen.cacheService.getPath(uri);
        contextMenu(0, 3);
        Host.runUntil(() -> !this.screen.cacheService.isCached(uri));
        assertFalse(new File(path).exists());

        // Options items 1 and 2 open the app's details link and the developer link.
        shadowOf(this.screen).clickMenuItem(1);
        assertEquals("market://details?id=com.solbezo.Anasheed_Eid",
                shadowOf(this.screen).getNextStartedActivity().getDataString());
        shadowOf(this.screen).clickMenuItem(2);
        assertEquals("market://developer?id=solbezo", shadowOf(this.screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void trackInfoShowsTagsOfACachedFileOrTheErrorToast() {
        String uri = serveFirstRow().getLocation();
        tap(0);
        Host.runUntil(() -> this.screen.cacheService.isCached(uri));
        // Robolectric reads no tags from a file: it is told what the opened file holds.
        DataSource.setFileDescriptorTransform((fd, offset) -> "cached");
        ShadowMediaMetadataRetriever.addMetadata("cached", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
        ShadowMediaMetadataRetriever.addMetadata("cached", MediaMetadataRetriever.METADATA_KEY_YEAR, "2020");
        contextMenu(0, 1);
        Host.runUntil(() -> this.screen.metadataShown);
        assertEquals("Artist", dialogText(R.id.metadata_artist));
        assertEquals("2020", dialogText(R.id.metadata_year));
        assertEquals(uri, dialogText(R.id.metadata_location));

        // The entry still says cached but the file is gone, so the info action gives the error
        // toast.
        new File(this.screen.cacheService.getPath(uri)).delete();
        contextMenu(0, 1);
        assertEquals(this.screen.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoShowsAStreamsStatusOrTitleAndLocationOnly() {
        serveFirstRow();
        contextMenu(1, 1);
        Host.runUntil(() -> this.screen.metadataShown);
        // The stream's title is followed by a blank line and then the song from the status page.
        assertEquals("Stream\n\nEid, Live", dialogText(R.id.metadata_title));
        assertEquals("Stream online\nListeners: 3 (5 unique)\nPeak listeners: 10\nMax listeners: 100\nBitrate: 128 kbps",
                dialogText(R.id.metadata_stream_info));

        // Reset, so the next assertion proves that the file row sets it again.
        this.screen.metadataShown = false;
        // Row 0 was never downloaded here, so the dialog shows at once with only the title and
        // location.
        contextMenu(0, 1);
        assertTrue(this.screen.metadataShown);
        assertEquals("Local", dialogText(R.id.metadata_title));
        assertEquals("", dialogText(R.id.metadata_stream_info));
    }

    @Test
    public void cancellingTheLoadingDialogCancelsTheTask() {
        serveFirstRow();
        // The held status page keeps the task running while its loading dialog is cancelled.
        this.hold = true;
        contextMenu(1, 1);
        AsyncTask task = this.screen.metadataTask;
        ShadowDialog.getLatestDialog().cancel();
        Host.run();
        assertTrue(task.isCancelled());
        assertEquals(null, this.screen.metadataTask);
        this.gate.release();
        Host.runUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // The cancelled task reached FINISHED but delivered nothing, so no dialog was shown.
        assertFalse(this.screen.metadataShown);
    }
}
