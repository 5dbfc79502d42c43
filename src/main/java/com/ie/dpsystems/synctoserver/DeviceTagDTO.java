package com.ie.dpsystems.synctoserver;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;

/**
 * A tag changed or created on the device, for SyncDeviceToServerGZIP. A tag the server knows has a
 * ServerUniqueId, and each *Changed flag tells whether the value beside it was edited; a new tag
 * has none, and SynchedNewTagsCreated pairs its DeviceUniqueId with the server's tag.
 */
public class DeviceTagDTO {
	public int DeviceUniqueId;
	public Integer ServerUniqueId;
	public String Description;
	public boolean DescriptionChanged;
	public String TagNo;
	public String SerialNo;
	public boolean SerialNoChanged;
	public String GroupName;
	public String Location;
	public boolean LocationChanged;
	public Double LocalCost;
	public boolean LocalCostChanged;
	public Long PurchaseDate;
	public boolean PurchaseDateChanged;
	public Long WarrantyDate;
	public boolean WarrantyDateChanged;
	public Integer Quantity;
	public boolean QuantityChanged;
	public Double ServiceFee;
	public boolean ServiceFeeChanged;
	public String ProductId;
	public boolean ProductIdChanged;

	/**
	 * The tags the server knows with unsynced changes. Returns an empty array, never null, when
	 * there are none.
	 */
	public static DeviceTagDTO[] GetItemsToSync() {
		// Known tags only. GetNewItemsToSync takes the rest, so each unsynced tag is in exactly
		// one list.
		return GetItems("select * from ASMTags where IsSynced=0 and ServerUniqueId is not null");
	}

	/**
	 * The tags created on the device and not yet on the server. Returns an empty array, never null,
	 * when there are none.
	 */
	public static DeviceTagDTO[] GetNewItemsToSync() {
		// These tags have ServerUniqueId null, and their *Changed flags are read but carry no
		// server value to compare against.
		return GetItems("select * from ASMTags where IsSynced=0 and ServerUniqueId is null");
	}

	/**
	 * Both queries select every ASMTags column, so the reader below can name them directly.
	 */
	private static DeviceTagDTO[] GetItems(String sqlCommand) {
		final ArrayList<DeviceTagDTO> list = new ArrayList<>();
		DB.Read(sqlCommand, new DBReader() {
			@Override
			public void Read(Cursor cursor) {
				DeviceTagDTO object = new DeviceTagDTO();
				// The device row id, sent as DeviceUniqueId so the reply for a new tag can be
				// matched back to this row.
				object.DeviceUniqueId = cursor.getInt(cursor.getColumnIndex("UniqueID"));
				object.ServerUniqueId = CursorValues.GetInteger(cursor, "ServerUniqueId");
				object.Description = CursorValues.GetString(cursor, "Description");
				// Each *Changed flag reads false unless the stored value is exactly 1, so a null
				// flag means unchanged.
				object.DescriptionChanged = CursorValues.GetFlag(cursor, "DescriptionChanged");
				// TagNo and GroupName have no *Changed flag beside them and are sent as they
				// stand.
				object.TagNo = CursorValues.GetString(cursor, "TagNo");
				object.SerialNo = CursorValues.GetString(cursor, "SerialNo");
				object.SerialNoChanged = CursorValues.GetFlag(cursor, "SerialNoChanged");
				object.GroupName = CursorValues.GetString(cursor, "GroupName");
				object.Location = CursorValues.GetString(cursor, "Location");
				object.LocationChanged = CursorValues.GetFlag(cursor, "LocationChanged");
				object.LocalCost = CursorValues.GetDouble(cursor, "LocalCost");
				object.LocalCostChanged = CursorValues.GetFlag(cursor, "LocalCostChanged");
				// Dates are read as numbers and stay null when unset, rather than becoming 0.
				object.PurchaseDate = CursorValues.GetLong(cursor, "PurchaseDate");
				object.PurchaseDateChanged = CursorValues.GetFlag(cursor, "PurchaseDateChanged");
				object.WarrantyDate = CursorValues.GetLong(cursor, "WarrantyDate");
				object.WarrantyDateChanged = CursorValues.GetFlag(cursor, "WarrantyDateChanged");
				object.Quantity = CursorValues.GetInteger(cursor, "Quantity");
				object.QuantityChanged = CursorValues.GetFlag(cursor, "QuantityChanged");
				object.ServiceFee = CursorValues.GetDouble(cursor, "ServiceFee");
				object.ServiceFeeChanged = CursorValues.GetFlag(cursor, "ServiceFeeChanged");
				object.ProductId = CursorValues.GetString(cursor, "ProductId");
				object.ProductIdChanged = CursorValues.GetFlag(cursor, "ProductIdChanged");
				list.add(object);
			}
		});
		return list.toArray(new DeviceTagDTO[list.size()]);
	}
}
