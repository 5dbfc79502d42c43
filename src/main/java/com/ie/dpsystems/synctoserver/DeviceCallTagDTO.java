package com.ie.dpsystems.synctoserver;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;

/**
 * A link between a call and a tag the server knows, changed on the device (checked or not), for
 * SyncDeviceToServerGZIP; the reply lists the UniqueIDs it stored in SynchedDeviceCallTagsIds. A
 * call of an action created on the device has no ServerCallUID yet and carries that action's
 * device id in DeviceNewActionId.
 */
public class DeviceCallTagDTO {
	public int UniqueID;
	public int DeviceCallId;
	public Integer ServerCallUID;
	public Integer DeviceNewActionId;
	public int DeviceTagId;
	public int ServerTagId;
	public boolean Checked;

	/**
	 * The links to server tags not yet synced. Returns an empty array, never null, when there are
	 * none.
	 */
	public static DeviceCallTagDTO[] GetItemsToSync() {
		// The inner joins drop links whose tag or call row is missing. Links to tags without a
		// ServerUniqueId are left out here and go through DeviceNewCallTagDTO, so each unsynced
		// link is in exactly one of the two lists.
		String sqlCommand = "select ct.UniqueID,ct.DeviceCallId,c.ServerCallId,a.UniqueID DeviceNewActionId,ct.DeviceTagId,t.ServerUniqueId ServerTagId,ct.Checked from ASMCallTags ct" +
				" join ASMTags t on t.UniqueID=ct.DeviceTagId" +
				" join ASMCalls c on c.UniqueID=ct.DeviceCallId" +
				" left join ASMActions a on a.DeviceUniqueId=c.DeviceNewActionId" +
				" where ct.IsSynced=0 and t.ServerUniqueId is not null";
		final ArrayList<DeviceCallTagDTO> list = new ArrayList<>();
		DB.Read(sqlCommand, new DBReader() {
			@Override
			public void Read(Cursor cursor) {
				DeviceCallTagDTO object = new DeviceCallTagDTO();
				object.UniqueID = cursor.getInt(cursor.getColumnIndex("UniqueID"));
				object.DeviceCallId = cursor.getInt(cursor.getColumnIndex("DeviceCallId"));
				// The query column is ServerCallId; it is stored under the name ServerCallUID.
				object.ServerCallUID = CursorValues.GetInteger(cursor, "ServerCallId");
				object.DeviceNewActionId = CursorValues.GetInteger(cursor, "DeviceNewActionId");
				object.DeviceTagId = cursor.getInt(cursor.getColumnIndex("DeviceTagId"));
				// A primitive int is enough here because the where clause excludes tags without a
				// server id.
				object.ServerTagId = cursor.getInt(cursor.getColumnIndex("ServerTagId"));
				// A null Checked reads as false.
				object.Checked = CursorValues.GetFlag(cursor, "Checked");
				list.add(object);
			}
		});
		return list.toArray(new DeviceCallTagDTO[list.size()]);
	}
}
