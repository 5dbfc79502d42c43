package com.ie.dpsystems.customfields.dtos;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

/**
 * The value of one custom field on one element, as received from the server. ElementUniqueId is
 * the server id of a tag when TableId is 4, otherwise the server id of a call.
 */
public class GenericCustomFieldElementDTO
{
	public static final int TagsTableId = 4;

	public int ElementUniqueId;
	public int TableId;
	public int CustomFieldId;
	public String SerializedValue;

	/**
	 * Adds the values to ElementsCustomFields as synced, each under the device row id of its tag or
	 * call; the full sync empties the table first.
	 */
	public static void InsertData(SQLiteDatabase db, GenericCustomFieldElementDTO[] lines, final SparseArray<Long> tagsLinks, final SparseArray<Long> callLinks)
	{
		DB.WriteMultipleTX(db, "ElementsCustomFields", lines, new DBInsertTyped<GenericCustomFieldElementDTO>()
		{
			@Override
			public void FillContent(ContentValues cv, GenericCustomFieldElementDTO line)
			{
				SparseArray<Long> links = line.TableId == TagsTableId ? tagsLinks : callLinks;
				cv.put("DeviceUniqueId", links.get(line.ElementUniqueId));
				cv.put("CustomFieldId", line.CustomFieldId);
				cv.put("SerializedValue", line.SerializedValue);
				cv.put("IsSynced", 1);
			}
		});
	}

	/**
	 * Marks every custom-field value stored under this device row id as synced.
	 */
	public static void UpdateSynchedElements(SQLiteDatabase db, int deviceUniqueId)
	{
		db.execSQL("update ElementsCustomFields set IsSynced=1 where DeviceUniqueId=?", new Object[] { deviceUniqueId });
	}
}
