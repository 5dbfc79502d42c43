package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 4 of UserActionsSyncData$1: the custom-field groups.
 */
class UserActionsSyncData$1$4 extends DBTX {
	private final UserActionsSyncData data;

	UserActionsSyncData$1$4(UserActionsSyncDataInsertTX outer, UserActionsSyncData data) {
		this.data = data;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		CustomFieldGroupsDTO.InsertData(db, data.CustomFieldGroups);
	}
}
