package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

/**
 * A plugin enabled for the company, as received from the server.
 */
public class PluginDTO {
	public String ServerPluginId;
	public String Description;

	/**
	 * Replaces the whole PLUGINS table with these rows.
	 */
	public static void InsertData(SQLiteDatabase db, PluginDTO[] lines) {
		// Emptied first. This step is skipped when the list is null or empty, so the old plugins
		// are kept then.
		db.delete("PLUGINS", null, null);
		DB.WriteMultipleTX(db, "PLUGINS", lines, new DBInsertTyped<PluginDTO>() {
			@Override
			public void FillContent(ContentValues cv, PluginDTO line) {
				cv.put("ServerPluginId", line.ServerPluginId);
				cv.put("Description", line.Description);
			}
		});
	}
}
