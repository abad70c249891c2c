package com.solbezo.Anasheed_Eid;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Starts an animation on a view if the view is still present and not gone.
 */
final class AnimationStarter implements Runnable {
    /**
     * Held weakly so a pending run does not keep the view alive. If the view was collected, run
     * does nothing.
     */
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation anim) {
        viewRef = new WeakReference<View>(view);
        animation = anim;
    }

    @Override
    public final void run() {
        final View view = viewRef.get();
        if (view != null && animation != null && view.getVisibility() != View.GONE) {
            view.startAnimation(animation);

        }
    }
}
