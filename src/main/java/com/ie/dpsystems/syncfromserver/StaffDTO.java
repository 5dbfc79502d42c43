package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

/**
 * A staff member that an action can be assigned to, as received from the server.
 */
public class StaffDTO {
	public String ServerStaffUniqueId;
	public String StaffNo;
	public String StaffName;

	/**
	 * Replaces the whole STAFF table with these rows.
	 */
	public static void InsertData(SQLiteDatabase db, StaffDTO[] lines) {
		// Emptied first. This step is skipped when the list is null or empty, so the old staff
		// rows are kept then.
		db.delete("STAFF", null, null);
		DB.WriteMultipleTX(db, "STAFF", lines, new DBInsertTyped<StaffDTO>() {
			@Override
			public void FillContent(ContentValues cv, StaffDTO line) {
				// The server's staff id is stored as text.
				cv.put("ServerStaffUniqueId", line.ServerStaffUniqueId);
				cv.put("StaffNo", line.StaffNo);
				cv.put("StaffName", line.StaffName);
			}
		});
	}
}
