package com.galretix.ehome.view;

import android.content.Context;
import android.view.View;

import com.galretix.ehome.R;

/**
 * Says the member has an unpaid order and offers to pay it. Cancel dismisses. The pay button only
 * runs the caller's listener and does not close the dialog.
 */
public class NoPayOrderDialog extends CancelOrderDialog {

    public NoPayOrderDialog(final Context context) {
        super(context, R.layout.dialog_no_pay_order);
    }

    /**
     * Wires the pay button. A null listener is ignored.
     */
    public void setOnPayClickListener(View.OnClickListener listener) {
        if (listener != null) {
            setOnClickListener(listener);
        }
    }
}
