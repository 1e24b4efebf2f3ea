package com.galretix.ehome.view;

import android.content.Context;

import com.galretix.ehome.R;

/**
 * Shows a coupon's description under a fixed heading, with one confirm button. Until a listener
 * is set, confirm just closes the dialog; a listener replaces that.
 */
public class CouponDescDialog extends NoticeDialog {

    public CouponDescDialog(final Context context) {
        super(context, R.layout.dialog_coupon_desc);
    }
}
