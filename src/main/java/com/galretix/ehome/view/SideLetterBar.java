/*
 * Splits the view's height into 27 equal slots, draws one label per slot, and maps each touch to a
 * slot by its height. Touch handling and drawing share three fields: dispatchTouchEvent sets the
 * chosen index and the background flag, then calls invalidate. The onDraw that follows paints the
 * chosen label orange over a tinted background. Lifting or cancelling clears both fields and hides
 * the overlay.
 */
package com.galretix.ehome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index of "定位" and the letters A to Z. Touching or dragging over it reports the letter
 * under the finger to the listener and shows it in the overlay TextView until the finger lifts.
 */
public class SideLetterBar extends View {

    private static final String[] LETTERS = {"定位", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    /**
     * Index into LETTERS of the highlighted label; -1 highlights nothing, since no loop index
     * equals it.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private boolean showBg = false;
    private OnLetterChangedListener onLetterChangedListener;
    private TextView overlay;

    public SideLetterBar(Context context) {
        super(context);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The TextView that shows the touched letter; it is hidden when the finger lifts.
     */
    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBg) {
            canvas.drawColor(Color.parseColor("#22000000"));
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division, so any leftover pixels stay blank below the last label: a height of
        // 820 gives slots of 30 and 10 spare pixels.
        int singleHeight = height / LETTERS.length;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setColor(i == choose ? Color.parseColor("#FF6600") : Color.parseColor("#5C5C5C"));
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The y passed to drawText is the baseline, so each label sits on the bottom edge of
            // its slot: with 30-pixel slots, "定位" is drawn at 30 and "A" at 60.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Resetting clears every paint setting, which is why antialiasing, size and color are
            // set again on each pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // The index is the touch's share of the full height times 27: y = 100 on a height of 810
        // gives 3.33, truncated to 3, which is "C".
        final int c = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                showBg = true;
                // The listener and overlay fire only when the finger enters a new slot, so
                // dragging within one slot reports it once. A drag past the bottom gives an index
                // of 27 or more, which is ignored.
                if (oldChoose != c && c >= 0 && c < LETTERS.length) {
                    choose = c;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[c]);
                    }
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(LETTERS[c]);
                    }
                }
                // This runs even when the slot is unchanged, so the background appears on the
                // first touch.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBg = false;
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Every event is consumed, so the parent never sees touches on the bar and this view keeps
        // receiving the moves and the lift of each gesture.
        return true;
    }
}
