package com.ie.dpsystems.common;

import android.app.FragmentManager;
import android.text.InputType;

// Edits a whole number (null when left empty); OK hands it to the listener. A number too big for an int is not taken.
public class NumberDialog extends InputDialog
{
	public interface ResultListener
	{
		void OnValueEntered(Integer number);
	}

	private ResultListener _listener;

	public static void ShowDialog(FragmentManager fm, Integer initialValue, ResultListener listener)
	{
		NumberDialog dialog = new NumberDialog();
		dialog._listener = listener;
		dialog.Show(fm, initialValue == null ? "" : initialValue.toString(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
	}

	@Override
	void OnTextEntered(String text)
	{
		Integer number;
		try
		{
			// Text such as "3000000000" or "12.5" throws and is dropped without calling the
			// listener.
			number = text.trim().isEmpty() ? null : Integer.valueOf(text.trim());
		}
		catch (NumberFormatException e)
		{
			return;
		}
		_listener.OnValueEntered(number);
	}
}
