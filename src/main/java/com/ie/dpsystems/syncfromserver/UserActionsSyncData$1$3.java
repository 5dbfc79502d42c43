package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 3 of UserActionsSyncData$1: the actions, each linked to its call through callLinks.
 */
class UserActionsSyncData$1$3 extends DBTX {
	private final UserActionsSyncData data;
	private final SparseArray<Long> callLinks;

	UserActionsSyncData$1$3(UserActionsSyncDataInsertTX outer, UserActionsSyncData data, SparseArray<Long> callLinks) {
		this.data = data;
		this.callLinks = callLinks;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		ActionDTO.InsertData(db, data.Actions, callLinks);
	}
}
