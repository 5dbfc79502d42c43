package com.ie.dpsystems.synctoserver;

import android.database.sqlite.SQLiteDatabase;

/**
 * A product line that the server has stored: the device row id and the id the server gave it.
 */
public class NewProductsSynchedDTO {
	public int DeviceUniqueId;
	public int ServerUniqueId;

	/**
	 * Runs in the caller's transaction; a reply without this list changes nothing.
	 */
	public static void UpdateNewProductsSynched(SQLiteDatabase db, NewProductsSynchedDTO[] productsSynched) {
		if (productsSynched == null)
			return;
		for (NewProductsSynchedDTO product : productsSynched) {
			// Stores the server's id and marks the line synced in one statement. A DeviceUniqueId
			// with no row updates nothing.
			db.execSQL("update ASMCallsProducts set ServerUniqueId=?, IsSynced=1 where UniqueID=?",
					new Object[] { product.ServerUniqueId, product.DeviceUniqueId });
		}
	}
}
