package com.ie.dpsystems.common;

import android.app.FragmentManager;

// Edits a decimal number (null when left empty); OK hands it to the listener
public class DecimalDialog
{
	public interface ResultListener
	{
		void OnValueEntered(Double value);
	}

	public static void ShowDialog(FragmentManager fm, Double initialValue, ResultListener listener)
	{
		throw new UnsupportedOperationException("gap");
	}
}
