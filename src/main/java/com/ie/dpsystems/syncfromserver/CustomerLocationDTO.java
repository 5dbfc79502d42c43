/*
 * Keeps the device's customer positions in CustomersLocations. InsertData replaces the table with
 * the server's rows, each marked IsSynced=1. UpdateSynchedLocations sets IsSynced=1 on given
 * device rows by UniqueID.
 */
package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

/**
 * A customer's position as received from the server.
 */
public class CustomerLocationDTO {
	public String ServerCustomerUniqueId;
	/**
	 * Latitude and Longitude are primitive doubles, so they can never be null and are always
	 * written.
	 */
	public double Latitude;
	public double Longitude;

	/**
	 * Replaces the whole CustomersLocations table; the rows are stored as synced.
	 */
	static void InsertData(SQLiteDatabase db, CustomerLocationDTO[] lines) {
		db.delete("CustomersLocations", null, null);
		DB.WriteMultipleTX(db, "CustomersLocations", lines, new DBInsertTyped<CustomerLocationDTO>() {
			@Override
			public void FillContent(ContentValues cv, CustomerLocationDTO line) {
				cv.put("ServerCustomerUniqueId", line.ServerCustomerUniqueId);
				cv.put("Latitude", line.Latitude);
				cv.put("Longitude", line.Longitude);
				cv.put("IsSynced", 1);
			}
		});
	}

	/**
	 * Runs one update per id. An id with no matching row changes nothing, and an empty array runs
	 * no statement.
	 */
	static void UpdateSynchedLocations(SQLiteDatabase db, int[] deviceLocationIds) {
		for (int deviceLocationId : deviceLocationIds) {
			db.execSQL("update CustomersLocations set IsSynced=1 where UniqueID=?", new Object[] { deviceLocationId });
		}
	}
}
