package com.galretix.ehome.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galretix.ehome.R;

/**
 * Warns that the member still has an unpaid order and asks whether to place this one anyway.
 * Cancel dismisses. Confirm dismisses and then runs the caller's listener, which continues the
 * order.
 */
public class HaveNoPayOrderDialog extends Dialog {

    private View.OnClickListener listener;

    @SuppressLint("InflateParams")
    public HaveNoPayOrderDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_have_no_pay_order, null);

        TextView cancel_tv = view.findViewById(R.id.cancel_tv);
        TextView confirm_tv = view.findViewById(R.id.confirm_tv);

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        setContentView(view);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
