/*
 * Builds a small modal progress dialog entirely in code, with no layout file: a title-less window
 * whose only content is a padded, rounded, translucent black box around a spinning ProgressBar.
 * The window's own background is cleared so only the rounded box shows.
 */
package com.ehome.baselibrary.baseui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The modal progress dialog shown by BaseActivity and BaseFragment while a request runs.
 */
class LoadingDialog extends Dialog {

    LoadingDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp in pixels, truncated; at density 2 this gives 40 px of padding on each side.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        root.addView(new ProgressBar(context));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside the box don't dismiss it, but the back key still cancels, since the
        // dialog stays cancelable by default.
        setCanceledOnTouchOutside(false);
    }
}
