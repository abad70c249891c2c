/*
 * Turns each FileDownloader broadcast into a change to the service's cache. Every branch reads
 * FROM_URI, ignores a null or empty one, and touches only entries the cache contains. DOWNLOADING
 * and DOWNLOADED update the entry and are sent on as AudioCache broadcasts. CANCELLED only sets
 * the status. ERROR sets the status and sends an error broadcast.
 */
package com.solbezo.Anasheed_Eid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps FileDownloader broadcasts onto cache status and AudioCache broadcasts. A uri missing from
 * the current cache is ignored, for example after another cache file has been loaded.
 */
public class FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public FileDownloaderReceiver(AudioCacheService service) {
	this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
	String action = intent.getAction();
	if ("com.solbezo.Anasheed_Eid.FileDownloader.broadcast.DOWNLOADING"
		.equals(action)) {
	    String fromUri = intent
		    .getStringExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI");
	    // The empty first branch drops a broadcast that has no uri.
	    if ((fromUri == null) || (fromUri.length() <= 0)) {
	    } else if (service.cache.contains(fromUri)) {
		String toPath = intent
			.getStringExtra("com.solbezo.Anasheed_Eid.extra.TO_PATH");
		service.cache
			.setStatus(fromUri, AudioCacheStatus.DOWNLOADING);
		// TO_PATH is passed on, so listeners learn where the file will appear.
		service.broadcastDownloading(fromUri, toPath);
	    }
	}
	// This is a separate if rather than else-if. The actions differ, so at most one branch runs.
	if ("com.solbezo.Anasheed_Eid.FileDownloader.broadcast.DOWNLOADED"
		.equals(action)) {
	    String fromUri = intent
		    .getStringExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI");
	    if ((fromUri == null) || (fromUri.length() <= 0)) {
	    } else if (service.cache.contains(fromUri)) {
		String toPath = intent
			.getStringExtra("com.solbezo.Anasheed_Eid.extra.TO_PATH");
		// Marking the entry cached lets a later download() without overwrite reuse the file.
		service.cache.setCached(fromUri, true);
		service.cache.setStatus(fromUri, AudioCacheStatus.DOWNLOADED);
		boolean autoplay = intent.getBooleanExtra(
			"com.solbezo.Anasheed_Eid.extra.AUTOPLAY", false);
		// AUTOPLAY travels from the download request through FileDownloader to here, and
		// CacheStatusReceiver plays the track when it is set.
		service.broadcastDownloaded(fromUri, toPath, autoplay);
	    }
	} else if ("com.solbezo.Anasheed_Eid.FileDownloader.broadcast.CANCELLED"
		.equals(action)) {
	    String fromUri = intent
		    .getStringExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI");
	    if ((fromUri == null) || (fromUri.length() <= 0)) {
	    } else if (service.cache.contains(fromUri)) {
		// Cancellation only changes the status. No AudioCache broadcast is sent.
		service.cache.setStatus(fromUri, AudioCacheStatus.CANCELLED);
	    }
	} else if ("com.solbezo.Anasheed_Eid.FileDownloader.broadcast.ERROR"
		.equals(action)) {
	    String fromUri = intent
		    .getStringExtra("com.solbezo.Anasheed_Eid.extra.FROM_URI");
	    if ((fromUri == null) || (fromUri.length() <= 0)) {
	    } else if (service.cache.contains(fromUri)) {
		// As with CANCELLED, only the status of the entry changes and its cached flag keeps its
		// value.
		service.cache.setStatus(fromUri, AudioCacheStatus.ERROR);
		// toPath holds the ERROR_MESSAGE extra. A non-empty message is sent as the FILE extra of
		// the error broadcast; otherwise FILE is empty.
		String toPath = intent
			.getStringExtra("com.solbezo.Anasheed_Eid.extra.ERROR_MESSAGE");
		if ((toPath != null) && (toPath.length() > 0)) {
		    service.broadcastErrorFile(toPath);
		} else {
		    service.broadcastError();
		}
	    }
	}
    }
}
