/*
 * Listener for a map loaded through AudioCacheLoaderReceiver; it passes each key's new status to
 * the service that receiver holds, which broadcasts it.
 */
package com.solbezo.Anasheed_Eid;

/**
 * Re-sends the status changes of a loaded map as AudioCache broadcasts.
 */
final class LoaderCacheListener implements AudioCacheListener {
    private final AudioCacheLoaderReceiver receiver;

    LoaderCacheListener(AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String key, AudioCacheStatus status) {
        this.receiver.service.broadcastStatusChange(key, status);
    }
}
