package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;
import com.ie.dpsystems.common.Tools;

/**
 * The value of one custom field on one action, as received from the server; a photo or signature
 * comes as Base64 text.
 */
public class ActionOtherDetailDTO {
	public int IdAction;
	public int CustomFieldUID;
	public String ValueOfField;
	public String ValueOfPhoto;
	public String IdStaff;
	public Integer InternalUser;

	/**
	 * Replaces the whole ASMActionOtherDetails table; the rows are stored as synced.
	 */
	public static void InsertData(SQLiteDatabase db, ActionOtherDetailDTO[] lines) {
		db.delete("ASMActionOtherDetails", null, null);
		DB.WriteMultipleTX(db, "ASMActionOtherDetails", lines, new DBInsertTyped<ActionOtherDetailDTO>() {
			@Override
			public void FillContent(ContentValues cv, ActionOtherDetailDTO line) {
				// Null or empty Base64 text leaves photo null, so the column is NULL rather than
				// an empty blob.
				byte[] photo = null;
				if (!Tools.IsNullOrEmpty(line.ValueOfPhoto))
					photo = Base64.decode(line.ValueOfPhoto, Base64.DEFAULT);

				cv.put("IdAction", line.IdAction);
				cv.put("CustomFieldUID", line.CustomFieldUID);
				cv.put("ValueOfField", line.ValueOfField);
				cv.put("ValueOfPhoto", photo);
				cv.put("IdStaff", line.IdStaff);
				cv.put("InternalUser", line.InternalUser);
				// Every row from the server is stored with IsSynced=1 and IsFirstTime=0.
				cv.put("IsSynced", 1);
				cv.put("IsFirstTime", 0);
			}
		});
	}
}
