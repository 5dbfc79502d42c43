package com.ie.dpsystems.common;

import android.database.Cursor;

// Reads each row of a DB.Read query: called once per row
public abstract class DBReader
{
	/**
	 * DB.Read moves and closes the cursor; Read only reads the current row.
	 */
	public abstract void Read(Cursor c);
}
