package com.ehome.baselibrary.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * An enter or exit animation for a dialog's content view.
 */
public abstract class BaseAnimatorSet {

    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Fills animatorSet with the animators for this view.
     */
    protected abstract void setAnimation(View view);

    /**
     * Plays the animation on the view; onEnd (may be null) runs when it finishes or is cancelled.
     */
    public void playOn(View view, final Runnable onEnd) {
        animatorSet = new AnimatorSet();
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1);
        view.setScaleY(1);
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (onEnd != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                private boolean done;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!done) {
                        done = true;
                        onEnd.run();
                    }
                }
            });
        }
        animatorSet.start();
    }
}
