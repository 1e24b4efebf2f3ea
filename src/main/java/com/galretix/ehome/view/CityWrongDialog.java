package com.galretix.ehome.view;

import android.content.Context;

import com.galretix.ehome.R;

/**
 * Says the chosen address is not in the current city and offers to go and change the city.
 * Cancel always dismisses. Confirm only runs the caller's listener and does not close the dialog.
 */
public class CityWrongDialog extends CancelOrderDialog {

    public CityWrongDialog(final Context context) {
        super(context, R.layout.dialog_city_wrong);
    }
}
