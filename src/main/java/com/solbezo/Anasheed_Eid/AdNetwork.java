/*
 * Describes one ad network in terms AdFallbackManager can drive: the subclass names its layout
 * resource and view id, inflates and finds its views, loads them and answers an AdRequest for an
 * ad layout. The package-private hooks receive the activity's create, resume and destroy events.
 * What the boolean results mean is left to each subclass.
 */
package com.solbezo.Anasheed_Eid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad network: the views it fills and the activity lifecycle calls it gets.
 */
public abstract class AdNetwork {
    // Set by AdFallbackManager when it picks this network after another failed.
    AdFallbackListener fallbackListener;
    boolean usedAsFallback;

    protected abstract boolean isLoadViewContainer();

    protected abstract boolean loadView(View v);

    protected abstract int getViewId();

    protected abstract int getLayoutResource();

    public abstract View inflate(LayoutInflater inflater);

    public abstract boolean findViews(Activity activity);

    public abstract boolean handleRequest(Activity activity, ViewGroup adLayout, AdRequest request);

    // A network with nothing to start or release leaves these as they are.
    void onCreate(Activity activity) {
    }

    void onResume(Activity activity) {
    }

    void onDestroy(Activity activity) {
    }
}
