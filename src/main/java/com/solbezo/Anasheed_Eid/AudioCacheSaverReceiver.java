/*
 * Mirrors AudioCacheLoaderReceiver for saves. Each branch checks the file name against
 * service.savingFileName, reports through the service, and clears saving and savingFileName. It
 * then runs the load in pendingLoadFileName when that name is non-empty.
 */
package com.solbezo.Anasheed_Eid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheSaver results, only for service.savingFileName. Saved, cancelled and failed
 * saves all end the save and then start any load deferred by request(). A failed save therefore
 * never blocks switching files.
 */
public class AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheSaverReceiver(AudioCacheService service) {
	this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
	String action = intent.getAction();
	if ("com.solbezo.Anasheed_Eid.AudioCacheSaver.broadcast.SAVED"
		.equals(action)) {
	    String fileName = intent
		    .getStringExtra("com.solbezo.Anasheed_Eid.extra.FILENAME");
	    if (fileName != null && fileName.equals(service.savingFileName)) {
		service.broadcastSaved(fileName);
		service.saving = false;
		service.savingFileName = "";
		// Saving is cleared before the deferred load starts, so the service is no longer mid-save
		// when load runs; null and empty both mean nothing is waiting.
		if ((service.pendingLoadFileName != null)
			&& (service.pendingLoadFileName.length() > 0)) {
		    service.load(service.pendingLoadFileName);
		    // Cleared even when load() skipped it because that file was already loading.
		    service.pendingLoadFileName = "";
		}
	    }
	} else {
	    if ("com.solbezo.Anasheed_Eid.AudioCacheSaver.broadcast.CANCELLED"
		    .equals(action)) {
		String fileName = intent
			.getStringExtra("com.solbezo.Anasheed_Eid.extra.FILENAME");
		if (fileName != null
			&& fileName.equals(service.savingFileName)) {
		    service.broadcastCancelled(fileName);
		    service.saving = false;
		    service.savingFileName = "";
		    if ((service.pendingLoadFileName != null)
			    && (service.pendingLoadFileName.length() > 0)) {
			service.load(service.pendingLoadFileName);
			// Cleared after the load so a later save ending does not load the same file again.
			service.pendingLoadFileName = "";
		    }
		}
	    } else {
		if ("com.solbezo.Anasheed_Eid.AudioCacheSaver.broadcast.ERROR"
			.equals(action)) {
		    String fileName = intent
			    .getStringExtra("com.solbezo.Anasheed_Eid.extra.FILENAME");
		    if (fileName != null
			    && fileName.equals(service.savingFileName)) {
			// This error broadcast carries no file name.
			service.broadcastError();
			service.saving = false;
			service.savingFileName = "";
			if ((service.pendingLoadFileName != null)
				&& (service.pendingLoadFileName.length() > 0)) {
			    service.load(service.pendingLoadFileName);
			    service.pendingLoadFileName = "";
			}
		    }
		}
	    }
	}
    }
}
