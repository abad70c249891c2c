package com.solbezo.Anasheed_Eid;

/**
 * A request for an ad; no network here reads anything from it.
 */
public final class AdRequest {
}
