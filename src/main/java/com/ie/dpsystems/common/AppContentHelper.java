package com.ie.dpsystems.common;

import android.content.ContentValues;

// A DBInsert whose Fill sets the row's columns through FillIntField / FillStringField
public abstract class AppContentHelper extends DBInsert
{
	public abstract void Fill(ContentValues c);

	/**
	 * Fill gets the same ContentValues that DB.WriteTX then inserts.
	 */
	@Override
	public void FillContent(ContentValues cv)
	{
		Fill(cv);
	}

	protected void FillIntField(ContentValues cv, String column, int value)
	{
		cv.put(column, value);
	}

	protected void FillStringField(ContentValues cv, String column, String value)
	{
		cv.put(column, value);
	}
}
