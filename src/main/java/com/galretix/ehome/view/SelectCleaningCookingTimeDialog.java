package com.galretix.ehome.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ehome.baselibrary.view.pickerview.TimePickerView;
import com.ehome.baselibrary.view.pickerview.view.WheelTime;
import com.galretix.ehome.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time wheels for a count-priced service (cleaning, cooking and the like). Confirm hands
 * the wheel's date and time to the listener and closes; cancel only closes.
 */
public class SelectCleaningCookingTimeDialog extends Dialog {

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}
	private WheelTime wheelTime;
	private OnTimeSelectListener timeSelectListener;

	@SuppressLint("InflateParams")
	public SelectCleaningCookingTimeDialog(final Context context, TimePickerView.Type type) {
		super(context, R.style.MyDialogStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_select_cleaning_cooking_time, null);

		View timepickerview = view.findViewById(R.id.timepicker);
		wheelTime = new WheelTime(timepickerview, type);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year=calendar.get(Calendar.YEAR);
		int month=calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		int hours=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);

		// The years run from the current one to two years ahead, and the wheel starts at the
		// current date and time.
		wheelTime.setStartYear(calendar.get(Calendar.YEAR));
		wheelTime.setEndYear(calendar.get(Calendar.YEAR)+2);
		wheelTime.setPicker(year, month, day, hours, minute);
		wheelTime.setCyclic(false);
		wheelTime.setTextSize(17);

		// The back key and outside touches don't close it, so only the two buttons can.
		setCancelable(false);
		view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeSelectListener != null) {
					try {
						// If the wheel text fails to parse, the listener is skipped but the dialog
						// still dismisses.
						Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
						timeSelectListener.onTimeSelect(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				dismiss();
			}
		});

		setContentView(view);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.timeSelectListener = listener;
	}
}
