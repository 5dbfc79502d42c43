/*
 * Gives the company's configuration as a ConfigModel parsed from the JSON stored in
 * CompanyV2.ABMMobileConfiguration. When that column is NULL or the callback never runs,
 * GetCompanyConfiguration returns a fresh object whose five permissions are all "NotAvailable".
 */
package com.ie.dpsystems.company;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;
import com.ie.dpsystems.webservice.Json.JsonWrapper;

public class ConfigModel {

	public String ProductsAttachmentsPermission = "NotAvailable";
	public String CustomersAttachmentsPermission = "NotAvailable";
	public String CallTagsAttachmentsPermission = "NotAvailable";
	public String ActionsAttachmentsPermission = "NotAvailable";
	public String CallsAttachmentsPermission = "NotAvailable";

	public static ConfigModel GetCompanyConfiguration()
	{
		String configJson = GetDBJson();

		return configJson == null ? new ConfigModel() :
				JsonWrapper.FromJson(configJson, ConfigModel.class);
	}

	private static String GetDBJson()
	{
		final String[] result = new String[1];
		String sqlCommand = "select ABMMobileConfiguration from CompanyV2";
		DB.Read(sqlCommand, new DBReader()
		{
			@Override
			public void Read(Cursor cursor)
			{
				// A NULL column is turned into null explicitly, so the caller's null check picks
				// the default model instead of parsing.
				result[0] = cursor.isNull(cursor.getColumnIndex("ABMMobileConfiguration")) ? null
						: cursor.getString(cursor.getColumnIndex("ABMMobileConfiguration"));
			}
		});

		return result[0];
	}

}
