/*
 * Callback that StreamInfoTask invokes on the main thread with its result.
 */
package com.solbezo.Anasheed_Eid;

/**
 * Receives the stream server's status read by StreamInfoTask.
 */
interface StreamInfoListener {
    void onStreamInfoLoaded(StreamInfo streamInfo);
}
