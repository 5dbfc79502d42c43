package com.ie.dpsystems.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

// The dialog of MemoDialog, NumberDialog and DecimalDialog: one text field (id android.R.id.edit) with OK and Cancel;
// OK hands the text to OnTextEntered. The fragment is kept across a rotation, so the caller's listener still gets the text.
abstract class InputDialog extends DialogFragment
{
	private String _initialText;
	private int _inputType;

	abstract void OnTextEntered(String text);

	void Show(FragmentManager fm, String initialText, int inputType)
	{
		_initialText = initialText;
		_inputType = inputType;
		// The listener is held in a field and not in a Bundle, so it survives recreation only
		// because the fragment is kept.
		setRetainInstance(true);
		// The tag is the subclass name, e.g. "NumberDialog".
		show(fm, getClass().getSimpleName());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final EditText input = new EditText(getActivity());
		// The fixed id lets the EditText save and restore the typed text when the dialog is
		// recreated.
		input.setId(android.R.id.edit);
		input.setInputType(_inputType);
		input.setText(_initialText);
		return new AlertDialog.Builder(getActivity())
				.setView(input)
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						OnTextEntered(input.getText().toString());
					}
				})
				.setNegativeButton("Cancel", null)
				.create();
	}

	@Override
	public void onDestroyView()
	{
		// A kept fragment's dialog would otherwise be dismissed for good when the activity is recreated
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}
}
