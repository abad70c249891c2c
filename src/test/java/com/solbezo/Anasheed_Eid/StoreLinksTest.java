/*
 * Checks Market9928 and Market9929 runIntent on a bare activity. Fake installed apps decide which
 * VIEW intents resolve, and Build.MANUFACTURER is changed to pick the device branch. started()
 * reads the data of the next activity the activity started, and the latest toast shows the failure
 * message. Each test installs apps step by step, so each step sees the apps added before it.
 */
package com.solbezo.Anasheed_Eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoreLinksTest {
    private static final String ID = "com.solbezo.Anasheed_Eid";
    /**
     * Saved before any test changes it, so tearDown can restore the static field. Otherwise the
     * changed value could carry into later tests.
     */
    private final String manufacturer = Build.MANUFACTURER;
    private Activity activity;

    @Before
    public void setUp() {
        // The screen's options menu passes its activity.
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Otherwise Robolectric starts any intent, whether or not an app takes it.
        shadowOf(this.activity.getApplication()).checkActivities(true);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", this.manufacturer);
    }

    // An app that takes VIEW intents of this scheme.
    private void install(String scheme) {
        // A made-up package per scheme. addActivityIfNotPresent makes installing the same scheme
        // twice harmless.
        ComponentName app = new ComponentName("app." + scheme, "app." + scheme + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        ShadowPackageManager packageManager = shadowOf(this.activity.getPackageManager());
        packageManager.addActivityIfNotPresent(app);
        packageManager.addIntentFilterForActivity(app, filter);
    }

    private String started() {
        // Each call consumes one started activity. It gives null when none was started since the
        // last call.
        Intent intent = shadowOf(this.activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void playDeviceOpensStoreAppElseWebElseToast() {
        new Market9928().runIntent(this.activity);
        // No app is installed yet, so nothing resolves and only the toast is left.
        assertNull(started());
        assertEquals(this.activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

        install("http");
        // With only an http handler, the web store page opens with the app's package id.
        new Market9928().runIntent(this.activity);
        assertEquals("http://play.google.com/store/apps/details?id=" + ID, started());

        install("market");
        // The developer link needs a market handler. On this device branch it has a developer id,
        // unlike the branches below.
        new Market9929().runIntent(this.activity);
        assertEquals("market://developer?id=solbezo", started());
    }

    @Test
    public void amazonDeviceOpensAppByIdElseToast() {
        // From here on, the manufacturer value selects the branch that uses the amzn scheme.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        install("amzn");
        new Market9928().runIntent(this.activity);
        assertEquals("amzn://apps/" + ID, started());

        // A developer link names no app.
        new Market9929().runIntent(this.activity);
        assertNull(started());
        assertEquals(this.activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void samsungDeviceOpensAppByIdOnly() {
        // The lowercase value used here selects the samsungapps scheme.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        install("samsungapps");
        new Market9928().runIntent(this.activity);
        assertEquals("samsungapps://ProductDetail/" + ID, started());

        // Without an app id nothing opens, and by the caller's design nothing is shown.
        new Market9929().runIntent(this.activity);
        assertNull(started());
    }
}
