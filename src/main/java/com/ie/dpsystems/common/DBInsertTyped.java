package com.ie.dpsystems.common;

import android.content.ContentValues;

// Fills the columns of one row per item for DB.WriteMultipleTX
public abstract class DBInsertTyped<T>
{
	public abstract void FillContent(ContentValues cv, T item);

	// The key that WriteMultipleTX pairs with the new row id when it is given a map
	public int GetIntValue(T item)
	{
		// Returns 0 for every item unless overridden, so a map would then hold a single entry.
		return 0;
	}
}
