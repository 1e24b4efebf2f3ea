/*
 * Builds its whole view in code: a rounded white panel about 88% of the screen wide, holding
 * title, title line, content and a button row. Text and style setters change the views at once.
 * Button count, texts and divider colour wait until show() rebuilds the row. dismiss() shares the
 * isDismissing flag with its animation callback, so repeated calls while the exit animation runs
 * start nothing new.
 */
package com.ehome.baselibrary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog with a title, a content text and one to three buttons, set up by chained calls and
 * shown with show(). The buttons run the callbacks given to setOnBtnClickL in order (left, right
 * for two buttons); a button without a callback just dismisses. Optional animations play on show
 * and before the dialog goes away.
 */
public class NormalDialog extends Dialog {

    /**
     * Title left-aligned above a line, content left-aligned.
     */
    public static final int STYLE_ONE = 0;
    /**
     * Title and content centred, no title line.
     */
    public static final int STYLE_TWO = 1;

    /**
     * Screen density used by dp().
     */
    private final float density;
    private final LinearLayout root;
    private final TextView titleTv;
    private final View titleLine;
    private final TextView contentTv;
    private final View buttonLine;
    private final LinearLayout buttonLayout;

    /**
     * Two buttons unless btnNum says otherwise; btnNum clamps it to 1..3.
     */
    private int btnNum = 2;
    private String[] btnTexts;
    private int dividerColor = 0xFFDCDCDC;
    /**
     * Empty rather than null, so the index check in each button's click needs no null test.
     */
    private OnBtnClickL[] listeners = new OnBtnClickL[0];
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    /**
     * True while the exit animation runs; cleared just before the real dismiss.
     */
    private boolean isDismissing;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        density = context.getResources().getDisplayMetrics().density;
        // dp(15), e.g. 30 px at density 2.
        int padding = dp(15);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(5));
        root.setBackground(background);

        titleTv = new TextView(context);
        titleTv.setText("温馨提示");
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setTextColor(0xFF61AEDC);
        titleTv.setPadding(padding, padding, padding, dp(10));
        root.addView(titleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        titleLine = new View(context);
        titleLine.setBackgroundColor(0xFF61AEDC);
        root.addView(titleLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        contentTv = new TextView(context);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentTv.setTextColor(0xFF383838);
        contentTv.setPadding(padding, dp(10), padding, padding);
        contentTv.setMinHeight(dp(68));
        root.addView(contentTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonLine = new View(context);
        // Height is 1 raw pixel, not 1 dp; its colour is set in buildButtons.
        root.addView(buttonLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));

        // STYLE_ONE is the look until style() is called.
        style(STYLE_ONE);
        // 88% of the screen width in pixels, e.g. 1080 gives 950 (950.4 cut down).
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.88f);
        setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the panel's rounded background visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 5 dp at density 2.75 is 13.75 + 0.5, giving 14.
        return (int) (value * density + 0.5f);
    }

    public NormalDialog content(String content) {
        contentTv.setText(content);
        return this;
    }

    /**
     * STYLE_ONE or STYLE_TWO.
     */
    public NormalDialog style(int style) {
        boolean centred = style == STYLE_TWO;
        titleTv.setGravity(centred ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
        contentTv.setGravity(centred ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleLine.setVisibility(centred ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Title text size in sp.
     */
    public NormalDialog titleTextSize(float size) {
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public NormalDialog titleTextColor(int color) {
        titleTv.setTextColor(color);
        return this;
    }

    /**
     * Number of buttons, 1 to 3.
     */
    public NormalDialog btnNum(int btnNum) {
        // Clamped, so 0 becomes 1 and 5 becomes 3.
        this.btnNum = Math.max(1, Math.min(3, btnNum));
        return this;
    }

    /**
     * Button texts in button order.
     */
    public NormalDialog btnText(String... texts) {
        // Kept until show(); positions past the array's end fall back to the default texts.
        this.btnTexts = texts;
        return this;
    }

    /**
     * Colour of the lines above and between the buttons.
     */
    public NormalDialog dividerColor(int color) {
        this.dividerColor = color;
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return this;
    }

    /**
     * Callbacks of the buttons in order.
     */
    public void setOnBtnClickL(OnBtnClickL... l) {
        // Null clears all callbacks, so every button then only dismisses.
        listeners = l == null ? new OnBtnClickL[0] : l;
    }

    private void buildButtons() {
        // A single button defaults to the confirm text; with two or three buttons the defaults are
        // taken in order.
        String[] defaults = btnNum == 1 ? new String[]{"确定"} : new String[]{"取消", "确定", "继续"};
        // Rebuilt on every show, so the old buttons and dividers are removed first.
        buttonLayout.removeAllViews();
        buttonLine.setBackgroundColor(dividerColor);
        for (int i = 0; i < btnNum; i++) {
            // Dividers go only between buttons, never before the first.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(dividerColor);
                buttonLayout.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setTextColor(0x8A000000);
            button.setText(btnTexts != null && i < btnTexts.length ? btnTexts[i] : defaults[i]);
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A callback does not close the dialog by itself; it has to call dismiss() if
                    // the dialog should go away.
                    if (index < listeners.length && listeners[index] != null) {
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly among the buttons.
            buttonLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void show() {
        // Built before super.show(), so the row is complete when the window appears.
        buildButtons();
        super.show();
        if (showAnim != null) {
            // Plays on the panel once the window is up; no end callback is needed.
            showAnim.playOn(root, null);
        }
    }

    /**
     * With a dismiss animation the dialog goes away when the animation ends.
     */
    @Override
    public void dismiss() {
        // With no exit animation, or when not showing, the dialog closes at once.
        if (dismissAnim == null || !isShowing()) {
            super.dismiss();
            return;
        }
        // Already animating out: a second call returns without starting the animation again.
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        dismissAnim.playOn(root, new Runnable() {
            @Override
            public void run() {
                isDismissing = false;
                // Calls Dialog's own dismiss; calling this class's dismiss() here would start the
                // exit animation again, since isShowing() is still true.
                NormalDialog.super.dismiss();
            }
        });
    }
}
