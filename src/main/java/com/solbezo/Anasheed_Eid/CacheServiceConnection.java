/*
 * Tracks the binding to the audio cache service. On connect it stores the service, marks it bound
 * and requests the named cache file; on disconnect it clears the flag and the stored service.
 */
package com.solbezo.Anasheed_Eid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Audio25552 audio;

    CacheServiceConnection(Audio25552 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName arg0, IBinder binder) {
        // The binder must be a LocalBinder for this cast to succeed.
        audio.cacheService = (AudioCacheService) ((LocalBinder)binder).getService();
        audio.cacheServiceBound = true;
        audio.cacheService.request("Audio25552_cache.dat");
        Audio25552.getPlayMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        audio.cacheServiceBound = false;
        audio.clearCacheService();
        Audio25552.getPlayMode();
    }
}
