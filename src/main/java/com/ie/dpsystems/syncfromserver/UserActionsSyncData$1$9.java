package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 9 of UserActionsSyncData$1: the tags of the calls.
 */
class UserActionsSyncData$1$9 extends DBTX {
	private final UserActionsSyncData data;
	private final SparseArray<Long> callLinks;
	private final SparseArray<Long> tagsLinks;

	UserActionsSyncData$1$9(UserActionsSyncDataInsertTX outer, UserActionsSyncData data, SparseArray<Long> callLinks, SparseArray<Long> tagsLinks) {
		this.data = data;
		this.callLinks = callLinks;
		this.tagsLinks = tagsLinks;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		CallTagAssocDTO.InsertData(db, data.CallTags, callLinks, tagsLinks);
	}
}
