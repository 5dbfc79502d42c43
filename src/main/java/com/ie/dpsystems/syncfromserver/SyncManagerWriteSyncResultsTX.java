package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DBTX;

/**
 * Writes the server's reply to an upload back into the tables in one transaction.
 */
class SyncManagerWriteSyncResultsTX extends DBTX {
	private final DeviceActionsSyncResultDTO serverResult;

	SyncManagerWriteSyncResultsTX(DeviceActionsSyncResultDTO serverResult) {
		this.serverResult = serverResult;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		// All the work is done by SyncManager on this transaction's db; this class only carries
		// the reply into it.
		SyncManager.WriteSyncResultsUnderTX(serverResult, db);
	}
}
