package com.ie.dpsystems.synctoserver;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;

/**
 * A status change of an action logged on the device, for SyncDeviceToServerGZIP.
 */
public class DeviceActionStatusDTO {
	public int UniqueID;
	public int IdAction;
	public Integer OldStatusId;
	public Integer NewStatusId;
	public String DateTime;

	/**
	 * The status changes not yet synced. Returns an empty array, never null, when there are none.
	 */
	public static DeviceActionStatusDTO[] GetItemsToSync() {
		// Only log rows flagged IsSynced=0 are returned.
		String sqlCommand = "select * from ASMStatusLog where IsSynced=0";
		final ArrayList<DeviceActionStatusDTO> list = new ArrayList<>();
		DB.Read(sqlCommand, new DBReader() {
			@Override
			public void Read(Cursor cursor) {
				DeviceActionStatusDTO object = new DeviceActionStatusDTO();
				object.UniqueID = cursor.getInt(cursor.getColumnIndex("UniqueID"));
				object.IdAction = cursor.getInt(cursor.getColumnIndex("IdAction"));
				// Both statuses are nullable, so a missing old or new status goes as null rather
				// than 0.
				object.OldStatusId = CursorValues.GetInteger(cursor, "OldStatusId");
				object.NewStatusId = CursorValues.GetInteger(cursor, "NewStatusId");
				object.DateTime = CursorValues.GetString(cursor, "DateTime");
				list.add(object);
			}
		});
		return list.toArray(new DeviceActionStatusDTO[list.size()]);
	}
}
