/*
 * Keeps an audio download cache keyed by source URI and lets it be saved to and loaded from a
 * file. AudioCacheStore calls go to an inner AudioCacheMap while it exists, and return neutral
 * defaults after onDestroy clears it. Actions sent to onStartCommand, or direct calls from bound
 * clients, hand the actual downloading, saving and loading to the FileDownloader, AudioCacheSaver
 * and AudioCacheLoader services through startService. Their replies come back through broadcast
 * receivers that onCreate registers and onDestroy removes, and the broadcast helpers announce
 * results as AudioCache broadcasts. The saving and loading fields record the last handed-off file
 * name, so a repeated request for the same name is skipped.
 */
package com.solbezo.Anasheed_Eid;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements AudioCacheStore {

    private final Handler handler = new Handler();
    /**
     * Each receiver is created and registered once in onCreate behind a null check, then
     * unregistered and nulled in onDestroy.
     */
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    /**
     * Every AudioCacheStore method delegates here. onDestroy sets it to null, after which reads
     * return defaults and writes are dropped instead of throwing.
     */
    AudioCacheStore cache = new AudioCacheMap();
    /**
     * saving and savingFileName are set when a save is handed to AudioCacheSaver. While
     * savingFileName holds a name, saveCache refuses another save to that same name.
     */
    boolean saving;
    String savingFileName;
    boolean loading;
    String loadingFileName;
    /**
     * An empty string means nothing is pending. request tests pendingSaveFileName, and load clears
     * pendingLoadFileName once it starts loading that name.
     */
    String pendingSaveFileName = "";
    String pendingLoadFileName = "";
    /**
     * Only stored by setListener; the inner map is given a ServiceCacheListener in onCreate
     * instead.
     */
    AudioCacheListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder built around this service, so bound clients can reach
        // the public methods directly.
        return new LocalBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

    @Override
    public void onCreate() {
        // A missing map, or the AudioCacheMap.NULL value, is replaced by a fresh map so the
        // listener below is attached to a real map.
        if (this.cache == null || this.cache == AudioCacheMap.NULL) {
            this.cache = new AudioCacheMap();
        }
        // Changes reported by the map are routed back into this service through
        // ServiceCacheListener.
        this.cache.setListener(new ServiceCacheListener(this));

        if (this.downloaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.solbezo.Anasheed_Eid.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.solbezo.Anasheed_Eid.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.solbezo.Anasheed_Eid.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.solbezo.Anasheed_Eid.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            this.downloaderReceiver = new FileDownloaderReceiver(this);
            if (this.downloaderReceiver != null) {
                // The actions in this filter cover completion, progress, cancellation and error
                // from the downloader.
                registerAppReceiver(this.downloaderReceiver, filter);
            }
        }
        if (this.saverReceiver == null) {
            IntentFilter filter = new IntentFilter("com.solbezo.Anasheed_Eid.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.solbezo.Anasheed_Eid.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.solbezo.Anasheed_Eid.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            this.saverReceiver = new AudioCacheSaverReceiver(this);
            if (this.saverReceiver != null) {
                registerAppReceiver(this.saverReceiver, filter);
                // The saving state is reset only when a saver receiver is newly registered here.
                this.saving = false;
                this.savingFileName = "";
            }
        }
        if (this.loaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.solbezo.Anasheed_Eid.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.solbezo.Anasheed_Eid.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.solbezo.Anasheed_Eid.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            this.loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (this.loaderReceiver != null) {
                registerAppReceiver(this.loaderReceiver, filter);
                this.loading = false;
                this.loadingFileName = "";
            }
        }
    }

    /**
     * Dispatches on the intent action; START and SET_ITEM do nothing beyond making sure the
     * service is running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;

        action = intent.getAction();
        if (action.equals("com.solbezo.Anasheed_Eid.AudioCache.action.START"))
        {
            // NO-OP
        }
        else if (action.equals("com.solbezo.Anasheed_Eid.AudioCache.action.SAVE_CACHE")) {
            String fileName = intent.getStringExtra("com.solbezo.Anasheed_Eid.extra.FILENAME");
            if (fileName == null || fileName.length() == 0) {
                // A missing or empty FILENAME extra falls back to the default file. For example,
                // SAVE_CACHE sent with no extra saves to com.solbezo.Anasheed_Eid_cache.dat.
                fileName = "com.solbezo.Anasheed_Eid_cache.dat";
            }
            saveCache(fileName);
        }
        else if (action.equals("com.solbezo.Anasheed_Eid.AudioCache.action.LOAD_CACHE")) {
            String fileName = intent.getStringExtra("com.solbezo.Anasheed_Eid.extra.FILENAME");
            if (fileName == null || fileName.length() == 0) {
                fileName = "com.solbezo.Anasheed_Eid_cache.dat";
            }
            load(fileName);
        }
        else if (action.equals("com.solbezo.Anasheed_Eid.AudioCache.action.SET_ITEM")) {
            // NO-OP
        }

        else if (action.equals("com.solbezo.Anasheed_Eid.AudioCache.action.DOWNLOAD")) {
            String fromUri = intent.getStringExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI");
            // Both flags default to false when absent, so a bare DOWNLOAD reuses an existing
            // cached file and does not request autoplay.
            boolean overwrite = intent.getBooleanExtra("com.solbezo.Anasheed_Eid.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.solbezo.Anasheed_Eid.extra.AUTOPLAY", false);

            download(fromUri,  overwrite,  autoplay);
        }
        else if (action.equals("com.solbezo.Anasheed_Eid.AudioCache.action.DELETE")) {
            String fromUri = intent.getStringExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI");
            delete(fromUri);
        }

        // With START_NOT_STICKY the system does not recreate the service to redeliver this intent
        // if the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (this.downloaderReceiver != null) {
            unregisterReceiver(this.downloaderReceiver);
            this.downloaderReceiver = null;
        }
        if (this.saverReceiver != null) {
            unregisterReceiver(this.saverReceiver);
            this.saverReceiver = null;
            // Clearing savingFileName here keeps the same-name guard in saveCache from skipping
            // the final save below.
            this.saving = false;
            this.savingFileName = "";
        }
        if (this.loaderReceiver != null) {
            unregisterReceiver(this.loaderReceiver);
            this.loaderReceiver = null;
            this.loading = false;
            this.loadingFileName = "";
        }
        // Must run before cache is nulled, because saveCache does nothing without a cache; it also
        // does nothing when pendingSaveFileName is empty.
        saveCache(pendingSaveFileName);
        if (this.cache != null) {
            this.cache.setListener(null);
        }
        // From here on every AudioCacheStore method below takes its default branch.
        this.cache = null;
    }
    
    // ***** AudioCacheStore *****

    @Override
    public final void setListener(AudioCacheListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean contains(String key) {
        // Each delegate checks for null because onDestroy clears cache. Reads then return false,
        // "", CacheItem.empty() or NONE.
        return this.cache != null ? this.cache.contains(key) : false;
    }

    @Override
    public final String getCacheDirPath() {
        return this.cache != null ? this.cache.getCacheDirPath() : "";
     }

    @Override
    public final CacheItem getItem(String key) {
        return this.cache != null ? this.cache.getItem(key) : CacheItem.empty();
    }

    @Override
    public final boolean isCached(String key) {
        return this.cache != null ? this.cache.isCached(key) : false;
    }

    @Override
    public final String getPath(String key) {
        return this.cache != null ? this.cache.getPath(key) : "";
    }

    @Override
    public final String getFileName(String key) {
        return this.cache != null ? this.cache.getFileName(key) : "";
    }

    @Override
    public final AudioCacheStatus getStatus(String key) {
        return this.cache != null ? this.cache.getStatus(key) : AudioCacheStatus.NONE;
    }

    @Override
    public final void setStatus(String key, AudioCacheStatus status) {
        // Writes are silently dropped once the cache is gone.
        if (this.cache != null) {
            this.cache.setStatus(key,  status);
        }
    }

    @Override
    public final void setCached(String key, boolean value) {
        if (this.cache != null) {
            this.cache.setCached(key,  value);
        }
    }

    @Override
    public final void setPath(String key, String dest) {
        if (this.cache != null) {
            this.cache.setPath(key, dest);
        }
    }

    @Override
    public final void setProgress(String key, int progress) {
        if (this.cache != null) {
            this.cache.setProgress(key, progress);
        }
    }

    @Override
    public final void setProgressWithStatus(String key, int progress, AudioCacheStatus status) {
        if (this.cache != null) {
            this.cache.setProgressWithStatus(key, progress, status);
        }
    }


    @Override
    public final String createPath(String key) {
        return this.cache != null ? this.cache.createPath(key) : "";
    }

    // ***** Public API ******

    public final void request(String fileName) {
        // With no save pending, the file is loaded at once. If a different file is pending save,
        // the requested name is kept in pendingLoadFileName and that save is started first. For
        // example, with pendingSaveFileName "a.dat", request("b.dat") stores "b.dat" and saves
        // "a.dat". If the name matches the pending save, any pending load is cleared.
        if (fileName == null || fileName.length() <= 0) {
            // NO-OP
        }
        else if (this.pendingSaveFileName == null || this.pendingSaveFileName.length() == 0) {
            load(fileName);
        }
        else if (!fileName.equals(this.pendingSaveFileName)) {
            this.pendingLoadFileName = fileName;
            saveCache(this.pendingSaveFileName);
        }
        else {
            this.pendingLoadFileName = "";
        }
    }

    public final void cancel(String fromUri) {
        if (this.cache == null || fromUri == null || fromUri.length() <= 0) {
            // NO-OP
        }
        else {
            AudioCacheStatus status = this.cache.getStatus(fromUri);
            // A cancel is sent to FileDownloader only for entries in DOWNLOADING; QUEUED or any
            // other status is left unchanged.
            if (status == AudioCacheStatus.DOWNLOADING) {
                Intent intent = new Intent(this, FileDownloader.class);
                intent.setAction("com.solbezo.Anasheed_Eid.FileDownloader.action.CANCEL");
                intent.putExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI", fromUri);
                startService(intent);
            }
        }
    }

    public final boolean delete(String fromUri) {
        // Returns true as soon as the entry passes the checks, before any file work finishes. With
        // no cache, a blank URI, no connectivity or an entry that is not cached, it stays false.
        boolean result = false;

        if (this.cache == null
        ||  fromUri == null
        ||  fromUri.length() <= 0
        ||  (!ConnectivityUtil.isAvailable())
        ||  (!this.cache.isCached(fromUri))) {
            // NO-OP
        }
        else {
            result = true;
            String toPath = this.cache.getPath(fromUri);
            // An empty stored path still returns true but changes nothing.
            if (toPath != null && toPath.length() > 0) {
                File file = new File(toPath);
                if (file.exists()) {
                    // An existing file is passed to an asynchronous FileExistsTask, whose
                    // CacheReadyCallback receives the key and the path. A file already gone only
                    // has its entry marked not cached and READY.
                    new FileExistsTask(new CacheReadyCallback(this, fromUri, toPath)).execute(new String[] {toPath});
                }
                else {
                    this.cache.setCached(fromUri, false);
                    this.cache.setStatus(fromUri, AudioCacheStatus.READY);
                }
            }
        }
        return result;
    }

    public final boolean download(String fromUri, boolean overwrite, boolean autoplay) {
        // Without overwrite, a cached entry whose file still exists is marked READY and announced
        // with ALREADY_IN_CACHE, returning true with no network use. Otherwise, if connectivity is
        // available, the entry is queued and FileDownloader is started.
        boolean result = false;

        String toPath = null;
        if (this.cache == null || fromUri == null || fromUri.length() <= 0) {
            return result;
        }
        else if (!overwrite && this.cache.isCached(fromUri)) {
            toPath = this.cache.getPath(fromUri);
            File file = new File(toPath);
            // A cached entry whose file has vanished leaves result false and falls through to a
            // new download. For example, with overwrite false and the file deleted, a fresh path
            // comes from createPath.
            if (file.exists()) {
                this.cache.setStatus(fromUri, AudioCacheStatus.READY);
                Intent intent = new Intent();
                intent.setAction("com.solbezo.Anasheed_Eid.AudioCache.broadcast.ALREADY_IN_CACHE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI", fromUri);
                intent.putExtra("com.solbezo.Anasheed_Eid.extra.TO_PATH", toPath);
                intent.putExtra("com.solbezo.Anasheed_Eid.extra.AUTOPLAY", autoplay);
                sendBroadcast(intent);

                result = true;
            }
        }

        if (result == false) {
            // Without connectivity, result stays false and the entry keeps whatever status it had.
            if (!ConnectivityUtil.isAvailable()) {
                // no wifi, no internet, so we're basically done
            } else {
                this.cache.setStatus(fromUri, AudioCacheStatus.QUEUED);

                // ensure cache directory exists
                File dir = new File(this.cache.getCacheDirPath());
                // The result of mkdirs is ignored; it also returns false when the directory
                // already exists.
                dir.mkdirs();

                toPath = this.cache.createPath(fromUri);
                // The new path is stored before the intent is built, so TO_PATH is read back from
                // the map.
                this.cache.setPath(fromUri, toPath);

                Intent intent = new Intent(this, FileDownloader.class);
                intent.putExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI", fromUri);
                intent.putExtra("com.solbezo.Anasheed_Eid.extra.TO_PATH", this.cache.getPath(fromUri));
                intent.putExtra("com.solbezo.Anasheed_Eid.extra.ACCEPT_HEADER", "audio/*");
                intent.putExtra("com.solbezo.Anasheed_Eid.extra.AUTOPLAY", autoplay);
                // The downloader always receives OVERWRITE false. The caller's overwrite flag only
                // decides whether the cached copy above is bypassed.
                intent.putExtra("com.solbezo.Anasheed_Eid.extra.OVERWRITE", false);

                ArrayList<String> mimeTypes = new ArrayList<String>();
                mimeTypes.add("text/html");
                intent.putStringArrayListExtra("com.solbezo.Anasheed_Eid.extra.UNACCEPTABLE_MIME_TYPES", mimeTypes);

                startService(intent);

                result = true;
            }
        }

        return result;
    }

    // ***** Private API *****

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 (TIRAMISU) and later the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // only this app's broadcasts reach it; earlier versions lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Package-private so code outside this class in the package can start a load. A name equal to
     * loadingFileName is skipped, so repeated requests for the load in progress start only one
     * AudioCacheLoader.
     */
    final void load(String fileName) {
        if (fileName == null || fileName.length() <= 0) {
            // NO-OP
        }
        else if (this.cache != null && (!fileName.equals(this.loadingFileName))) {
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra("com.solbezo.Anasheed_Eid.extra.FILENAME", fileName);

            this.loading = true;
            this.loadingFileName = fileName;
            startService(intent);

            // This clears the load that request deferred behind a save, once that load actually
            // starts.
            if (fileName.equals(this.pendingLoadFileName)) {
                this.pendingLoadFileName = "";
            }
        }
    }

    private void saveCache(String fileName) {
        if (fileName == null || fileName.length() <= 0) {
            // NO-OP
        }
        else if (this.cache != null && (!fileName.equals(this.savingFileName))) {
            Intent intent = new Intent(this, AudioCacheSaver.class);
            // The cast holds because cache is only ever assigned a new AudioCacheMap or null, and
            // null is excluded above. The whole map travels to AudioCacheSaver as an intent extra.
            intent.putExtra("com.solbezo.Anasheed_Eid.extra.AUDIO_CACHE", (AudioCacheMap)this.cache);
            intent.putExtra("com.solbezo.Anasheed_Eid.extra.FILENAME", fileName);

            this.saving = true;
            this.savingFileName = fileName;
            startService(intent);
        }
    }

    final void broadcastCancelled(String fileName) {
        // The broadcast helpers send implicit intents with CATEGORY_DEFAULT and no component set;
        // receivers match them by AudioCache action alone.
        Intent intent = new Intent();
        intent.setAction("com.solbezo.Anasheed_Eid.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void broadcastDownloading(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.solbezo.Anasheed_Eid.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI", fromUri);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.TO_PATH", toPath);
        sendBroadcast(intent);
    }

    final void broadcastDeleted(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.solbezo.Anasheed_Eid.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI", fromUri);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.TO_PATH", toPath);
        sendBroadcast(intent);
    }

    /**
     * The autoplay flag given to the downloader is carried through to listeners here.
     */
    final void broadcastDownloaded(String fromUri, String toPath, boolean autoplay) {
        Intent intent = new Intent();
        intent.setAction("com.solbezo.Anasheed_Eid.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI", fromUri);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.TO_PATH", toPath);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.AUTOPLAY", autoplay);
        sendBroadcast(intent);
    }

    final void broadcastStatusChange(String fileName, AudioCacheStatus status) {
        Intent intent = new Intent();
        intent.setAction("com.solbezo.Anasheed_Eid.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Receivers get the status as its enum name string under STATUS, with the key under FILE
        // rather than FILENAME.
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.STATUS", status.name());
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.FILE", fileName);
        sendBroadcast(intent);
    }

    final void broadcastErrorFile(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.solbezo.Anasheed_Eid.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.FILE", fileName);
        sendBroadcast(intent);
    }

    /**
     * Uses the same ERROR action as broadcastErrorFile and differs only by the added ERROR_MESSAGE
     * extra.
     */
    final void broadcastErrorMessage(String fileName, String msg) {
        Intent intent = new Intent();
        intent.setAction("com.solbezo.Anasheed_Eid.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.ERROR_MESSAGE", msg);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.FILE", fileName);
        sendBroadcast(intent);
    }

    final void broadcastError() {
        // Sends ERROR with an empty FILE extra when no particular file is involved.
        broadcastErrorFile("");
    }

    final void broadcastSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.solbezo.Anasheed_Eid.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void broadcastLoaded(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.solbezo.Anasheed_Eid.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.solbezo.Anasheed_Eid.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

}
