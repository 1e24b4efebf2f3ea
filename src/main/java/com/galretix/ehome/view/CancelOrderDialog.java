package com.galretix.ehome.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galretix.ehome.R;

/**
 * Asks to confirm cancelling an order (or any other yes/no question set with setDesc). Cancel
 * always dismisses. Confirm only runs the caller's listener and does not close the dialog.
 */
public class CancelOrderDialog extends Dialog {

    private TextView cancel_tv;
    private TextView desc_tv;
    private TextView confirm_tv;

    public CancelOrderDialog(final Context context) {
        this(context, R.layout.dialog_cancel_order);
    }

    /**
     * The same cancel/confirm dialog over another layout with the ids cancel_tv, confirm_tv and,
     * where it has a text to set, desc_tv.
     */
    @SuppressLint("InflateParams")
    protected CancelOrderDialog(final Context context, int layoutId) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, null);

        confirm_tv = view.findViewById(R.id.confirm_tv);
        cancel_tv = view.findViewById(R.id.cancel_tv);
        desc_tv = view.findViewById(R.id.desc_tv);

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

    /**
     * Passed through unchecked, so null replaces an earlier listener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        confirm_tv.setOnClickListener(listener);
    }

    /**
     * Null or empty text leaves desc_tv unchanged.
     */
    public void setDesc(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (desc_tv != null) {
            desc_tv.setText(text);
        }
    }

}
