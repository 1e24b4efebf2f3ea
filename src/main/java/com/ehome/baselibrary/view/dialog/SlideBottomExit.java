/*
 * Exit animation for a dialog's content view that moves the view down 250 dp while fading it out
 * over 300 ms.
 */
package com.ehome.baselibrary.view.dialog;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides down out of sight while fading out.
 */
public class SlideBottomExit extends BaseAnimatorSet {

    public SlideBottomExit() {
        duration = 300;
    }

    @Override
    protected void setAnimation(View view) {
        // Converts 250 dp into pixels, e.g. 500 px at density 2.
        float density = view.getContext().getResources().getDisplayMetrics().density;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, 250 * density),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
