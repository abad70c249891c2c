package com.solbezo.Anasheed_Eid;

import android.view.View;

final class ViewFinder {

    // The view with the id in root's tree, root itself included; null when there is none.
    static View find(View root, int id) {
        return root.findViewById(id);
    }
}
