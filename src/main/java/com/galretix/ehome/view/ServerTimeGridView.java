/*
 * Grid view that measures height with an AT_MOST spec of Integer.MAX_VALUE>>2 instead of the
 * parent's, so it takes the full height of all rows rather than being capped by the parent; width
 * measuring is unchanged.
 */
package com.galretix.ehome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ServerTimeGridView extends GridView {

    public ServerTimeGridView(Context context) {
        super(context);
    }

    public ServerTimeGridView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    public ServerTimeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重新定义高度,MeasureSpec.AT_MOST模式下设置成其值所能表示的最大值：29位
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
