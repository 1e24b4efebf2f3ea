/*
 * Shows dialog_service_over with two clickable texts and the same handler setters as
 * ServiceAddTimeDialog, but without a notice text. Nothing is wired in the constructor. Closing on
 * a click is the supplied listener's job.
 */
package com.galretix.ehome.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galretix.ehome.R;

public class ServiceOverDialog extends Dialog {

    private TextView end_service_tv;
    private TextView add_time_tv;

    @SuppressLint("InflateParams")
    public ServiceOverDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_service_over, null);


        end_service_tv = view.findViewById(R.id.end_service_tv);
        add_time_tv = view.findViewById(R.id.add_time_tv);


        setContentView(view);
    }

    /**
     * Null listeners are skipped, so an earlier handler cannot be removed through this setter or
     * the add-time one.
     */
    public void setOnEndClickListener(View.OnClickListener listener){
        if(end_service_tv != null && listener!=null){
            end_service_tv.setOnClickListener(listener);
        }
    }

    public void setOnAddTimeClickListener(View.OnClickListener listener){
        if(add_time_tv != null && listener!=null){
            add_time_tv.setOnClickListener(listener);
        }
    }

}
