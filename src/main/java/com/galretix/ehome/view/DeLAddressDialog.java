package com.galretix.ehome.view;

import android.content.Context;

import com.galretix.ehome.R;

/**
 * Asks to confirm a deletion (or any other yes/no question set with setDesc). Cancel always
 * dismisses. Confirm only runs the caller's listener and does not close the dialog.
 */
public class DeLAddressDialog extends CancelOrderDialog {

    public DeLAddressDialog(final Context context) {
        super(context, R.layout.dialog_del_address);
    }
}
