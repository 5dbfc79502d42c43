package com.ie.dpsystems.synctoserver;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.customfields.dtos.GenericCustomFieldElementDTO;

import java.util.ArrayList;

/**
 * The value of a generic custom field on a tag or call, entered on the device, for
 * SyncDeviceToServerGZIP. DeviceUniqueId is the tag's or call's device row id and ServerUniqueId
 * its server id (null for a tag created on the device).
 */
public class DeviceCustomFieldValueDTO {
	public int UniqueID;
	public int DeviceUniqueId;
	public Integer ServerUniqueId;
	public int CustomFieldId;
	public String SerializedValue;

	/**
	 * The unsynced values of tags the server knows. Returns an empty array, never null, when there
	 * are none.
	 */
	public static DeviceCustomFieldValueDTO[] GetTAGItemsToSync() {
		// Tag fields are those whose TableId equals the tags table id bound in GetItems. The inner
		// join with ASMTags plus the not-null filter keeps only tags the server already has.
		return GetItems("select e.UniqueID,e.DeviceUniqueId,t.ServerUniqueId ServerUniqueId,e.CustomFieldId,e.SerializedValue from ElementsCustomFields e" +
				" join CustomFields f on f.UniqueID=e.CustomFieldId" +
				" join ASMTags t on t.UniqueID=e.DeviceUniqueId" +
				" where e.IsSynced=0 and f.TableId=? and t.ServerUniqueId is not null");
	}

	/**
	 * The unsynced values of calls. Returns an empty array, never null, when there are none.
	 */
	public static DeviceCustomFieldValueDTO[] GetCallItemsToSync() {
		// Same parameter, opposite test: any field not on the tags table is taken as a call field.
		// There is no server-id filter, so ServerUniqueId is null for a call without a
		// ServerCallId.
		return GetItems("select e.UniqueID,e.DeviceUniqueId,c.ServerCallId ServerUniqueId,e.CustomFieldId,e.SerializedValue from ElementsCustomFields e" +
				" join CustomFields f on f.UniqueID=e.CustomFieldId" +
				" join ASMCalls c on c.UniqueID=e.DeviceUniqueId" +
				" where e.IsSynced=0 and f.TableId<>?");
	}

	/**
	 * The unsynced values of tags created on the device. Returns an empty array, never null, when
	 * there are none.
	 */
	public static DeviceCustomFieldValueDTO[] GetNewTAGItemsToSync() {
		// The complement of GetTAGItemsToSync: the same tag fields, but only for tags without a
		// server id. Together the two cover every unsynced tag value.
		return GetItems("select e.UniqueID,e.DeviceUniqueId,t.ServerUniqueId ServerUniqueId,e.CustomFieldId,e.SerializedValue from ElementsCustomFields e" +
				" join CustomFields f on f.UniqueID=e.CustomFieldId" +
				" join ASMTags t on t.UniqueID=e.DeviceUniqueId" +
				" where e.IsSynced=0 and f.TableId=? and t.ServerUniqueId is null");
	}

	/**
	 * Every query passed in must have exactly one ? placeholder, because a single argument is
	 * always bound.
	 */
	private static DeviceCustomFieldValueDTO[] GetItems(String sqlCommand) {
		final ArrayList<DeviceCustomFieldValueDTO> list = new ArrayList<>();
		// The tags table id is bound as text, so each caller compares TableId against that one
		// value.
		Cursor cursor = DB.Open().rawQuery(sqlCommand, new String[] { String.valueOf(GenericCustomFieldElementDTO.TagsTableId) });
		try {
			while (cursor.moveToNext()) {
				DeviceCustomFieldValueDTO object = new DeviceCustomFieldValueDTO();
				object.UniqueID = cursor.getInt(cursor.getColumnIndex("UniqueID"));
				object.DeviceUniqueId = cursor.getInt(cursor.getColumnIndex("DeviceUniqueId"));
				object.ServerUniqueId = CursorValues.GetInteger(cursor, "ServerUniqueId");
				object.CustomFieldId = cursor.getInt(cursor.getColumnIndex("CustomFieldId"));
				object.SerializedValue = CursorValues.GetString(cursor, "SerializedValue");
				list.add(object);
			}
		} finally {
			// The cursor is closed in finally, even when reading a row throws.
			cursor.close();
		}
		return list.toArray(new DeviceCustomFieldValueDTO[list.size()]);
	}
}
