package com.ie.dpsystems.synctoserver;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;

/**
 * A signature (Type "customer" or "engineer") taken on the device for an action, for
 * SyncDeviceToServerGZIP; the image goes as Base64 text.
 */
public class DeviceAttachmentsDTO {
	public int UniqueID;
	public int ActionID;
	public String Type;
	public String Memo;
	public String Attachment;
	public String DateTime;

	/**
	 * The signatures not yet synced. Returns an empty array, never null, when there are none.
	 */
	public static DeviceAttachmentsDTO[] GetItemsToSync() {
		// Only rows flagged IsSynced=0 are read.
		String sqlCommand = "select * from asmattachments where IsSynced=0";
		final ArrayList<DeviceAttachmentsDTO> list = new ArrayList<>();
		DB.Read(sqlCommand, new DBReader() {
			@Override
			public void Read(Cursor cursor) {
				DeviceAttachmentsDTO object = new DeviceAttachmentsDTO();
				object.UniqueID = cursor.getInt(cursor.getColumnIndex("UniqueID"));
				object.ActionID = cursor.getInt(cursor.getColumnIndex("IdAction"));
				object.Type = CursorValues.GetString(cursor, "Type");
				object.Memo = CursorValues.GetString(cursor, "Memo");
				// The blob is sent as Base64 text; a null blob stays null rather than becoming
				// empty text.
				object.Attachment = CursorValues.GetBase64(cursor, "Attachment");
				object.DateTime = CursorValues.GetString(cursor, "DateTime");
				list.add(object);
			}
		});
		return list.toArray(new DeviceAttachmentsDTO[list.size()]);
	}
}
