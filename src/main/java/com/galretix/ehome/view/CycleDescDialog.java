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
 * Lists the dates on which a chosen weekly slot is already taken, under a heading naming the
 * weekday. The confirm button closes it.
 */
public class CycleDescDialog extends Dialog {

    private TextView title_tv;
    private TextView desc_tv;

    @SuppressLint("InflateParams")
    public CycleDescDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_cycle_desc, null);

        title_tv = view.findViewById(R.id.title_tv);
        desc_tv = view.findViewById(R.id.desc_tv);

        view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

    /**
     * The dialog has no window title, so the heading goes into the layout's title_tv.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (title_tv != null) {
            title_tv.setText(title);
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
