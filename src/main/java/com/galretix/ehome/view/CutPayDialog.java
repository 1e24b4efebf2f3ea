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
 * Shows the deduction rules that apply when an order is cancelled. Cancel dismisses and keeps the
 * order. The go-on button only runs the caller's listener (setDelListener) and does not close the
 * dialog.
 */
public class CutPayDialog extends Dialog {

    private TextView desc_tv;
    private TextView confirm_tv;

    @SuppressLint("InflateParams")
    public CutPayDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_cut_pay, null);

        desc_tv = view.findViewById(R.id.desc_tv);
        confirm_tv = view.findViewById(R.id.confirm_tv);

        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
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
    public void setDelListener(View.OnClickListener listener) {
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
