package com.galretix.ehome.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * TextView that counts a number up from zero to the value given to setNumberString, keeping the
 * number of decimals of that text ("12.50" counts with two decimals). Text that is not a number
 * is shown as it is.
 */
public class NumberAnimTextView extends TextView {

    private static final long DURATION = 1000;

    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the count-up to number, replacing a count that is still running. The text ends as
     * exactly the given string.
     */
    public void setNumberString(final String number) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        final BigDecimal end;
        try {
            end = new BigDecimal(number);
        } catch (Exception e) {
            setText(number);
            return;
        }
        if (!ValueAnimator.areAnimatorsEnabled()) {
            setText(number);
            return;
        }
        final int scale = Math.max(end.scale(), 0);
        animator = ValueAnimator.ofObject(new BigDecimalEvaluator(), BigDecimal.ZERO, end);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal value = (BigDecimal) animation.getAnimatedValue();
                setText(value.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setText(number);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    private static class BigDecimalEvaluator implements TypeEvaluator<BigDecimal> {
        @Override
        public BigDecimal evaluate(float fraction, BigDecimal startValue, BigDecimal endValue) {
            return startValue.add(endValue.subtract(startValue).multiply(new BigDecimal(fraction)));
        }
    }
}
