package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

/**
 * One call as received from the server. Its actions refer to it by CallUID, and the device keeps
 * it in ASMCalls under its own row id.
 */
public class CallDTO {
	public int CallUID;
	public Integer ChargeTypeId;

	/**
	 * Replaces the whole ASMCalls table; callLinks receives each server CallUID paired with its
	 * new row id.
	 */
	public static void InsertData(SQLiteDatabase db, CallDTO[] lines, SparseArray<Long> callLinks) {
		db.delete("ASMCalls", null, null);
		// Through GetIntValue, callLinks maps each CallUID to the row id of its inserted row.
		DB.WriteMultipleTX(db, "ASMCalls", lines, callLinks, new DBInsertTyped<CallDTO>() {
			@Override
			public void FillContent(ContentValues cv, CallDTO line) {
				// The server id goes to ServerCallId; UniqueID stays the device's own row id.
				cv.put("ServerCallId", line.CallUID);
				cv.put("ChargeTypeId", line.ChargeTypeId);
				cv.put("IsSynced", 1);
			}

			@Override
			public int GetIntValue(CallDTO item) {
				return item.CallUID;
			}
		});
	}

	/**
	 * Marks each uploaded call synced by device row id; an empty array changes nothing.
	 */
	public static void UpdateSynchedCalls(SQLiteDatabase db, int[] deviceCallIds) {
		for (int deviceCallId : deviceCallIds) {
			db.execSQL("update ASMCalls set IsSynced=1 where UniqueID=?", new Object[] { deviceCallId });
		}
	}

	/**
	 * Gives the call of a new action its server id. It must run before the action's UniqueID is
	 * replaced by the server id, since the call is found through the action's device id.
	 */
	public static void UpdateSynchedNewAction(SQLiteDatabase db, int deviceActionId, int callUId) {
		// If no action has that UniqueID, the subquery gives NULL, "= NULL" never matches, and no
		// call is updated.
		db.execSQL("update ASMCalls set ServerCallId=? where DeviceNewActionId=(select DeviceUniqueId from ASMActions where UniqueID=?)",
				new Object[] { callUId, deviceActionId });
	}
}
