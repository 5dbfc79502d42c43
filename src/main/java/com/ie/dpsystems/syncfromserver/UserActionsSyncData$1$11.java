package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DBTX;

/**
 * Step 11 of UserActionsSyncData$1: the plugins.
 */
class UserActionsSyncData$1$11 extends DBTX {
	private final UserActionsSyncData data;

	UserActionsSyncData$1$11(UserActionsSyncDataInsertTX outer, UserActionsSyncData data) {
		this.data = data;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		PluginDTO.InsertData(db, data.Plugins);
	}
}
