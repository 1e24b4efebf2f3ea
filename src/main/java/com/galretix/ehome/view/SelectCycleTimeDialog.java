package com.galretix.ehome.view;

import android.content.Context;

import com.ehome.baselibrary.view.pickerview.TimePickerView;

/**
 * Date wheel for the start or end day of a cycle order: the date dialog of SelectTimeDialog. The
 * caller checks the date against its own limits.
 */
public class SelectCycleTimeDialog extends SelectTimeDialog {

	public SelectCycleTimeDialog(Context context, TimePickerView.Type type) {
		super(context, type);
	}
}
