package com.ie.dpsystems.synctoserver;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;

/**
 * A call changed on the device, for SyncDeviceToServerGZIP; the reply lists the UniqueIDs it
 * stored in SynchedDeviceCallsIds. The call of an action created on the device has no
 * ServerCallId yet and carries that action's device id in DeviceNewActionId.
 */
public class DeviceCallDTO {
	public int UniqueID;
	public Integer ServerCallId;
	public Integer DeviceNewActionId;
	public Integer ChargeTypeId;

	/**
	 * The calls not yet synced. Returns an empty array, never null, when there are none.
	 */
	public static DeviceCallDTO[] GetItemsToSync() {
		// The left join keeps every unsynced call. DeviceNewActionId is the matching action's
		// UniqueID, or null when no ASMActions row has that DeviceUniqueId. This is the same
		// UniqueID DeviceNewActionDetailsDTO sends as DeviceActionId.
		String sqlCommand = "select c.UniqueID,c.ServerCallId,a.UniqueID DeviceNewActionId,c.ChargeTypeId from ASMCalls c" +
				" left join ASMActions a on a.DeviceUniqueId=c.DeviceNewActionId" +
				" where c.IsSynced=0";
		final ArrayList<DeviceCallDTO> list = new ArrayList<>();
		DB.Read(sqlCommand, new DBReader() {
			@Override
			public void Read(Cursor cursor) {
				DeviceCallDTO object = new DeviceCallDTO();
				object.UniqueID = cursor.getInt(cursor.getColumnIndex("UniqueID"));
				object.ServerCallId = CursorValues.GetInteger(cursor, "ServerCallId");
				// Null for a call with no device-created action.
				object.DeviceNewActionId = CursorValues.GetInteger(cursor, "DeviceNewActionId");
				object.ChargeTypeId = CursorValues.GetInteger(cursor, "ChargeTypeId");
				list.add(object);
			}
		});
		return list.toArray(new DeviceCallDTO[list.size()]);
	}
}
