/*
 * Updates AudioCacheService fields directly. On LOADED it swaps in the received map and attaches a
 * listener to it; on CANCELLED or ERROR it leaves the current map in place and only reports. Every
 * outcome that matches loadingFileName ends the load by clearing loading and loadingFileName.
 */
package com.solbezo.Anasheed_Eid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheLoader results. A result for any file other than service.loadingFileName is
 * ignored, so a superseded load cannot replace the cache.
 */
public class AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheLoaderReceiver(AudioCacheService service) {
	this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
	String action = intent.getAction();
	if ("com.solbezo.Anasheed_Eid.AudioCacheLoader.broadcast.LOADED"
		.equals(action)) {
	    String fileName = intent
		    .getStringExtra("com.solbezo.Anasheed_Eid.extra.FILENAME");
	    if (fileName != null && fileName.equals(service.loadingFileName)) {
		// The loaded file becomes the save target for request() and onDestroy.
		service.pendingSaveFileName = fileName;
		// The parceled map replaces the service's cache outright.
		service.cache = ((AudioCacheMap) intent
			.getParcelableExtra("com.solbezo.Anasheed_Eid.extra.AUDIO_CACHE"));
		// A deferred request for this same file is now met, so it is dropped and the saver
		// receiver will not load the file again.
		if (fileName.equals(service.pendingLoadFileName)) {
		    service.pendingLoadFileName = "";
		}
		// The map just received has no listener from onCreate, so one is attached here.
		service.cache
			.setListener(new LoaderCacheListener(this));
		service.broadcastLoaded(fileName);
		// Loading state is cleared on every outcome, so a later load of the same file is not
		// skipped.
		service.loading = false;
		service.loadingFileName = "";
	    }
	} else {
	    if ("com.solbezo.Anasheed_Eid.AudioCacheLoader.broadcast.CANCELLED"
		    .equals(action)) {
		String fileName = intent
			.getStringExtra("com.solbezo.Anasheed_Eid.extra.FILENAME");
		if (fileName != null
			&& fileName.equals(service.loadingFileName)) {
		    // Cancelled and failed loads keep the existing map; only the loading state is reset.
		    service.broadcastCancelled(fileName);
		    service.loading = false;
		    service.loadingFileName = "";
		}
	    } else {
		if ("com.solbezo.Anasheed_Eid.AudioCacheLoader.broadcast.ERROR"
			.equals(action)) {
		    String fileName = intent
			    .getStringExtra("com.solbezo.Anasheed_Eid.extra.FILENAME");
		    if (fileName != null
			    && fileName.equals(service.loadingFileName)) {
			service.broadcastError();
			service.loading = false;
			service.loadingFileName = "";
		    }
		}
	    }
	}
    }
}
