package com.ie.dpsystems.common;

import android.database.Cursor;

// Reads the first row of a DB.Read query into a value
public abstract class DBReaderGen<T>
{
	/**
	 * A null result cannot be told apart from an empty query.
	 */
	public abstract T Read(Cursor c);
}
