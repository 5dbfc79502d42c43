package com.ie.dpsystems.common;

import android.app.FragmentManager;

// Edits a whole number (null when left empty); OK hands it to the listener
public class NumberDialog
{
	public interface ResultListener
	{
		void OnValueEntered(Integer number);
	}

	public static void ShowDialog(FragmentManager fm, Integer initialValue, ResultListener listener)
	{
		throw new UnsupportedOperationException("gap");
	}
}
