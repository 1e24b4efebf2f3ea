package com.galretix.ehome.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galretix.ehome.R;

/**
 * Says the member has an unpaid order and offers to pay it. Cancel dismisses. The pay button only
 * runs the caller's listener and does not close the dialog.
 */
public class NoPayOrderDialog extends Dialog {

    private TextView confirm_tv;

    @SuppressLint("InflateParams")
    public NoPayOrderDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_no_pay_order, null);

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
     * Wires the pay button. A null listener is ignored.
     */
    public void setOnEndClickListener(View.OnClickListener listener) {
        if (confirm_tv != null && listener != null) {
            confirm_tv.setOnClickListener(listener);
        }
    }

}
