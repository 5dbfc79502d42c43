package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 5 of UserActionsSyncData$1: the custom fields of the action types.
 */
class UserActionsSyncData$1$5 extends DBTX {
	private final UserActionsSyncData data;

	UserActionsSyncData$1$5(UserActionsSyncDataInsertTX outer, UserActionsSyncData data) {
		this.data = data;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		ActionCustomFieldDTO.InsertData(db, data.CustomFields);
	}
}
