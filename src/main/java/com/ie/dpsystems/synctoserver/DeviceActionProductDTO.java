/*
 * Collects the ASMCallsProducts rows still flagged IsSynced=0 and turns each into a DTO whose
 * public fields mirror the row's columns, ready for upload. NewProductsSynchedDTO closes the loop
 * by writing the server's id into ServerUniqueId and setting IsSynced=1, so those rows drop out of
 * the next GetItemsToSync.
 */
package com.ie.dpsystems.synctoserver;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;

/**
 * A product line of an action changed on the device, for SyncDeviceToServerGZIP. DeviceUniqueId is
 * the row id that NewProductsSynched pairs with the server's id.
 */
public class DeviceActionProductDTO {
	/**
	 * Filled from the UniqueID column, not a column of this name; it is the key that
	 * UpdateNewProductsSynched matches in its where clause.
	 */
	public int DeviceUniqueId;
	/**
	 * Boxed, unlike the int ids, so it can hold null.
	 */
	public Integer ServerUniqueId;
	public int ActionID;
	public String ProductID;
	public Integer Quantity;
	public Double Price;
	public Double Discount;
	public Double TaxRate;
	public Double DecimalQty;
	public Double LocalGross;
	public Double LocalTax;
	public Integer UnitNumber;
	public Double ExchangeRate;
	public String BatchNo;

	/**
	 * The product lines not yet synced. Returns an empty array, never null, when there are none.
	 */
	public static DeviceActionProductDTO[] GetItemsToSync() {
		// The columns are read by name rather than by position, so every name used below must
		// match a column of ASMCallsProducts.
		String sqlCommand = "select * from ASMCallsProducts where IsSynced=0";
		final ArrayList<DeviceActionProductDTO> list = new ArrayList<>();
		DB.Read(sqlCommand, new DBReader() {
			@Override
			public void Read(Cursor cursor) {
				DeviceActionProductDTO object = new DeviceActionProductDTO();
				object.DeviceUniqueId = cursor.getInt(cursor.getColumnIndex("UniqueID"));
				object.ServerUniqueId = CursorValues.GetInteger(cursor, "ServerUniqueId");
				// ActionID is filled from the IdAction column.
				object.ActionID = cursor.getInt(cursor.getColumnIndex("IdAction"));
				object.ProductID = CursorValues.GetString(cursor, "ProductID");
				object.Quantity = CursorValues.GetInteger(cursor, "Quantity");
				object.Price = CursorValues.GetDouble(cursor, "Price");
				object.Discount = CursorValues.GetDouble(cursor, "Discount");
				object.TaxRate = CursorValues.GetDouble(cursor, "TaxRate");
				object.DecimalQty = CursorValues.GetDouble(cursor, "DecimalQty");
				object.LocalGross = CursorValues.GetDouble(cursor, "LocalGross");
				object.LocalTax = CursorValues.GetDouble(cursor, "LocalTax");
				object.UnitNumber = CursorValues.GetInteger(cursor, "UnitNumber");
				object.ExchangeRate = CursorValues.GetDouble(cursor, "ExchangeRate");
				object.BatchNo = CursorValues.GetString(cursor, "BatchNo");
				list.add(object);
			}
		});
		return list.toArray(new DeviceActionProductDTO[list.size()]);
	}
}
