/*
 * Places visible children left to right in rows, starting a new row when the next child plus the
 * horizontal spacing would pass the available width. onMeasure and onLayout apply the same
 * wrapping test, so the measured size matches the rows laid out. GONE children take neither room
 * nor spacing. The spacing setters request a new layout.
 */
package com.ehome.baselibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * RadioGroup that lays its buttons out left to right in rows, wrapping to a new row when the next
 * one doesn't fit; spacing between buttons and rows is set in pixels.
 */
public class FlowLayout extends RadioGroup {

    /**
     * Pixels between neighbours in a row and between rows; both start at 0.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpacing(int px) {
        horizontalSpacing = px;
        requestLayout();
    }

    public void setVerticalSpacing(int px) {
        verticalSpacing = px;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every visible child stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        boolean rowHasChild = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against this view's own specs less its padding, so a
            // match_parent child takes the full inner width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // rowHasChild keeps a child wider than the limit alone on its row instead of opening
            // an empty one. Example: limit 300, spacing 10, children 120 wide give x = 120, then
            // 250, then 380 > 300, so the third child wraps.
            if (rowHasChild && x + horizontalSpacing + w > maxWidth) {
                height += rowHeight + verticalSpacing;
                x = 0;
                rowHeight = 0;
                rowHasChild = false;
            }
            x += (rowHasChild ? horizontalSpacing : 0) + w;
            rowHeight = Math.max(rowHeight, h);
            widest = Math.max(widest, x);
            rowHasChild = true;
        }
        // Adds the last row, which the loop never closes; with no visible child the height is just
        // the padding.
        height += rowHeight;
        int width = widest + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's coordinates; because x starts at the left padding, this is
        // the same test as maxWidth in onMeasure whenever the final width equals the measured one.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        boolean rowHasChild = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (rowHasChild && x + horizontalSpacing + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
                rowHasChild = false;
            }
            if (rowHasChild) {
                x += horizontalSpacing;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
            rowHasChild = true;
        }
    }
}
