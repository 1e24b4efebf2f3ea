/*
 * Inflates dialog_service_add_time and exposes two clickable texts whose handlers the caller
 * supplies, plus a notice text the caller may replace. No listener is wired here, so a click
 * closes the dialog only if the supplied handler calls dismiss; default cancel rules still apply.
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

public class ServiceAddTimeDialog extends Dialog {

    private TextView end_service_tv;
    private TextView add_time_tv;
    private TextView notice_tv;

    @SuppressLint("InflateParams")
    public ServiceAddTimeDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_service_add_time, null);


        end_service_tv = view.findViewById(R.id.end_service_tv);
        add_time_tv = view.findViewById(R.id.add_time_tv);
        notice_tv = view.findViewById(R.id.notice_tv);


        setContentView(view);
    }

    /**
     * A null listener or a missing view is skipped, leaving any earlier handler in place; this
     * method cannot clear it.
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

    /**
     * Null or empty text is ignored, so the layout's own notice text remains.
     */
    public void setDesc(String text){
        if(TextUtils.isEmpty(text)){
            return;
        }
        if(notice_tv != null){
            notice_tv.setText(text);
        }
    }

}
