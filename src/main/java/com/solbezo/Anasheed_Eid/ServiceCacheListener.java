/*
 * Passes every onStatusChanged call unchanged to AudioCacheService.broadcastStatusChange, with no
 * filtering by key or status.
 */
package com.solbezo.Anasheed_Eid;

/**
 * Re-sends the status changes of the map built in onCreate as AudioCache broadcasts.
 */
final class ServiceCacheListener implements AudioCacheListener {
    private final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String key, AudioCacheStatus status) {
        this.service.broadcastStatusChange(key, status);
    }
}
