// Stands in for an outside ad network's SDK; it shows no ad.
package com.solbezo.Anasheed_Eid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

final class LeadBoltNetwork extends AdNetwork {
    @Override
    protected boolean isLoadViewContainer() {
        return false;
    }

    @Override
    protected boolean loadView(View v) {
        return false;
    }

    @Override
    protected int getViewId() {
        return 0;
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        return null;
    }

    @Override
    public boolean findViews(Activity activity) {
        return false;
    }

    @Override
    public boolean handleRequest(Activity activity, ViewGroup adLayout, AdRequest request) {
        return false;
    }
}
