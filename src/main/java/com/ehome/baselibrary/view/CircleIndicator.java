/*
 * Draws one dot per page of a ViewPager in a centred row and highlights the dot of the current
 * page. setViewPager hooks a page-change listener that stores the selected index and triggers a
 * redraw. The page count is read from the pager's adapter on every measure and draw; nothing here
 * listens for adapter changes.
 */
package com.ehome.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot highlighted; follows the pager.
 */
public class CircleIndicator extends View {

    /**
     * Opaque ARGB colours: light grey for the other dots and darker grey for the current one.
     */
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF666666;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private ViewPager viewPager;
    private int selected;

    /**
     * Kept as one instance so that it can be removed from a previous pager in setViewPager.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selected = position;
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 3 dp and gap 6 dp; at density 2 these are 6 px and 12 px.
        radius = 3 * density;
        spacing = 6 * density;
    }

    /**
     * Follows this pager from now on (and stops following the previous one).
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Starts from the pager's current page, so the right dot is highlighted before any swipe.
        selected = viewPager.getCurrentItem();
        // The page count may differ from the previous pager, so the view is measured again.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // With 3 pages at density 2 this is 3 × 12 + 2 × 12 = 60 px plus padding; the max keeps
        // zero pages from producing a negative gap.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps this size unless the parent imposes an exact size or a smaller
        // maximum.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * spacing;
        // The first dot's centre is the left padding plus half the spare width plus one radius; a
        // 100 px wide view with no padding and a 60 px row puts it at 26.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, y, radius, paint);
            // Each step is one diameter plus the gap, so the later dots fall at 50 and 74.
            x += 2 * radius + spacing;
        }
    }
}
