/*
 * Forwards activity lifecycle events to whichever ad-network instances exist and, as an
 * AdFallbackListener, chooses and loads a replacement network when asked. All state is static, so
 * every instance shares one fallback position and one set of network objects. resetFallbackIndex
 * rewinds that position to 0. Each later requestNextNetwork call advances it by one and scans from
 * there up to maxFallbackIndex. A network picked by the scan is wired back to this listener,
 * flagged as a fallback and told to load into its view inside the given ad layout.
 */
package com.solbezo.Anasheed_Eid;

import android.app.Activity;
import android.view.View;

public final class AdFallbackManager implements AdFallbackListener {
    /**
     * Compile-time switch that gates the slot match in requestNextNetwork and sets the lower bound
     * of maxFallbackIndex.
     */
    private static final boolean fallbackEnabled = false;
    private static final boolean verbose = false;

    /**
     * Shared fallback position: 0 after resetFallbackIndex, and raised by exactly one at the start
     * of each requestNextNetwork call that gets a non-null layout.
     */
    private static int currentFallbackIndex;

    /**
     * requestNextNetwork compares the loop index only against leadBoltSlot. A slot value below 1 is
     * never matched there, because the loop index is always 1 or higher.
     */
    private static int slotA = -1;
    private static int slotB = -1;
    private static int slotC = -1;
    private static int slotD = -1;
    private static int slotE = -1;
    private static int slotF = 0;
    private static int slotG = -1;
    private static int slotH = -1;
    private static int slotI = -1;
    private static int slotJ = -1;
    private static int slotK = -1;
    private static int slotL = -1;
    private static int slotM = -1;
    /**
     * The only slot requestNextNetwork compares against; a match needs a value from 1 to
     * maxFallbackIndex.
     */
    private static int leadBoltSlot = -1;
    private static int slotO = -1;
    private static int slotP = -1;
    private static int slotQ = -1;
    private static int slotR = -1;
    private static int slotS = -1;
    private static int slotT = -1;
    private static int slotU = -1;
    private static int slotV = -1;
    private static int slotW = -1;
    private static int slotX = -1;
    private static int slotY = -1;
    private static int slotZ = -1;
    private static boolean slotFlag = false;

    // highest index tried when looking for the next network
    private static final int maxFallbackIndex = Math.max(fallbackEnabled ? 1 : 0, 7);

    // instances of each supported ad network
    private static FirstAdNetwork adNetwork1 = null;
    private static SecondAdNetwork adNetwork2 = null;
    private static ThirdAdNetwork adNetwork3 = null;
    private static FourthAdNetwork adNetwork4 = null;
    private static FifthAdNetwork adNetwork5 = null;
    private static LeadBoltNetwork leadBoltNetwork = null;
    private static SeventhAdNetwork adNetwork7 = null;
    private static EighthAdNetwork adNetwork8 = null;
    private static NinthAdNetwork adNetwork9 = null;
    private static TenthAdNetwork adNetwork10 = null;
    private static EleventhAdNetwork adNetwork11 = null;
    private static TwelfthAdNetwork adNetwork12 = null;
    private static EmptyAdNetwork emptyAdNetwork = null;

    /**
     * Passes the activity creation to all instantiated ad networks.
     *
     * @param activity activity holding the ad views
     */
    static void onCreate(Activity activity) {
        // Non-null networks are notified one by one in a fixed order, with emptyAdNetwork between
        // adNetwork9 and adNetwork10. Fields still null are skipped, so calling this before any
        // network exists does nothing.
        if (null != adNetwork1) {
            adNetwork1.onCreate(activity);
        }
        if (null != adNetwork2) {
            adNetwork2.onCreate(activity);
        }
        if (null != adNetwork3) {
            adNetwork3.onCreate(activity);
        }
        if (null != adNetwork4) {
            adNetwork4.onCreate(activity);
        }
        if (null != adNetwork5) {
            adNetwork5.onCreate(activity);
        }
        if (null != leadBoltNetwork) {
            leadBoltNetwork.onCreate(activity);
        }
        if (null != adNetwork7) {
            adNetwork7.onCreate(activity);
        }
        if (null != adNetwork8) {
            adNetwork8.onCreate(activity);
        }
        if (null != adNetwork9) {
            adNetwork9.onCreate(activity);
        }
        if (null != emptyAdNetwork) {
            emptyAdNetwork.onCreate(activity);
        }
        if (null != adNetwork10) {
            adNetwork10.onCreate(activity);
        }
        if (null != adNetwork11) {
            adNetwork11.onCreate(activity);
        }
        if (null != adNetwork12) {
            adNetwork12.onCreate(activity);
        }
    }

    static void onPause() {
        if (null != adNetwork1) {
            FirstAdNetwork network = adNetwork1;
        }
        if (null != adNetwork2) {
            SecondAdNetwork network = adNetwork2;
        }
        if (null != adNetwork3) {
            ThirdAdNetwork network = adNetwork3;
        }
        if (null != adNetwork4) {
            FourthAdNetwork network = adNetwork4;
        }
        if (null != adNetwork5) {
            FifthAdNetwork network = adNetwork5;
        }
        if (null != leadBoltNetwork) {
            LeadBoltNetwork network = leadBoltNetwork;
        }
        if (null != adNetwork7) {
            SeventhAdNetwork network = adNetwork7;
        }
        if (null != adNetwork8) {
            EighthAdNetwork network = adNetwork8;
        }
        if (null != adNetwork9) {
            NinthAdNetwork network = adNetwork9;
        }
        if (null != emptyAdNetwork) {
            EmptyAdNetwork network = emptyAdNetwork;
        }
        if (null != adNetwork10) {
            TenthAdNetwork network = adNetwork10;
        }
        if (null != adNetwork11) {
            EleventhAdNetwork network = adNetwork11;
        }
        if (null != adNetwork12) {
            TwelfthAdNetwork network = adNetwork12;
        }
    }

    /**
     * Informs active ad networks that the activity is running again.
     * @param activity activity in which ad view is present
     */
    static void onResume(Activity activity) {
        // Same order and null skipping as onCreate.
        if (null != adNetwork1) {
            adNetwork1.onResume(activity);
        }
        if (null != adNetwork2) {
            adNetwork2.onResume(activity);
        }
        if (null != adNetwork3) {
            adNetwork3.onResume(activity);
        }
        if (null != adNetwork4) {
            adNetwork4.onResume(activity);
        }
        if (null != adNetwork5) {
            adNetwork5.onResume(activity);
        }
        if (null != leadBoltNetwork) {
            leadBoltNetwork.onResume(activity);
        }
        if (null != adNetwork7) {
            adNetwork7.onResume(activity);
        }
        if (null != adNetwork8) {
            adNetwork8.onResume(activity);
        }
        if (null != adNetwork9) {
            adNetwork9.onResume(activity);
        }
        if (null != emptyAdNetwork) {
            emptyAdNetwork.onResume(activity);
        }
        if (null != adNetwork10) {
            adNetwork10.onResume(activity);
        }
        if (null != adNetwork11) {
            adNetwork11.onResume(activity);
        }
        if (null != adNetwork12) {
            adNetwork12.onResume(activity);
        }
    }

    static void onStop() {
        
    }

    /**
     * Informs active ad networks that the activity is being destroyed.
     * @param activity activity instance being destroyed
     */
    static void onDestroy(Activity activity) {
        // Same order and null skipping as onCreate.
        if (null != adNetwork1) {
            adNetwork1.onDestroy(activity);
        }
        if (null != adNetwork2) {
            adNetwork2.onDestroy(activity);
        }
        if (null != adNetwork3) {
            adNetwork3.onDestroy(activity);
        }
        if (null != adNetwork4) {
            adNetwork4.onDestroy(activity);
        }
        if (null != adNetwork5) {
            adNetwork5.onDestroy(activity);
        }
        if (null != leadBoltNetwork) {
            leadBoltNetwork.onDestroy(activity);
        }
        if (null != adNetwork7) {
            adNetwork7.onDestroy(activity);
        }
        if (null != adNetwork8) {
            adNetwork8.onDestroy(activity);
        }
        if (null != adNetwork9) {
            adNetwork9.onDestroy(activity);
        }
        if (null != emptyAdNetwork) {
            emptyAdNetwork.onDestroy(activity);
        }
        if (null != adNetwork10) {
            adNetwork10.onDestroy(activity);
        }
        if (null != adNetwork11) {
            adNetwork11.onDestroy(activity);
        }
        if (null != adNetwork12) {
            adNetwork12.onDestroy(activity);
        }
    }

    /**
     * Resets the fallback order to its beginning.
     */
    @Override
    public final void resetFallbackIndex() {
        // requestNextNetwork pre-increments, so the first scan after this starts at index 1.
        currentFallbackIndex = 0;
    }

    /**
     * Scans past the current fallback position for a network. When one matches, it is wired to
     * this listener and loaded into its own view inside adLayout; with no match nothing is loaded.
     */
    @Override
    public final void requestNextNetwork(View adLayout) {
        // A null layout returns before the position advances, so such a call does not use up a
        // slot.
        if (null == adLayout) {
            return;
        }
        AdNetwork network;
        network = null;
        // The scan variable i is separate from currentFallbackIndex, which moves by one per call
        // wherever the scan stops. maxFallbackIndex is Math.max(0 or 1, 7), so 7 either way.
        // Example with fallbackEnabled true and leadBoltSlot 3: calls one to three each reach slot
        // 3 and pick LeadBolt, and the fourth call scans 4 to 7 and finds nothing.
        for (int i = ++currentFallbackIndex; i <= maxFallbackIndex; i++) {
            if (fallbackEnabled) {
                if (i == leadBoltSlot) {
                    // Created on the first match, then reused by later matches and by the
                    // lifecycle forwarding methods.
                    if (null == leadBoltNetwork) {
                        leadBoltNetwork = new LeadBoltNetwork();
                    }
                    network = leadBoltNetwork;
                    break;
                }
            }
        }
        // The chosen network gets this manager as its fallbackListener and is marked
        // usedAsFallback, even when the view lookup below finds nothing.
        if (null != network) {
            network.fallbackListener = this;
            network.usedAsFallback = true;
        }
        if (null != network) {
            // The view is looked up inside adLayout by the network's own getViewId; if the layout
            // has no such view, loadView is not called.
            View adNetworkView = adLayout.findViewById(network.getViewId());
            if (null != adNetworkView) {
                network.loadView(adNetworkView);
            }
        }
    }

}
