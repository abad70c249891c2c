/*
 * Ad network that does nothing: every override returns false, 0 or null. It inflates no view,
 * finds no views, loads nothing and declines every request.
 */
package com.solbezo.Anasheed_Eid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad network implementation that shows nothing and handles no requests.
 */
public final class EmptyAdNetwork extends AdNetwork {

    @Override
    protected final boolean isLoadViewContainer() {
        return false;
    }

    @Override
    protected final boolean loadView(View v) {
        return false;
    }

    @Override
    protected final int getViewId() {
        return 0;
    }

    @Override
    protected final int getLayoutResource() {
        return 0;
    }

    @Override
    public final View inflate(LayoutInflater inflater) {
        // Returns null rather than a view, so a caller must check the result before adding it to a
        // layout.
        return null;
    }

    @Override
    public final boolean findViews(Activity activity) {
        return false;
    }

    @Override
    public final boolean handleRequest(Activity unusedActivity, ViewGroup adLayout, AdRequest request) {
        return false;
    }
}
