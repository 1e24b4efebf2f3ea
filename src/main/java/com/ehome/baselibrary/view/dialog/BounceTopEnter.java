/*
 * Enter animation over 700 ms. The view falls from 250 dp above, overshoots to 30 px below, rises
 * to 10 px above and settles at 0. Its alpha reaches 1 within the first third.
 */
package com.ehome.baselibrary.view.dialog;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Drops in from above with a small bounce while fading in.
 */
public class BounceTopEnter extends BaseAnimatorSet {

    public BounceTopEnter() {
        duration = 700;
    }

    @Override
    protected void setAnimation(View view) {
        float density = view.getContext().getResources().getDisplayMetrics().density;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "translationY", -250 * density, 30, -10, 0));
    }
}
