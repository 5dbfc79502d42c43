package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DBTX;

/**
 * Flags the actions of an upload whose reply was lost, so they are known to need syncing again.
 */
class SyncManagerMarkActionsToNeedSyncTX extends DBTX {
	private final Integer[] actionIds;

	SyncManagerMarkActionsToNeedSyncTX(Integer[] actionIds) {
		this.actionIds = actionIds;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		// One update per id. A null id binds as NULL and matches no row.
		for (Integer actionId : actionIds) {
			db.execSQL("update ASMActions set NeedsToBeSynced=1 where UniqueID=?", new Object[] { actionId });
		}
	}
}
