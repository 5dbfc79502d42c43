package com.ie.dpsystems.common;

import android.app.FragmentManager;

// Edits a text; OK hands the text to the listener
public class MemoDialog
{
	public interface MemoResultListener
	{
		void OnMemoTextEntered(String memoText);
	}

	public static void ShowDialog(FragmentManager fm, String initialText, MemoResultListener listener)
	{
		throw new UnsupportedOperationException("gap");
	}
}
