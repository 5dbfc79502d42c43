package com.ie.dpsystems.common;

import android.app.FragmentManager;
import android.text.InputType;

import java.math.BigDecimal;

// Edits a decimal number (null when left empty; a comma counts as the decimal point); OK hands it to the listener.
// Text that is no number is not taken.
public class DecimalDialog extends InputDialog
{
	public interface ResultListener
	{
		void OnValueEntered(Double value);
	}

	private ResultListener _listener;

	public static void ShowDialog(FragmentManager fm, Double initialValue, ResultListener listener)
	{
		DecimalDialog dialog = new DecimalDialog();
		dialog._listener = listener;
		// stripTrailingZeros and toPlainString show 1000.0 as "1000", not "1000.0" or "1E+3".
		dialog.Show(fm, initialValue == null ? "" : BigDecimal.valueOf(initialValue).stripTrailingZeros().toPlainString(),
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
	}

	@Override
	void OnTextEntered(String text)
	{
		Double value;
		try
		{
			value = text.trim().isEmpty() ? null : Double.valueOf(text.trim().replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			// The dialog has already closed, so the typed text is dropped and the listener is not
			// called.
			return;
		}
		_listener.OnValueEntered(value);
	}
}
