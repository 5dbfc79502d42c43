package com.ie.dpsystems.common;

import android.database.sqlite.SQLiteDatabase;

// The body of a transaction run by DB.UseTX or DB.InmediateTX
public abstract class DBTX
{
	/**
	 * Throwing rolls back the whole transaction.
	 */
	public abstract void Execute(SQLiteDatabase db);
}
