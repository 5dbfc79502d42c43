package com.ie.dpsystems.customfields.dtos;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

/**
 * A custom field defined on the server for the elements of one table (TableId 4: tags), as
 * received from the server.
 */
public class GenericCustomFieldDTO
{
	public int UniqueID;
	public int TableId;
	public int ServerListOrderId;
	public int DynamicFieldTypeId;
	public String Description;
	public String Configuration;

	/**
	 * Adds the rows to CustomFields under the server's ids; the full sync empties the table first.
	 */
	public static void InsertData(SQLiteDatabase db, GenericCustomFieldDTO[] lines)
	{
		DB.WriteMultipleTX(db, "CustomFields", lines, new DBInsertTyped<GenericCustomFieldDTO>()
		{
			@Override
			public void FillContent(ContentValues cv, GenericCustomFieldDTO line)
			{
				cv.put("UniqueID", line.UniqueID);
				cv.put("TableId", line.TableId);
				cv.put("ServerListOrderId", line.ServerListOrderId);
				cv.put("DynamicFieldTypeId", line.DynamicFieldTypeId);
				cv.put("Description", line.Description);
				cv.put("Configuration", line.Configuration);
			}
		});
	}
}
