/*
 * Shows dialog_update_app with a single confirm text whose only behaviour is the caller's click
 * handler; that click does not dismiss the dialog by itself, and default cancel rules still let
 * back press close it.
 */
package com.galretix.ehome.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galretix.ehome.R;

public class UpdateDialog extends Dialog {

    private TextView confirm_btn;

    @SuppressLint("InflateParams")
    public UpdateDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_update_app, null);


        // Left null if the layout lacks confirm_btn, which the setter checks.
        confirm_btn = view.findViewById(R.id.confirm_btn);


        setContentView(view);
    }

    /**
     * A null listener is ignored.
     */
    public void setOnConfirmClickListener(View.OnClickListener listener){
        if(confirm_btn != null && listener!=null){
            confirm_btn.setOnClickListener(listener);
        }
    }

}
