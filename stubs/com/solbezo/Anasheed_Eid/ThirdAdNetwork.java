// Stands in for an outside ad network's SDK; it shows no ad.
package com.solbezo.Anasheed_Eid;

import android.app.Activity;

final class ThirdAdNetwork {
    void onCreate(Activity activity) {
    }

    void onResume(Activity activity) {
    }

    void onDestroy(Activity activity) {
    }
}
