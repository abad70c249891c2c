package com.solbezo.Anasheed_Eid;

/**
 * Marks the screen's track-info tasks; the screen keeps them as AsyncTask.
 */
interface BackgroundTask {
}
