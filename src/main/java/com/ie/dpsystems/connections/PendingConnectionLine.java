/*
 * Mirrors one row of the Connections table and reads every pending row for upload. GetPendingLines
 * selects all rows, maps each column by name into a new object and returns the objects as an
 * array. The array is empty, not null, when the table has no rows.
 */
package com.ie.dpsystems.connections;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;

public class PendingConnectionLine
{
	public String WebService;

	public String CompanyName;
	public String CompanyId;
	public String SerialNo;

	public String UserId;
	/**
	 * A primitive, so a NULL column is read as 0.
	 */
	public int UserType;

	public String UniqueId;

	/**
	 * Boxed so that a NULL column stays null. The log-in insert fills only LogInDate, and the
	 * log-out insert fills only LogOutDate.
	 */
	public Long LogInDate;
	public Long LogOutDate;

	public Long Timestamp;

	public static PendingConnectionLine[] GetPendingLines()
	{
		// String.format is given no arguments here, so it returns the concatenated query text.
		String sqlCommand = String.format("select " +
				"WebService,CompanyName,CompanyId,SerialNo,UserId,UniqueId,LogInDate,LogOutDate,Timestamp,UserType " +
				"from Connections");

		final ArrayList<PendingConnectionLine> list = new ArrayList<PendingConnectionLine>();
		DB.Read(sqlCommand, new DBReader()
		{
			@Override
			public void Read(Cursor cursor)
			{
				PendingConnectionLine object = new PendingConnectionLine();
				// Each column is checked with isNull first, so NULL becomes null instead of a
				// value from getString or getLong.
				object.WebService = cursor.isNull(cursor.getColumnIndex("WebService")) ? null
						: cursor.getString(cursor.getColumnIndex("WebService"));

				object.CompanyName = cursor.isNull(cursor.getColumnIndex("CompanyName")) ? null
						: cursor.getString(cursor.getColumnIndex("CompanyName"));

				object.CompanyId = cursor.isNull(cursor.getColumnIndex("CompanyId")) ? null
						: cursor.getString(cursor.getColumnIndex("CompanyId"));

				object.SerialNo = cursor.isNull(cursor.getColumnIndex("SerialNo")) ? null
						: cursor.getString(cursor.getColumnIndex("SerialNo"));

				object.UserId = cursor.isNull(cursor.getColumnIndex("UserId")) ? null
						: cursor.getString(cursor.getColumnIndex("UserId"));

				object.UniqueId = cursor.isNull(cursor.getColumnIndex("UniqueId")) ? null
						: cursor.getString(cursor.getColumnIndex("UniqueId"));

				object.UserType = cursor.isNull(cursor.getColumnIndex("UserType")) ? 0
						: cursor.getInt(cursor.getColumnIndex("UserType"));

				object.LogInDate = cursor.isNull(cursor.getColumnIndex("LogInDate")) ? null
						: cursor.getLong(cursor.getColumnIndex("LogInDate"));

				object.LogOutDate = cursor.isNull(cursor.getColumnIndex("LogOutDate")) ? null
						: cursor.getLong(cursor.getColumnIndex("LogOutDate"));

				object.Timestamp = cursor.isNull(cursor.getColumnIndex("Timestamp")) ? null
						: cursor.getLong(cursor.getColumnIndex("Timestamp"));

				list.add(object);
			}
		});

		return list.toArray(new PendingConnectionLine[list.size()]);
	}
}
