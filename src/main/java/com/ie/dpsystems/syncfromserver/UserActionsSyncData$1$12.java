package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 12 of UserActionsSyncData$1: the internal users.
 */
class UserActionsSyncData$1$12 extends DBTX {
	private final UserActionsSyncData data;

	UserActionsSyncData$1$12(UserActionsSyncDataInsertTX outer, UserActionsSyncData data) {
		this.data = data;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		InternalUserDTO.InsertData(db, data.InternalUsers);
	}
}
