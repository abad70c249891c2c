/*
 * Holds the uri and path of an entry being deleted, so that FileExistsTask's result, delivered on
 * the main thread, can finish the delete on the service.
 */
package com.solbezo.Anasheed_Eid;

/**
 * Ends AudioCacheService.delete() once FileExistsTask has removed the entry's file.
 */
final class CacheReadyCallback {
    private final AudioCacheService service;
    private final String fromUri;
    private final String toPath;

    CacheReadyCallback(AudioCacheService service, String fromUri, String toPath) {
        this.service = service;
        this.fromUri = fromUri;
        this.toPath = toPath;
    }

    void onChecked(boolean exists) {
        // exists is true only if some file could not be deleted and is still present.
        if (exists) {
            // The entry stays cached, since its file is still there.
            this.service.broadcastErrorMessage(this.fromUri, "Unable to delete " + this.toPath);
        } else {
            // The track is ready to be downloaded again.
            this.service.setCached(this.fromUri, false);
            this.service.setStatus(this.fromUri, AudioCacheStatus.READY);
            this.service.broadcastDeleted(this.fromUri, this.toPath);
        }
    }
}
