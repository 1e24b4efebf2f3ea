package com.galretix.ehome.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galretix.ehome.R;

/**
 * Title bar placed in screen layouts with id topbar. The back control on the left finishes the
 * activity the bar belongs to; the title sits in the middle; the right button (top_right_btn)
 * stays hidden until setRightText gives it a label, and its clicks are wired by the screen.
 */
public class NormalTopbar extends RelativeLayout {

    private TextView top_title_tv;
    private TextView top_right_btn;

    public NormalTopbar(Context context) {
        this(context, null);
    }

    public NormalTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A bar declared without a background is drawn white, so its dark text stays readable.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        LayoutInflater.from(context).inflate(R.layout.view_normal_topbar, this, true);
        top_title_tv = findViewById(R.id.top_title_tv);
        top_right_btn = findViewById(R.id.top_right_btn);
        findViewById(R.id.top_back_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Walks the wrapper chain, since a view's context may wrap its activity.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(String title) {
        top_title_tv.setText(title);
    }

    /**
     * Shows the right button with this label; null or empty text hides it again.
     */
    public void setRightText(String text) {
        top_right_btn.setText(text);
        top_right_btn.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
