/*
 * Shows dialog_vip_and_no_waiter. Its cancel text always dismisses it, its confirm text runs the
 * caller's handler, and setDesc can override the description.
 */
package com.galretix.ehome.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galretix.ehome.R;

public class VipAndNoWaterDialog extends Dialog {

    private TextView cancel_tv;
    private TextView desc_tv;
    private TextView confirmTv;

    @SuppressLint("InflateParams")
    public VipAndNoWaterDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_vip_and_no_waiter, null);


        confirmTv = view.findViewById(R.id.confirm_tv);
        cancel_tv = view.findViewById(R.id.cancel_tv);
        desc_tv = view.findViewById(R.id.desc_tv);

        // cancel_tv is used without a null check, so the layout must contain it; callers cannot
        // replace this dismiss handler.
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

    /**
     * No null check here: a null listener removes the confirm handler, and confirming does not
     * close the dialog unless the listener calls dismiss.
     */
    public void setOnClickListener(View.OnClickListener listener){
        confirmTv.setOnClickListener(listener);
    }

    /**
     * Null or empty text leaves the layout's default description.
     */
    public void setDesc(String text){
        if(TextUtils.isEmpty(text)){
            return;
        }
        if(desc_tv != null){
            desc_tv.setText(text);
        }
    }

}
