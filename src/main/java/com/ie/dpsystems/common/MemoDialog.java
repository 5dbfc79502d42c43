package com.ie.dpsystems.common;

import android.app.FragmentManager;
import android.text.InputType;

// Edits a text; OK hands the text to the listener ("" when left empty, never null)
public class MemoDialog extends InputDialog
{
	public interface MemoResultListener
	{
		void OnMemoTextEntered(String memoText);
	}

	private MemoResultListener _listener;

	public static void ShowDialog(FragmentManager fm, String initialText, MemoResultListener listener)
	{
		MemoDialog dialog = new MemoDialog();
		dialog._listener = listener;
		// Multi-line input. A null initialText shows an empty field.
		dialog.Show(fm, initialText, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	}

	@Override
	void OnTextEntered(String text)
	{
		_listener.OnMemoTextEntered(text);
	}
}
