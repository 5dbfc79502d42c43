/*
 * Maps the server's action product lines onto ASMCallsProducts. InsertData empties the table and
 * writes one row per DTO through DB.WriteMultipleTX, copying each field under the column of the
 * same name.
 */
package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

/**
 * A product line of an action, as received from the server.
 */
public class ActionProductDTO {
	public int ServerUniqueId;
	public int IdAction;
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
	 * Replaces the whole ASMCallsProducts table; the rows are stored as synced.
	 */
	public static void InsertData(SQLiteDatabase db, ActionProductDTO[] lines) {
		// InsertData opens no transaction of its own. It works on the db handle it is given, so
		// the caller decides whether the wipe and the refill commit together.
		db.delete("ASMCallsProducts", null, null);
		DB.WriteMultipleTX(db, "ASMCallsProducts", lines, new DBInsertTyped<ActionProductDTO>() {
			@Override
			public void FillContent(ContentValues cv, ActionProductDTO line) {
				cv.put("ServerUniqueId", line.ServerUniqueId);
				cv.put("IdAction", line.IdAction);
				cv.put("ProductID", line.ProductID);
				cv.put("Quantity", line.Quantity);
				cv.put("Price", line.Price);
				cv.put("Discount", line.Discount);
				cv.put("TaxRate", line.TaxRate);
				cv.put("DecimalQty", line.DecimalQty);
				cv.put("LocalGross", line.LocalGross);
				cv.put("LocalTax", line.LocalTax);
				cv.put("UnitNumber", line.UnitNumber);
				cv.put("ExchangeRate", line.ExchangeRate);
				cv.put("BatchNo", line.BatchNo);
				// Each row from the server gets IsSynced=1, a value the DTO itself does not carry.
				cv.put("IsSynced", 1);
			}
		});
	}
}
