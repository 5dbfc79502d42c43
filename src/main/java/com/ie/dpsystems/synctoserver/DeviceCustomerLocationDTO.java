package com.ie.dpsystems.synctoserver;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;

/**
 * A customer position taken on the device, for SyncDeviceToServerGZIP; the reply lists the
 * UniqueIDs it stored in SynchedCustomerPositions.
 */
public class DeviceCustomerLocationDTO {
	public int UniqueID;
	public String ServerCustomerUniqueId;
	public double Latitude;
	public double Longitude;

	/**
	 * The positions not yet synced. Returns an empty array, never null, when there are none.
	 */
	public static DeviceCustomerLocationDTO[] GetItemsToSync() {
		// Only rows flagged IsSynced=0 are read.
		String sqlCommand = "select * from CustomersLocations where IsSynced=0";
		final ArrayList<DeviceCustomerLocationDTO> list = new ArrayList<>();
		DB.Read(sqlCommand, new DBReader() {
			@Override
			public void Read(Cursor cursor) {
				DeviceCustomerLocationDTO object = new DeviceCustomerLocationDTO();
				object.UniqueID = cursor.getInt(cursor.getColumnIndex("UniqueID"));
				object.ServerCustomerUniqueId = CursorValues.GetString(cursor, "ServerCustomerUniqueId");
				// Latitude and Longitude are primitive doubles, so no null case is kept for them.
				object.Latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
				object.Longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
				list.add(object);
			}
		});
		return list.toArray(new DeviceCustomerLocationDTO[list.size()]);
	}
}
