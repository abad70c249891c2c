/*
 * Static helpers that tell the device maker from Build.MANUFACTURER and turn a market link into an
 * app id or a Samsung store uri. openUri opens a uri, tries a web fallback next, and shows a toast
 * when neither opens.
 */
package com.solbezo.Anasheed_Eid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Opens store links in the store app of the device's maker, or on the web.
 */
final class StoreLauncher {

    static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    static String extractAppId(String link) {
        // Only a details link names an app; a developer link's id names its maker.
        String id = link.startsWith("details?") ? Uri.parse("market://" + link).getQueryParameter("id") : null;
        return id == null ? "" : id;
    }

    static String getSamsungAppId(Context ctx, String link) {
        String id = extractAppId(link);
        // An empty result means the link names no app.
        return id.length() > 0 ? "samsungapps://ProductDetail/" + id : "";
    }

    static void openUri(Context ctx, String uri, String fallbackUrl) {
        // Trying the start, rather than asking the package manager first, needs no <queries> in
        // the manifest since Android 11.
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            // The fallback is tried only when no activity handles the first uri.
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(ctx, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
