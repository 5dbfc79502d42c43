/*
 * Loads the locally stored company row from CompanyV2 into a CompanyInfo. The result is never
 * null: if the callback never runs, the fields keep their defaults of null strings and
 * eFormsEnabled false.
 */
package com.ie.dpsystems.company;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

public class CompanyInfo
{
	public String CompanyName;
	public String CompanyId;
	public String SerialNo;

	public boolean eFormsEnabled;

	public static CompanyInfo GetCompanyInfo()
	{
		final CompanyInfo[] result = new CompanyInfo[] { new CompanyInfo() };

		String sqlCommand = "select CompanyName, CompanyId, eFormsEnabled,SerialNo from CompanyV2";
		DB.Read(sqlCommand, new DBReader()
		{
			@Override
			public void Read(Cursor cursor)
			{
				// A NULL eFormsEnabled column counts as 0, and only the stored value 1 makes the
				// flag true, so a stored 2 reads as false.
				int eFormsEnabled = cursor.isNull(cursor.getColumnIndex("eFormsEnabled")) ? 0
						: cursor.getInt(cursor.getColumnIndex("eFormsEnabled"));

				result[0].CompanyId = cursor.getString(cursor.getColumnIndex("CompanyId"));
				result[0].CompanyName = cursor.getString(cursor.getColumnIndex("CompanyName"));
				result[0].SerialNo = cursor.getString(cursor.getColumnIndex("SerialNo"));

				result[0].eFormsEnabled = eFormsEnabled == 1;
			}
		});

		return result[0];
	}
}
