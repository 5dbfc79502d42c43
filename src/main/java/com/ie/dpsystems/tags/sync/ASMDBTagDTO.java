/*
 * Holds one tag row as received from the server and replaces the whole local ASMDBTags table with
 * a batch of such rows. InsertData first deletes every existing row, then hands the array to
 * DB.WriteMultipleTX with a callback that maps each object's fields to columns.
 */
package com.ie.dpsystems.tags.sync;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

public class ASMDBTagDTO {
	public int ServerUniqueId;
	public String Description;
	public String TagNo;
	public String TagGroupName;
	public String SerialNo;
	public String Location;
	public Double LocalCost;
    public Double ServiceFee;
    public String ProductId;  
	public Long PurchaseDate;
	public Long WarrantyDate;
	public Integer Quantity;
    public String CustomerId;
	/**
	 * Sync.Execute calls this inside its DB.UseTX and DB.InmediateTX callbacks. An empty array
	 * leaves the table empty after the delete.
	 */
	public static void InsertData(SQLiteDatabase db, ASMDBTagDTO[] lines)
	{		
		db.delete("ASMDBTags", null,null);
		DB.WriteMultipleTX(db, "ASMDBTags", lines, new DBInsertTyped<ASMDBTagDTO>() {
			
			@Override
			public void FillContent(ContentValues cv,ASMDBTagDTO line) {
				cv.put("ServerUniqueId", line.ServerUniqueId);
				cv.put("Description", line.Description);
				cv.put("SerialNo", line.SerialNo);
				cv.put("TagNo", line.TagNo);
                // The TagGroupName field is stored under the GroupName column, which the tag list
                // queries filter on.
                cv.put("GroupName", line.TagGroupName);
				cv.put("Location",line.Location);	
				cv.put("LocalCost",line.LocalCost);
                cv.put("PurchaseDate",line.PurchaseDate);
				cv.put("WarrantyDate",line.WarrantyDate);
				cv.put("Quantity",line.Quantity);
                cv.put("ServiceFee",line.ServiceFee);
                cv.put("ProductId",line.ProductId); 
                cv.put("CustomerId",line.CustomerId); 
                // Every row written here comes from the server, so IsSynced is set to 1.
                cv.put("IsSynced", 1);
			}
			
			// Returns each line's ServerUniqueId as its integer value for DB.WriteMultipleTX.
			@Override
			public int GetIntValue(ASMDBTagDTO item) {
				return item.ServerUniqueId;
			}
		});
	}
}
