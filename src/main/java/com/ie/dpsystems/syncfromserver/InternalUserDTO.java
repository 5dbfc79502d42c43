package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

/**
 * An internal user that an action can be assigned to, as received from the server.
 */
public class InternalUserDTO {
	public int ServerUserNo;
	public String UserName;

	/**
	 * Replaces the whole INTERNALUSERS table with these rows.
	 */
	public static void InsertData(SQLiteDatabase db, InternalUserDTO[] lines) {
		// Emptied first. UserActionsSyncDataInsertTX skips this step when the list is null or
		// empty, so the old users are kept.
		db.delete("INTERNALUSERS", null, null);
		DB.WriteMultipleTX(db, "INTERNALUSERS", lines, new DBInsertTyped<InternalUserDTO>() {
			@Override
			public void FillContent(ContentValues cv, InternalUserDTO line) {
				cv.put("ServerUserNo", line.ServerUserNo);
				cv.put("UserName", line.UserName);
			}
		});
	}
}
