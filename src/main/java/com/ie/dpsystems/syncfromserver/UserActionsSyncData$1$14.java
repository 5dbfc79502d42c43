package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 14 of UserActionsSyncData$1: the customers' positions.
 */
class UserActionsSyncData$1$14 extends DBTX {
	private final UserActionsSyncData data;

	UserActionsSyncData$1$14(UserActionsSyncDataInsertTX outer, UserActionsSyncData data) {
		this.data = data;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		CustomerLocationDTO.InsertData(db, data.CustomersLocations);
	}
}
