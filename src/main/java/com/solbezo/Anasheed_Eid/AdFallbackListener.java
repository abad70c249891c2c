/*
 * Its two calls either reset the fallback index or ask for the next network to fill a given ad
 * layout view.
 */
package com.solbezo.Anasheed_Eid;

import android.view.View;

/**
 * Told by an ad network used as a fallback, so the next network can be tried.
 */
public interface AdFallbackListener {
    void resetFallbackIndex();

    void requestNextNetwork(View adLayout);
}
