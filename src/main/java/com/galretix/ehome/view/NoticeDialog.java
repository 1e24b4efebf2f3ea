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
 * One message and one confirm button. Until a listener is set, confirm just closes the dialog;
 * a listener replaces that, so it must dismiss the dialog itself if it should close.
 */
public class NoticeDialog extends Dialog {

    private TextView desc_tv;
    private TextView confirm_tv;

    public NoticeDialog(final Context context) {
        this(context, R.layout.dialog_notice);
    }

    /**
     * The same one-button dialog over another layout with the ids desc_tv and confirm_tv.
     */
    @SuppressLint("InflateParams")
    protected NoticeDialog(final Context context, int layoutId) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, null);

        desc_tv = view.findViewById(R.id.desc_tv);
        confirm_tv = view.findViewById(R.id.confirm_tv);

        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

    /**
     * A null listener is ignored and the current one stays.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (confirm_tv != null && listener != null) {
            confirm_tv.setOnClickListener(listener);
        }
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
