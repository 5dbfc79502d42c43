package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 13 of UserActionsSyncData$1: the staff.
 */
class UserActionsSyncData$1$13 extends DBTX {
	private final UserActionsSyncData data;

	UserActionsSyncData$1$13(UserActionsSyncDataInsertTX outer, UserActionsSyncData data) {
		this.data = data;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		StaffDTO.InsertData(db, data.Staff);
	}
}
