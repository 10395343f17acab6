/*
 * Bottom sheet for picking only a year and a month. The date picker opens on the given year and
 * month with its day field hidden. Tapping the confirm button passes the chosen year and month to
 * the registered DateSetListener.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.welbemex.vineentsocial.R;

public class DatePickerSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
	public DatePicker datePicker;
	public View confirmButton;

	public int initialYear;
	public int initialMonth;

	public DateSetListener dateListener;

	public DatePickerSheet(int year, int month) {
		initialYear = year;
		initialMonth = month;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.calendar_datepicker, container, false);

		datePicker = v.findViewById(R.id.datepicker);
		confirmButton = v.findViewById(R.id.datepic_btn);
		// Looks up the platform's own "day" field inside the DatePicker by its framework id and
		// hides it; the day is fixed at 1 on the next line.
		View dayOfMonth = datePicker.findViewById(getResources().getIdentifier("day", "id", "android"));
		dayOfMonth.setVisibility(View.GONE);
		datePicker.init(initialYear, initialMonth, 1, null);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// DatePicker months are zero-based, so January is reported as 0; nothing here
				// dismisses the sheet after reporting.
				int month = datePicker.getMonth();
				int year = datePicker.getYear();
				if (dateListener != null) dateListener.onDateSet(year, month);
			}
		});
		return v;
	}

	public void setDateListener(DateSetListener listener) {
		dateListener = listener;
	}

	public interface DateSetListener {
		public void onDateSet(int year, int month);
	}
}
