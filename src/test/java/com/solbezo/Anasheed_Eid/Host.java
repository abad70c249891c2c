/*
 * Hosts the app's services for Robolectric tests. install registers a binder from each shared
 * service instance so that bindService reaches it, and makes any MediaPlayer source give media
 * info. run alternates idling the main looper with delivering queued startService intents to those
 * same instances until both are empty. runUntil repeats run until a condition holds, for work done
 * on other threads. install must be called first in each test, because the static map and set
 * outlive a test.
 */
package com.solbezo.Anasheed_Eid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Does the part of Android that Robolectric leaves to the test: it connects bindService to real
 * services, creates and starts the services named by startService, and gives MediaPlayer media
 * info for any source. One instance of each service class lives per test, as on a device.
 */
final class Host {
    /**
     * One instance per service class. A startService, a bindService and a direct call to service()
     * all reach the same object.
     */
    static final Map<Class<?>, Service> services = new HashMap<>();
    /** Robolectric records each bindService as a started service too; those are not started. */
    static final Set<Intent.FilterComparison> bindIntents = new HashSet<>();

    /** Makes bindService reach the real services and MediaPlayer accept any source. */
    static void install() {
        services.clear();
        bindIntents.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Calling onBind on the shared instance makes every bind in the test return that
        // instance's binder.
        for (Class<? extends Service> cls : new Class[] {AudioService.class, AudioCacheService.class}) {
            Intent intent = new Intent(app, cls);
            bindIntents.add(new Intent.FilterComparison(intent));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(app, cls), service(cls).onBind(intent));
        }
        // Every source reports a 60000 ms duration with no preparation delay, so MediaPlayer
        // prepares without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @SuppressWarnings("unchecked")
    static <T extends Service> T service(Class<T> cls) {
        // create() runs onCreate only the first time a class is asked for. Later calls return the
        // same object.
        return (T) services.computeIfAbsent(cls,
                c -> Robolectric.buildService((Class<? extends Service>) c).create().get());
    }

    /** Runs the services started so far and the main looper, until nothing is left to do. */
    static void run() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean busy = true;
        while (busy) {
            // The looper is idled before each intent is taken, so work posted by one start runs
            // before the next start and is idled again after the last.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = app.getNextStartedService();
            busy = intent != null;
            // Each bind also shows up as a started service. Intents equal to a bind intent are
            // dropped here, so they never reach onStartCommand.
            if (busy && !bindIntents.contains(new Intent.FilterComparison(intent))) {
                try {
                    Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                    // Every delivery uses flags 0 and startId 1.
                    service(cls).onStartCommand(intent, 0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Runs the host until the condition holds, for work that other threads finish; fails after 10 s. */
    static void runUntil(BooleanSupplier condition) {
        // The 10 s limit is measured from the call. Conditions are checked after each run, 10 ms
        // apart, so work posted back to the main looper runs between checks.
        long end = System.currentTimeMillis() + 10000;
        run();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            run();
        }
    }
}
