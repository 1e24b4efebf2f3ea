package com.galretix.ehome.view;

import android.content.Context;
import android.view.View;

import com.galretix.ehome.R;

/**
 * Shows a text given by the caller (for example an item's minimum-quantity explanation) with one
 * confirm button. Until a listener is set, confirm just closes the dialog; a listener replaces
 * that.
 */
public class CustomTextNoticeDialog extends NoticeDialog {

    public CustomTextNoticeDialog(final Context context) {
        super(context, R.layout.dialog_custom_text_notice);
    }

    public void setText(String text) {
        setDesc(text);
    }
}
