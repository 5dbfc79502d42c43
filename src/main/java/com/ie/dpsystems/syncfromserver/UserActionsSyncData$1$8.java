package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 8 of UserActionsSyncData$1: the tags; tagsLinks receives each server tag id paired with
 * its row id.
 */
class UserActionsSyncData$1$8 extends DBTX {
	private final UserActionsSyncData data;
	private final SparseArray<Long> tagsLinks;

	UserActionsSyncData$1$8(UserActionsSyncDataInsertTX outer, UserActionsSyncData data, SparseArray<Long> tagsLinks) {
		this.data = data;
		this.tagsLinks = tagsLinks;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		TagDTO.InsertData(db, data.Tags, tagsLinks);
	}
}
