package com.ie.dpsystems.common;

import android.content.ContentValues;

// Fills the columns of one row that DB.Write / DB.WriteTX inserts
public abstract class DBInsert
{
	/**
	 * Called once per insert with an empty ContentValues.
	 */
	public abstract void FillContent(ContentValues cv);
}
