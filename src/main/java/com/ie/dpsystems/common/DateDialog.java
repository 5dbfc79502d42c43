package com.ie.dpsystems.common;

import android.app.Activity;

// Picks a date, starting at initialDate (epoch ms; today when null); the listener gets the chosen day in epoch ms
public class DateDialog
{
	public interface DateDialogListener
	{
		void OnDateSet(long selectedDate);
	}

	public static void Show(Activity activity, Long initialDate, DateDialogListener listener)
	{
		throw new UnsupportedOperationException("gap");
	}
}
