package com.galretix.ehome.view;

import android.content.Context;

import com.ehome.baselibrary.view.pickerview.TimePickerView;

/**
 * Date and time wheels for a count-priced service (cleaning, cooking and the like): the dialog of
 * SelectTimeDialog, shown with the wheels of the given type.
 */
public class SelectCleaningCookingTimeDialog extends SelectTimeDialog {

	public SelectCleaningCookingTimeDialog(Context context, TimePickerView.Type type) {
		super(context, type);
	}
}
