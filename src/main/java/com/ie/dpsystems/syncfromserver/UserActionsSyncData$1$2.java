package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 2 of UserActionsSyncData$1: the calls; callLinks receives each server call id paired with
 * its row id.
 */
class UserActionsSyncData$1$2 extends DBTX {
	private final UserActionsSyncData data;
	private final SparseArray<Long> callLinks;

	UserActionsSyncData$1$2(UserActionsSyncDataInsertTX outer, UserActionsSyncData data, SparseArray<Long> callLinks) {
		this.data = data;
		this.callLinks = callLinks;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		CallDTO.InsertData(db, data.Calls, callLinks);
	}
}
