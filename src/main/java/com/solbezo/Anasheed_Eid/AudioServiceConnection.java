/*
 * Binds the activity to the audio service. On connect it stores the service and marks it bound,
 * then syncs the paused state and the playlist between activity and service, optionally restores
 * playback and refreshes the controls. On disconnect it only clears the bound flag.
 */
package com.solbezo.Anasheed_Eid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
    final Audio25552 audio;

    AudioServiceConnection(Audio25552 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName arg0, IBinder binder) {
        // The binder must be a LocalBinder; any other binder type fails the cast.
        audio.audioService = (AudioService) ((LocalBinder)binder).getService();
        audio.audioServiceBound = true;
        audio.onAudioServiceBound();

        Audio25552.refreshStatus();
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.showPausedState();
        }
        // A non-empty service playlist replaces the activity's list only when shouldReplaceWith
        // agrees. An empty or missing one is overwritten with the activity's list instead. Either
        // replacement resets playback and reapplies the play mode.
        if (null != audio.playlist && null != audio.audioService) {
            final Playlist newList =
                    audio.audioService.getPlaylist();
            if (null != newList && newList.size() != 0) {
                if (audio.playlist.shouldReplaceWith(newList)) {
                    audio.playlist =
                        newList;
                    audio.audioService.resetPlayback();
                    audio.audioService.setPlayMode(Audio25552.getPlayMode());
                    Audio25552.getPlayMode();
                    final PlaylistAdapter adapter =
                        (PlaylistAdapter)audio.getListAdapter();
                    if (null != adapter) {
                        adapter.setPlaylist(newList);
                    }
                }
            } else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.resetPlayback();
                audio.audioService.setPlayMode(Audio25552.getPlayMode());
            }
            Audio25552.getPlayMode();
            if (audio.resumePlayback) {
                audio.restorePlayback();
                audio.updatePlayControls();
            }
        }
        // Runs on every connect, whether or not the activity has a playlist.
        audio.updateControls();
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        audio.audioServiceBound = false;
    }
}
