package com.galretix.ehome.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galretix.ehome.R;

/**
 * Says the chosen address is not in the current city and offers to go and change the city.
 * Cancel always dismisses. Confirm only runs the caller's listener and does not close the dialog.
 */
public class CityWrongDialog extends Dialog {

    private TextView confirm_tv;

    @SuppressLint("InflateParams")
    public CityWrongDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_city_wrong, null);

        confirm_tv = view.findViewById(R.id.confirm_tv);
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

    /**
     * Passed through unchecked, so null replaces an earlier listener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        confirm_tv.setOnClickListener(listener);
    }

}
