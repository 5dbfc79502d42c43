package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

/**
 * A custom field of an action type ("other details"), as received from the server.
 * TypeOfField is one of Text, Memo, Combo, Tick Box, DateAndTime, Number, Decimal, Photo,
 * Signature, Date, Time; DetailsOfField holds a Combo's choices as "a|b|".
 */
public class ActionCustomFieldDTO {
	public int CustomFieldUID;
	public int CallTypeID;
	public String TypeOfField;
	public Integer SizeOfField;
	public String NameOfField;
	public String DescriptionOfField;
	public String DetailsOfField;
	public Integer OrderBy;
	public Integer CustomFieldGroupUID;

	/**
	 * Replaces the whole ASMCustomFields table with these rows.
	 */
	public static void InsertData(SQLiteDatabase db, ActionCustomFieldDTO[] lines) {
		// The table is emptied first, so fields removed on the server do not stay on the device.
		db.delete("ASMCustomFields", null, null);
		DB.WriteMultipleTX(db, "ASMCustomFields", lines, new DBInsertTyped<ActionCustomFieldDTO>() {
			@Override
			public void FillContent(ContentValues cv, ActionCustomFieldDTO line) {
				cv.put("CustomFieldUID", line.CustomFieldUID);
				cv.put("CallTypeID", line.CallTypeID);
				// TypeOfField is stored as received, as one of the names listed above.
				cv.put("TypeOfField", line.TypeOfField);
				cv.put("SizeOfField", line.SizeOfField);
				cv.put("NameOfField", line.NameOfField);
				cv.put("DescriptionOfField", line.DescriptionOfField);
				// A Combo's choices stay in the raw "a|b|" form; nothing here splits them.
				cv.put("DetailsOfField", line.DetailsOfField);
				cv.put("OrderBy", line.OrderBy);
				cv.put("CustomFieldGroupUID", line.CustomFieldGroupUID);
			}
		});
	}
}
