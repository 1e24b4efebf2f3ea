/*
 * Shows dialog_vip_single_service and wires neither button itself. Until setCancelListener is
 * called, the cancel text does nothing, and the dialog closes only through the default cancel
 * rules. desc_tv takes caller text.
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

public class VipSingServiceDialog extends Dialog {

    private TextView cancel_tv;
    private TextView desc_tv;
    private TextView confirmTv;


    @SuppressLint("InflateParams")
    public VipSingServiceDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_vip_single_service, null);


        confirmTv = view.findViewById(R.id.confirm_tv);
        cancel_tv = view.findViewById(R.id.cancel_tv);
        desc_tv = view.findViewById(R.id.desc_tv);

        setContentView(view);
    }

    public void setOnClickListener(View.OnClickListener listener){
        confirmTv.setOnClickListener(listener);
    }

    /**
     * No null checks on view or listener; a handler that should close the dialog must call dismiss
     * itself.
     */
    public void setCancelListener(View.OnClickListener listener){
        cancel_tv.setOnClickListener(listener);
    }

    /**
     * Null or empty text leaves desc_tv unchanged.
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
