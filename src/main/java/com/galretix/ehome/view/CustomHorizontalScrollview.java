/*
 * Holds at most one listener and, after the platform handles each scroll change, passes it the new
 * and old offsets unchanged.
 */
package com.galretix.ehome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every scroll position change to a listener, so two rows can
 * be scrolled together.
 */
public class CustomHorizontalScrollview extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets, oldl and oldt the previous
         * ones, in pixels.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Setting another listener replaces this one; null stops forwarding.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public CustomHorizontalScrollview(Context context) {
        super(context);
    }

    public CustomHorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Runs first, so the view's own scroll handling finishes before the listener reacts.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
