/*
 * Grid view whose height spec is swapped for AT_MOST with Integer.MAX_VALUE>>2 (536870911), so it
 * measures tall enough for all rows. The shorter constructors chain to the three-argument one with
 * null attrs and style 0.
 */
package com.galretix.ehome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapHeightGridView extends GridView {
    public WrapHeightGridView(Context context) {
        this(context,null);
    }

    public WrapHeightGridView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WrapHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量，使所有条目都能显示
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
