package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 7 of UserActionsSyncData$1: the product lines of the actions.
 */
class UserActionsSyncData$1$7 extends DBTX {
	private final UserActionsSyncData data;

	UserActionsSyncData$1$7(UserActionsSyncDataInsertTX outer, UserActionsSyncData data) {
		this.data = data;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		ActionProductDTO.InsertData(db, data.ActionsProducts);
	}
}
