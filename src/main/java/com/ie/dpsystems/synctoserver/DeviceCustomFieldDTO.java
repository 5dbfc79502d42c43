package com.ie.dpsystems.synctoserver;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;

/**
 * The value of an action's custom field ("other details") entered on the device, for
 * SyncDeviceToServerGZIP; a photo goes as Base64 text. IsFirstTime is set until the value has
 * been synced once.
 */
public class DeviceCustomFieldDTO {
	public int UniqueId;
	public int IdAction;
	public int CustomFieldUID;
	public String ValueOfField;
	public String ValueOfPhoto;
	public String IdStaff;
	public Integer InternalUser;
	public boolean IsFirstTime;

	/**
	 * The values not yet synced. Returns an empty array, never null, when there are none.
	 */
	public static DeviceCustomFieldDTO[] GetItemsToSync() {
		// Only rows flagged IsSynced=0 are read.
		String sqlCommand = "select * from ASMActionOtherDetails where IsSynced=0";
		final ArrayList<DeviceCustomFieldDTO> list = new ArrayList<>();
		DB.Read(sqlCommand, new DBReader() {
			@Override
			public void Read(Cursor cursor) {
				DeviceCustomFieldDTO object = new DeviceCustomFieldDTO();
				object.UniqueId = cursor.getInt(cursor.getColumnIndex("UniqueId"));
				object.IdAction = cursor.getInt(cursor.getColumnIndex("IdAction"));
				object.CustomFieldUID = cursor.getInt(cursor.getColumnIndex("CustomFieldUID"));
				object.ValueOfField = CursorValues.GetString(cursor, "ValueOfField");
				// The photo blob goes as Base64 text; a value without a photo has null here.
				object.ValueOfPhoto = CursorValues.GetBase64(cursor, "ValueOfPhoto");
				object.IdStaff = CursorValues.GetString(cursor, "IdStaff");
				object.InternalUser = CursorValues.GetInteger(cursor, "InternalUser");
				// A null or any value other than 1 reads as false, so only a stored 1 marks the
				// first sync.
				object.IsFirstTime = CursorValues.GetFlag(cursor, "IsFirstTime");
				list.add(object);
			}
		});
		return list.toArray(new DeviceCustomFieldDTO[list.size()]);
	}
}
