package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 6 of UserActionsSyncData$1: the custom-field values of the actions.
 */
class UserActionsSyncData$1$6 extends DBTX {
	private final UserActionsSyncData data;

	UserActionsSyncData$1$6(UserActionsSyncDataInsertTX outer, UserActionsSyncData data) {
		this.data = data;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		ActionOtherDetailDTO.InsertData(db, data.ActionsOtherDetails);
	}
}
