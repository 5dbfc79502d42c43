package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

/**
 * A tag linked to a call, as received from the server; on the device the link joins the call and
 * tag rows by their row ids.
 */
public class CallTagAssocDTO {
	public int CallUID;
	public int ServerTagId;
	public boolean Checked;

	/**
	 * Replaces the whole ASMCallTags table. The call and tag of each link must already be in
	 * callLinks and tagsLinks.
	 */
	static void InsertData(SQLiteDatabase db, CallTagAssocDTO[] lines, final SparseArray<Long> callLinks, final SparseArray<Long> tagsLinks) {
		// The call and tag rows must be written first, because their row ids come from callLinks
		// and tagsLinks.
		db.delete("ASMCallTags", null, null);
		DB.WriteMultipleTX(db, "ASMCallTags", lines, new DBInsertTyped<CallTagAssocDTO>() {
			@Override
			public void FillContent(ContentValues cv, CallTagAssocDTO line) {
				// SparseArray.get returns null for an id missing from the map, so the column is
				// stored as NULL.
				cv.put("DeviceCallId", callLinks.get(line.CallUID));
				cv.put("DeviceTagId", tagsLinks.get(line.ServerTagId));
				// Checked is stored as 1 or 0.
				cv.put("Checked", line.Checked ? 1 : 0);
				cv.put("IsSynced", 1);
			}
		});
	}

	static void UpdateSynchedCallTAgs(SQLiteDatabase db, int[] deviceCallTagIds) {
		for (int deviceCallTagId : deviceCallTagIds) {
			UpdateSynchedCallTag(db, deviceCallTagId);
		}
	}

	/**
	 * Ids that match no row change nothing.
	 */
	static void UpdateSynchedCallTag(SQLiteDatabase db, int deviceCallTagId) {
		db.execSQL("update ASMCallTags set IsSynced=1 where UniqueID=?", new Object[] { deviceCallTagId });
	}
}
