/*
 * The three playback states AudioService moves between and reports.
 */
package com.solbezo.Anasheed_Eid;

enum PlayerState {
    Stopped, Playing, Paused
}
