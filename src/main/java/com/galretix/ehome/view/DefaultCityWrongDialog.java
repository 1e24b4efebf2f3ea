package com.galretix.ehome.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galretix.ehome.R;

/**
 * Says the default address is not in the current city. The left button (change the address) and
 * the right button (change the city) only run the caller's listeners; neither closes the dialog,
 * so the caller dismisses it once a fitting address comes back.
 */
public class DefaultCityWrongDialog extends Dialog {

    private TextView cancel_tv;
    private TextView confirm_tv;

    @SuppressLint("InflateParams")
    public DefaultCityWrongDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_default_city_wrong, null);

        cancel_tv = view.findViewById(R.id.cancel_tv);
        confirm_tv = view.findViewById(R.id.confirm_tv);

        setContentView(view);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancel_tv.setOnClickListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirm_tv.setOnClickListener(listener);
    }

}
