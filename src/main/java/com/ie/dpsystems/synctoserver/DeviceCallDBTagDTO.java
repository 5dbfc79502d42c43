/*
 * Reads call tag rows that have not yet been sent to the server and turns them into DTOs, then
 * marks the sent rows as synced. GetItemsToSync runs one joined query and turns each row given to
 * its reader into one object. UpdateSyncedTags then sets IsSynced=1 on the given ids, so the next
 * GetItemsToSync no longer returns those rows.
 */
package com.ie.dpsystems.synctoserver;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;
import java.util.Locale;

public class DeviceCallDBTagDTO {
    public int DeviceUniqueId;
    public Integer ServerCallUID;
    public int DeviceCallId;
    public int ServerTagId;
    public Integer DeviceNewActionId;
    public boolean IsChecked;

	public static DeviceCallDBTagDTO[] GetItemsToSync() {
		// The inner join drops tags whose DeviceCallId has no ASMCalls row; the left join keeps
		// tags whose call has no matching action, which gives a null DeviceNewActionId.
		String sqlCommand = "select ct.UniqueID,ct.ServerTagId,c.ServerCallId,ct.DeviceCallId,a.UniqueId DeviceNewActionId,ct.Checked from ASMCallDBTags ct" +
				" join ASMCalls c  on c.UniqueId=ct.DeviceCallId" +
				" left join ASMActions a on a.DeviceUniqueId=c.DeviceNewActionId " +
				" where ct.IsSynced=0";
		final ArrayList<DeviceCallDBTagDTO> list = new ArrayList<>();
		DB.Read(sqlCommand, new DBReader() {
			@Override
			public void Read(Cursor cursor)
			{			
				DeviceCallDBTagDTO object = new DeviceCallDBTagDTO();
				object.DeviceUniqueId = cursor.getInt(cursor.getColumnIndex("UniqueID"));
				object.ServerTagId = cursor.getInt(cursor.getColumnIndex("ServerTagId"));
				object.ServerCallUID = cursor.isNull(cursor.getColumnIndex("ServerCallId")) ? null : cursor.getInt(cursor.getColumnIndex("ServerCallId"));
				object.DeviceCallId = cursor.getInt(cursor.getColumnIndex("DeviceCallId"));
				object.DeviceNewActionId  = !cursor.isNull(cursor.getColumnIndex("DeviceNewActionId")) ? cursor.getInt(cursor.getColumnIndex("DeviceNewActionId")) : null;
				// Only a stored 1 counts as checked; 0 or any other value gives false.
				object.IsChecked = cursor.getInt(cursor.getColumnIndex("Checked"))==1;
				list.add(object);

			}			
		});
		
		// With no unsynced rows the result is a zero-length array, not null.
		return list.toArray(new DeviceCallDBTagDTO[list.size()]);	
	}
	
	public static void UpdateSyncedTags(SQLiteDatabase db, int[] synchedCallDBTagsIds)
	{
		for(int syncedCallTagDeviceId : synchedCallDBTagsIds)
		{
			String tagSQL = String.format(Locale.US, "update ASMCallDBTags  SET IsSynced=1 WHERE UniqueId=%1$s", syncedCallTagDeviceId);
			db.execSQL(tagSQL);
		}
	}


}
