package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 1 of UserActionsSyncData$1: the action types.
 */
class UserActionsSyncData$1$1 extends DBTX {
	private final UserActionsSyncData data;

	UserActionsSyncData$1$1(UserActionsSyncDataInsertTX outer, UserActionsSyncData data) {
		this.data = data;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		ActionTypeDTO.InsertData(db, data.ActionTypes);
	}
}
