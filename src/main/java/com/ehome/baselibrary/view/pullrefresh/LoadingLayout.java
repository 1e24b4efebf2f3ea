/*
 * Vertical, centred pair of labels with 10 dp top and bottom padding. The state label is set
 * through setStateText. Below it, a smaller and lighter last-updated label stays hidden until it
 * gets text.
 */
package com.ehome.baselibrary.view.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header or footer of a PullToRefreshBase: a state label and the last-updated label.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final TextView stateTv;
    private final TextView lastUpdatedTv;

    LoadingLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Cut down to whole pixels, e.g. density 1.5 gives 15 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        stateTv = new TextView(context);
        stateTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        stateTv.setTextColor(0xFF666666);
        stateTv.setGravity(Gravity.CENTER);
        addView(stateTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        lastUpdatedTv = new TextView(context);
        lastUpdatedTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        lastUpdatedTv.setTextColor(0xFF999999);
        lastUpdatedTv.setGravity(Gravity.CENTER);
        lastUpdatedTv.setVisibility(View.GONE);
        addView(lastUpdatedTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setStateText(CharSequence text) {
        stateTv.setText(text);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedTv.setText(label);
        // Hidden for null or empty text, so it takes no height and the state label is centred
        // alone.
        lastUpdatedTv.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }
}
