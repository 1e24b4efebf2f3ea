package com.galretix.ehome.view;

import android.content.Context;
import android.view.View;

import com.galretix.ehome.R;

/**
 * Shows the deduction rules that apply when an order is cancelled. Cancel dismisses and keeps the
 * order. The go-on button only runs the caller's listener (setDelListener) and does not close the
 * dialog.
 */
public class CutPayDialog extends CancelOrderDialog {

    public CutPayDialog(final Context context) {
        super(context, R.layout.dialog_cut_pay);
    }

    public void setDelListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
