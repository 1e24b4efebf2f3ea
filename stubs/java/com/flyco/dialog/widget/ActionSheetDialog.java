/*
 * Stand-in for FlycoDialog's ActionSheetDialog (com.flyco.dialog.widget.ActionSheetDialog): a dialog
 * at the bottom of the screen with an optional title, the given items and a cancel button. A tap on
 * an item calls the OnOperItemClickL (the caller dismisses); cancel dismisses.
 */
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

/**
 * Builds its views in onCreate, so the title, items and animations must be set before the first
 * show: a white sheet with an optional title and the item list, then a separate cancel row that
 * dismisses, all in a transparent full-width window at the bottom of the screen. onStart plays the
 * show animation on the root each time the dialog starts. A tap on an item only calls the listener
 * and never dismisses. The animateView argument is ignored here, unlike FlycoDialog, which passes
 * it to its bottom-dialog base.
 */
public class ActionSheetDialog extends Dialog {

    private final String[] mItems;
    private boolean mIsTitleShow = true;
    private String mTitle = "提示";
    private Animation mShowAnim;
    private LayoutAnimationController mLayoutAnimation;
    private OnOperItemClickL mOnOperItemClickL;

    private LinearLayout mRoot;
    private ListView mListView;

    public ActionSheetDialog(Context context, String[] itemStrings, View animateView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mItems = itemStrings == null ? new String[0] : itemStrings;
    }

    public ActionSheetDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public ActionSheetDialog title(String title) {
        mTitle = title;
        return this;
    }

    /**
     * The animation the sheet plays when shown; null for none.
     */
    public ActionSheetDialog showAnim(Animation showAnim) {
        mShowAnim = showAnim;
        return this;
    }

    /**
     * The animation of the item list when shown; null for none.
     */
    public ActionSheetDialog layoutAnimation(LayoutAnimationController animation) {
        mLayoutAnimation = animation;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        int padding = dp(context, 12);

        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setPadding(padding, padding, padding, padding);

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);

        if (mIsTitleShow) {
            TextView titleTv = new TextView(context);
            titleTv.setText(mTitle);
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setTextColor(Color.parseColor("#8F8F8F"));
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
            titleTv.setPadding(padding, padding, padding, padding);
            sheet.addView(titleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        mListView = new ListView(context);
        mListView.setAdapter(new ArrayAdapter<String>(context, 0, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : newItemView(context);
                tv.setText(getItem(position));
                return tv;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        if (mLayoutAnimation != null) {
            mListView.setLayoutAnimation(mLayoutAnimation);
        }
        sheet.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRoot.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelTv = newItemView(context);
        cancelTv.setText("取消");
        cancelTv.setBackgroundColor(Color.WHITE);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelLp.topMargin = padding / 2;
        mRoot.addView(cancelTv, cancelLp);

        setContentView(mRoot);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mShowAnim != null && mRoot != null) {
            mRoot.startAnimation(mShowAnim);
        }
    }

    private static TextView newItemView(Context context) {
        TextView tv = new TextView(context);
        int padding = dp(context, 14);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#44A2FF"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
