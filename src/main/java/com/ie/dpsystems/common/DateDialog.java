package com.ie.dpsystems.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

// Picks a date, starting at initialDate (epoch ms; today when null); the listener gets the chosen day in epoch ms
// (its start, in the device's time zone)
public class DateDialog
{
	public interface DateDialogListener
	{
		void OnDateSet(long selectedDate);
	}

	public static void Show(Activity activity, Long initialDate, final DateDialogListener listener)
	{
		Calendar calendar = Calendar.getInstance();
		if (initialDate != null)
			calendar.setTimeInMillis(initialDate);
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
			{
				Calendar selected = Calendar.getInstance();
				// Without clear, the current hour, minutes and milliseconds would carry into the
				// value.
				selected.clear();
				// The picker's month is 0-based, the same as Calendar's.
				selected.set(year, month, dayOfMonth);
				listener.OnDateSet(selected.getTimeInMillis());
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
