package com.ie.dpsystems.abmserviceforms;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

// The logged-in user (the asmusers row): an internal user by number (Type 1) or a staff member by IDStaff (Type 2)
public class UserDetails
{
	public String UserId;
	public int Type;
	public Integer InternalUserNo;
	public String IdStaff;

	// Before anyone has logged in, the fields stay empty (null, Type 0)
	public static UserDetails GetUserDetails()
	{
		// A one-element array, so the anonymous reader can set the result.
		final UserDetails[] result = new UserDetails[] { new UserDetails() };

		// Only one row is read. Without an ORDER BY, it is whichever row SQLite returns first.
		String sqlCommand = "select InternalUser, IDStaff from asmusers LIMIT 1";
		DB.Read(sqlCommand, new DBReader()
		{
			@Override
			public void Read(Cursor cursor)
			{
				// A null InternalUser counts as 0, so the user is taken as staff (Type 2).
				int internalUser = cursor.isNull(cursor.getColumnIndex("InternalUser")) ? 0
						: cursor.getInt(cursor.getColumnIndex("InternalUser"));
				String idStaff = cursor.getString(cursor.getColumnIndex("IDStaff"));

				if (internalUser != 0)
				{
					result[0].Type = 1;
					result[0].UserId = "" + internalUser;
					result[0].InternalUserNo = internalUser;
				}
				else
				{
					result[0].Type = 2;
					// A null IDStaff leaves UserId and IdStaff null while Type is still 2.
					result[0].UserId = idStaff == null ? null : idStaff.trim();
					result[0].IdStaff = result[0].UserId;
				}
			}
		});

		return result[0];
	}
}
