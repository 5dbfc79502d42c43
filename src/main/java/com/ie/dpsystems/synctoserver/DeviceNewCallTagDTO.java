package com.ie.dpsystems.synctoserver;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;

/**
 * A link between a call and a tag created on the device, for SyncDeviceToServerGZIP; the tag
 * itself goes in NewTags, and SynchedNewTagsCreated pairs this UniqueID (DeviceCallTagId) with the
 * new server tag.
 */
public class DeviceNewCallTagDTO {
	public int UniqueID;
	public int DeviceCallId;
	public Integer ServerCallUID;
	public Integer DeviceNewActionId;
	public int DeviceTagId;
	public boolean Checked;

	/**
	 * The links to new tags not yet synced. Returns an empty array, never null, when there are
	 * none.
	 */
	public static DeviceNewCallTagDTO[] GetItemsToSync() {
		// Same joins as DeviceCallTagDTO but only for tags without a server id. It selects no
		// ServerTagId, since such a tag has none yet.
		String sqlCommand = "select ct.UniqueID,ct.DeviceCallId,c.ServerCallId,a.UniqueID DeviceNewActionId,ct.DeviceTagId,ct.Checked from ASMCallTags ct" +
				" join ASMTags t on t.UniqueID=ct.DeviceTagId" +
				" join ASMCalls c on c.UniqueID=ct.DeviceCallId" +
				" left join ASMActions a on a.DeviceUniqueId=c.DeviceNewActionId" +
				" where ct.IsSynced=0 and t.ServerUniqueId is null";
		final ArrayList<DeviceNewCallTagDTO> list = new ArrayList<>();
		DB.Read(sqlCommand, new DBReader() {
			@Override
			public void Read(Cursor cursor) {
				DeviceNewCallTagDTO object = new DeviceNewCallTagDTO();
				object.UniqueID = cursor.getInt(cursor.getColumnIndex("UniqueID"));
				object.DeviceCallId = cursor.getInt(cursor.getColumnIndex("DeviceCallId"));
				// The query column is ServerCallId; it is null while the call is not yet on the
				// server.
				object.ServerCallUID = CursorValues.GetInteger(cursor, "ServerCallId");
				object.DeviceNewActionId = CursorValues.GetInteger(cursor, "DeviceNewActionId");
				object.DeviceTagId = cursor.getInt(cursor.getColumnIndex("DeviceTagId"));
				// A null Checked reads as false.
				object.Checked = CursorValues.GetFlag(cursor, "Checked");
				list.add(object);
			}
		});
		return list.toArray(new DeviceNewCallTagDTO[list.size()]);
	}
}
