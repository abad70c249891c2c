/*
 * Static check of whether any network is active, reached without a Context by asking
 * ActivityThread for the current Application.
 */
package com.solbezo.Anasheed_Eid;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Tells whether the device has an active network, that is a default network it is connected to.
 */
final class ConnectivityUtil {
    private ConnectivityUtil() {
    }

    static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) application()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork returns null when no default network is connected.
        return manager.getActiveNetwork() != null;
    }

    // The callers hold no Context, so the process's Application is asked of ActivityThread.
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            // A failed reflective call reaches the caller of isAvailable as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
