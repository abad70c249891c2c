/*
 * Runs the app's main screen: it loads the playlist from playlist.xml, starts and binds the player
 * and cache services, and turns row clicks into streams that play at once or files handed to the
 * cache for download. Helper classes get the activity itself and reach back through its
 * package-private fields and final methods. The static current field lets refreshStatus redraw
 * whichever screen is live. Playback position and the track info contents are saved in
 * onSaveInstanceState and read back in onCreate, and onDestroy undoes every registration and
 * binding that onCreate makes.
 */
package com.solbezo.Anasheed_Eid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The launcher screen: the playlist, the player controls and the track info dialog. It binds the
 * player service and the cache service, and joins every piece that works for it.
 */
public class Audio25552 extends ListActivity implements View.OnClickListener {
    /** The live screen, which refreshStatus updates; null when there is none. */
    private static Audio25552 current;
    /** 0 plays a track once, 1 repeats it. */
    private static int playMode;

    /**
     * Null while unbound; updatePlayControls then treats the player as Stopped.
     */
    AudioService audioService;
    /**
     * Checked in onDestroy so that only a bound connection is unbound.
     */
    boolean audioServiceBound;
    /**
     * Null while unbound or after clearCacheService; file clicks, cancel and delete then do
     * nothing.
     */
    AudioCacheService cacheService;
    boolean cacheServiceBound;
    Playlist playlist;
    /** Set when the screen is recreated during playback; restorePlayback then brings it back. */
    boolean resumePlayback;
    SeekBar seekBar;
    ProgressUpdater progressUpdater;
    View blinkView;
    boolean blinkVisible;
    boolean metadataShown;
    /**
     * Holds whichever of StreamInfoTask or MetadataLoadTask showTrackInfo started last;
     * clearMetadataTask drops it.
     */
    AsyncTask metadataTask;
    /**
     * The six track info fields, saved as one array in this order by onSaveInstanceState and read
     * back in the same order by onCreate.
     */
    String metadataTitle = "";
    String metadataArtist = "";
    String metadataAlbum = "";
    String metadataYear = "";
    String metadataStreamInfo = "";
    String metadataLocation = "";
    /**
     * Dialog scroll offset, used only while the dialog's view does not exist yet; once it does,
     * the view's own scroll is saved.
     */
    int metadataScrollY;

    /**
     * Main-thread handler for the paused-label blink and for posted track info results.
     */
    private final Handler handler = new Handler();
    private final AudioServiceConnection audioConnection = new AudioServiceConnection(this);
    private final CacheServiceConnection cacheConnection = new CacheServiceConnection(this);
    private final CacheStatusReceiver cacheReceiver = new CacheStatusReceiver(this);
    private final AdFallbackManager adManager = new AdFallbackManager();
    private final BlinkRunnable blinkRunnable = new BlinkRunnable(this);
    /**
     * Runs showPausedState again, which keeps the blink going for as long as the player stays
     * paused.
     */
    private final Runnable pausedStateUpdater = new Runnable() {
        @Override
        public void run() {
            showPausedState();
        }
    };
    /**
     * Fades the status title in over 500 ms, the duration set in onCreate, whenever a track
     * starts.
     */
    private final Animation fadeIn = new AlphaAnimation(0f, 1f);
    private TextView statusView;
    private TextView timeView;
    private Button playButton;
    /**
     * Content view of the track info dialog; null until onCreateDialog first builds it.
     */
    private View metadataView;
    /**
     * Open descriptor of the cached file whose tags are being read; closed before the next lookup
     * and in onDestroy.
     */
    private AssetFileDescriptor metadataSource;
    /**
     * Player snapshot read from the saved state; restorePlayback applies it.
     */
    private int resumeIndex;
    private String resumeSource;
    private int resumePosition;
    private boolean resumePaused;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.main);
        this.statusView = findViewById(R.id.status);
        this.timeView = findViewById(R.id.time);
        this.playButton = findViewById(R.id.play);
        this.blinkView = findViewById(R.id.paused);
        this.seekBar = findViewById(R.id.seekbar);
        this.progressUpdater = new ProgressUpdater(this);
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        this.playButton.setOnClickListener(this);
        this.fadeIn.setDuration(500);
        // From here on refreshStatus reaches this screen; onDestroy gives it up.
        current = this;

        try {
            // A missing or malformed playlist leaves an empty list instead of failing the screen.
            this.playlist = new PlaylistParser().parse(getAssets().open("playlist.xml"));
        } catch (IOException | XmlPullParserException e) {
            this.playlist = new Playlist(new ArrayList<AudioItem>());
        }
        setListAdapter(new PlaylistAdapter(this, this.playlist));
        // A long press on a row opens the track info, cancel download and delete menu.
        registerForContextMenu(getListView());

        // state is non-null only when the screen is recreated; absent keys read as false, 0 or
        // null, so resumePlayback stays false when nothing was playing.
        if (state != null) {
            this.resumePlayback = state.getBoolean("resumePlayback");
            this.resumeIndex = state.getInt("resumeIndex");
            this.resumeSource = state.getString("resumeSource");
            this.resumePosition = state.getInt("resumePosition");
            this.resumePaused = state.getBoolean("resumePaused");
            this.metadataShown = state.getBoolean("metadataShown");
            this.metadataScrollY = state.getInt("metadataScrollY");
            // Six strings, in the order onSaveInstanceState writes them.
            String[] metadata = state.getStringArray("metadata");
            this.metadataTitle = metadata[0];
            this.metadataArtist = metadata[1];
            this.metadataAlbum = metadata[2];
            this.metadataYear = metadata[3];
            this.metadataStreamInfo = metadata[4];
            this.metadataLocation = metadata[5];
        }

        IntentFilter filter = new IntentFilter();
        // The seven cache actions cover download progress, deletion, status changes and load
        // results, each prefixed with the AudioCache broadcast name.
        for (String action : new String[] {"DOWNLOADING", "DOWNLOADED", "ALREADY_IN_CACHE", "DELETED",
                "STATUS_CHANGE", "LOADED", "ERROR"}) {
            filter.addAction("com.solbezo.Anasheed_Eid.AudioCache.broadcast." + action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
        registerReceiver(this.cacheReceiver, filter, RECEIVER_NOT_EXPORTED);

        // Started as well as bound, so that playback and the cache outlive the screen.
        startService(new Intent(this, AudioService.class));
        startService(new Intent(this, AudioCacheService.class).setAction("com.solbezo.Anasheed_Eid.AudioCache.action.START"));
        // Binding hands over the service objects through the two connections; until then
        // audioService and cacheService are null.
        bindService(new Intent(this, AudioService.class), this.audioConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, BIND_AUTO_CREATE);

        // The static call goes to AdFallbackManager itself, while this screen's instance is asked
        // to fill ad_layout.
        AdFallbackManager.onCreate(this);
        this.adManager.requestNextNetwork(findViewById(R.id.ad_layout));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdFallbackManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdFallbackManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdFallbackManager.onStop();
    }

    @Override
    protected void onDestroy() {
        AdFallbackManager.onDestroy(this);
        // Pending blink and progress callbacks are removed first, so none of them runs against a
        // screen that is being torn down.
        this.handler.removeCallbacks(this.pausedStateUpdater);
        this.seekBar.removeCallbacks(this.progressUpdater);
        // Undoes the registration made in onCreate.
        unregisterReceiver(this.cacheReceiver);
        // The bound flags guard unbindService, which throws for a connection that is not bound.
        if (this.audioServiceBound) {
            unbindService(this.audioConnection);
        }
        if (this.cacheServiceBound) {
            unbindService(this.cacheConnection);
        }
        closeMetadataSource();
        // Cleared only while it still points here, so a newer screen that has already taken
        // current keeps it.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Playback is recorded only while playing or paused; a stopped or unbound player leaves no
        // resume keys.
        if (this.audioService != null && this.audioService.getState() != PlayerState.Stopped) {
            state.putBoolean("resumePlayback", true);
            state.putInt("resumeIndex", this.audioService.getCurrentIndex());
            state.putString("resumeSource", this.audioService.getCurrentSource());
            state.putInt("resumePosition", this.audioService.getCurrentPosition());
            state.putBoolean("resumePaused", this.audioService.getState() == PlayerState.Paused);
        }
        state.putBoolean("metadataShown", this.metadataShown);
        // The live dialog view's scroll is preferred; without that view, the value restored
        // earlier is carried forward.
        state.putInt("metadataScrollY", this.metadataView != null ? this.metadataView.getScrollY() : this.metadataScrollY);
        state.putStringArray("metadata", new String[] {this.metadataTitle, this.metadataArtist,
                this.metadataAlbum, this.metadataYear, this.metadataStreamInfo, this.metadataLocation});
    }

    // ***** Player *****

    static void refreshStatus() {
        // Static, so code without a reference to the screen can ask for a redraw; with no live
        // screen it does nothing.
        if (current != null) {
            current.updateControls();
        }
    }

    static int getPlayMode() {
        return playMode;
    }

    static String formatTime(int ms) {
        // Minutes do not wrap at the hour: 125000 ms gives 2:05 and 3725000 ms gives 62:05.
        // Locale.US keeps ASCII digits in every locale.
        return String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    final void onAudioServiceBound() {
        // Shows the position of a track that kept playing while the screen was away.
        this.seekBar.post(this.progressUpdater);
    }

    final void restorePlayback() {
        // The service was reset when the playlist was settled, so the saved track plays again
        // from where it was.
        this.resumePlayback = false;
        // resumePlayback is cleared first so the snapshot is applied at most once; a track saved
        // while paused is started, moved to its position, then paused again.
        this.audioService.play(this.resumeIndex, this.resumeSource);
        this.audioService.seekTo(this.resumePosition);
        if (this.resumePaused) {
            this.audioService.pause();
        }
    }

    final void playTrack(int index, String source) {
        // Without a bound player the request is dropped.
        if (this.audioService != null) {
            this.audioService.play(index, source);
            this.statusView.post(new AnimationStarter(this.statusView, this.fadeIn));
        }
    }

    final void showPausedState() {
        // Blinks the paused label every half second while the player stays paused.
        this.handler.removeCallbacks(this.pausedStateUpdater);
        if (this.audioService != null && this.audioService.getState() == PlayerState.Paused) {
            this.blinkRunnable.run();
            // Reposting while paused forms a loop that ends on the first run that finds the player
            // not paused.
            this.handler.postDelayed(this.pausedStateUpdater, 500);
        } else {
            // Not paused: the label is hidden and nothing is reposted.
            this.blinkView.setVisibility(View.INVISIBLE);
        }
    }

    final void updatePlayControls() {
        // An unbound service counts as Stopped, so the controls show that nothing is playing.
        PlayerState state = this.audioService != null ? this.audioService.getState() : PlayerState.Stopped;
        // Play/pause works only while a track is current.
        this.playButton.setEnabled(state != PlayerState.Stopped);
        this.playButton.setText(state == PlayerState.Playing ? R.string.pause : R.string.play);
        // Stopped shows no title; otherwise the title comes from the playlist at the player's
        // current index.
        this.statusView.setText(state == PlayerState.Stopped ? ""
                : this.playlist.get(this.audioService.getCurrentIndex()).getTitle());
        if (state == PlayerState.Playing) {
            // The bar's max becomes the track's duration, and the updater is removed before it is
            // reposted, so only one copy runs.
            this.seekBar.setMax(this.audioService.getDuration());
            this.seekBar.removeCallbacks(this.progressUpdater);
            this.seekBar.post(this.progressUpdater);
        }
        showPausedState();
    }

    final void updateControls() {
        ((PlaylistAdapter) getListAdapter()).notifyDataSetChanged();
        updatePlayControls();
    }

    final void clearCacheService() {
        // The list is redrawn once the cache service is gone.
        this.cacheService = null;
        ((PlaylistAdapter) getListAdapter()).notifyDataSetChanged();
    }

    final void setTimeText(String text) {
        this.timeView.setText(text);
    }

    final boolean isSeekable() {
        // Streams have no position to seek to.
        return this.audioService != null && this.audioService.getState() != PlayerState.Stopped
                && !this.playlist.get(this.audioService.getCurrentIndex()).isStream();
    }

    @Override
    public void onClick(View v) {
        // Toggles: a playing track is paused, and anything else is resumed.
        if (this.audioService.isPlaying()) {
            this.audioService.pause();
        } else {
            this.audioService.resume();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A stream plays at once; a file is downloaded into the cache first and plays from there.
        AudioItem item = this.playlist.get(position);
        if (item.isStream()) {
            playTrack(position, item.getLocation());
        } else if (this.cacheService != null) {
            this.cacheService.download(item.getLocation(), false, true);
        }
    }

    // ***** Menus *****

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 are matched in onOptionsItemSelected.
        menu.add(0, 1, 0, R.string.rate_app);
        menu.add(0, 2, 0, R.string.more_apps);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id hands the activity to runIntent of its own class; any other id is still reported
        // as handled.
        if (item.getItemId() == 1) {
            new Market9928().runIntent(this);
        } else if (item.getItemId() == 2) {
            new Market9929().runIntent(this);
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Ids 1 to 3 are matched in onContextItemSelected, and every row gets all three.
        menu.add(0, 1, 0, R.string.track_info);
        menu.add(0, 2, 0, R.string.cancel_download);
        menu.add(0, 3, 0, R.string.delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The long-pressed list position indexes the playlist directly.
        AudioItem item = this.playlist.get(((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).position);
        if (menuItem.getItemId() == 1) {
            showTrackInfo(item);
        } else if (this.cacheService != null && menuItem.getItemId() == 2) {
            this.cacheService.cancel(item.getLocation());
        } else if (this.cacheService != null && menuItem.getItemId() == 3) {
            this.cacheService.delete(item.getLocation());
        }
        return true;
    }

    // ***** Track info *****

    final void showTrackInfo(AudioItem item) {
        // A descriptor left from an earlier lookup is closed before a new one may be opened.
        closeMetadataSource();
        if (item.isStream()) {
            // Dialog 3 is the loading dialog; it is up before the stream query starts.
            showDialog(3);
            this.metadataTask = new StreamInfoTask(new StreamInfoCallback(this, item));
            this.metadataTask.execute(item.getLocation());
        } else if (this.cacheService != null && this.cacheService.isCached(item.getLocation())) {
            try {
                // The whole cached file is opened read-only, from offset 0 with unknown length,
                // and kept in metadataSource so it can be closed later.
                this.metadataSource = new AssetFileDescriptor(ParcelFileDescriptor.open(
                        new File(this.cacheService.getPath(item.getLocation())), ParcelFileDescriptor.MODE_READ_ONLY),
                        0, AssetFileDescriptor.UNKNOWN_LENGTH);
            } catch (FileNotFoundException e) {
                // A file the cache lists as cached but that is gone produces an error instead, and
                // no loading dialog appears.
                this.handler.post(new TrackInfoErrorRunnable(this));
                return;
            }
            showDialog(3);
            this.metadataTask = new MetadataLoadTask(new MetadataCallback(this, item));
            this.metadataTask.execute(new AssetFileDescriptor[] {this.metadataSource});
        } else {
            // Neither tags nor a server to ask: title and location only.
            this.handler.post(new ResetDisplayRunnable(this, item));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity creates a managed dialog once per id and reuses it, so the view is kept in
        // metadataView for updateMetadataViews to refill.
        if (id == 2) {
            this.metadataView = getLayoutInflater().inflate(R.layout.metadata, null);
            updateMetadataViews();
            // After recreation the restored dialog scrolls back to where it was.
            this.metadataView.post(new ScrollToRunnable(this, (ScrollView) this.metadataView));
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info)
                    .setView(this.metadataView)
                    .setPositiveButton(R.string.ok, new ClickFlagListener(this))
                    .setOnCancelListener(new CancelFlagListener(this))
                    .create();
        } else if (id == 3) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
            // Cancelling the loading dialog is handled by CancelTaskListener.
            dialog.setOnCancelListener(new CancelTaskListener(this));
            return dialog;
        }
        // Any other id gets no dialog.
        return null;
    }

    final void updateMetadataViews() {
        // Before the dialog is first built there is no view; onCreateDialog calls this once the
        // view exists.
        if (this.metadataView != null) {
            ((TextView) this.metadataView.findViewById(R.id.metadata_title)).setText(this.metadataTitle);
            ((TextView) this.metadataView.findViewById(R.id.metadata_artist)).setText(this.metadataArtist);
            ((TextView) this.metadataView.findViewById(R.id.metadata_album)).setText(this.metadataAlbum);
            ((TextView) this.metadataView.findViewById(R.id.metadata_year)).setText(this.metadataYear);
            ((TextView) this.metadataView.findViewById(R.id.metadata_stream_info)).setText(this.metadataStreamInfo);
            ((TextView) this.metadataView.findViewById(R.id.metadata_location)).setText(this.metadataLocation);
        }
    }

    final void closeMetadataSource() {
        if (this.metadataSource != null) {
            try {
                this.metadataSource.close();
            } catch (IOException e) {
                // Nothing more can be done with a descriptor that will not close.
            }
            // Nulled even when close fails, so the next call does not try the same descriptor
            // again.
            this.metadataSource = null;
        }
    }

    final void clearMetadataTask() {
        this.metadataTask = null;
    }
}
