/*
 * Looks up single columns of the ASMActions row whose UniqueID matches an action id. Each method
 * formats a select and reads column 0 through a DB.Read callback. The value comes back through a
 * one-element array, because the anonymous DBReader can only capture final locals. If the callback
 * never runs, the method returns 0, the array's default.
 */
package com.ie.dpsystems.calls;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.Locale;

public class CallDetails
{
	public static int GetCallIdByActionId(int actionId)
	{
		final int[] callId = new int[1];
		// Locale.US keeps the integer in plain ASCII digits whatever the device locale, so the SQL
		// text stays parseable; action id 42 gives "select CallUID from ASMActions where
		// UniqueID=42 ".
		String sqlCommand = String.format(Locale.US, "select CallUID from ASMActions where UniqueID=%1$s ", actionId);

		DB.Read(sqlCommand, new DBReader()
		{
			@Override
			public void Read(Cursor cursor)
			{
				callId[0] = cursor.getInt(0);
			}
		});

		return callId[0];
	}

	public static int GetDeviceCallIdByActionId(int actionId)
	{
		final int[] callId = new int[1];
		String sqlCommand = String.format(Locale.US, "select DeviceCallId from ASMActions where UniqueID=%1$s ", actionId);

		DB.Read(sqlCommand, new DBReader()
		{
			@Override
			public void Read(Cursor cursor)
			{
				callId[0] = cursor.getInt(0);
			}
		});

		return callId[0];
	}

	public static int GetCallTypeByActionId(int actionId)
	{
		final int[] callType = new int[1];
		String sqlCommand = String.format(Locale.US, "select Type from ASMActions where UniqueID=%1$s ", actionId);

		DB.Read(sqlCommand, new DBReader()
		{
			@Override
			public void Read(Cursor cursor)
			{
				callType[0] = cursor.getInt(0);
			}
		});

		return callType[0];
	}


	public static int GetActionStatusByActionId(int actionId)
	{
		final int[] status = new int[1];
		String sqlCommand = String.format(Locale.US, "select Status from ASMActions where UniqueID=%1$s ", actionId);

		DB.Read(sqlCommand, new DBReader()
		{
			@Override
			public void Read(Cursor cursor)
			{
				status[0] = cursor.getInt(0);
			}
		});

		return status[0];
	}

	public static int GetDeviceIdByActionId(int actionId)
	{
		final int[] deviceId = new int[1];
		String sqlCommand = String.format(Locale.US, "select DeviceUniqueId from ASMActions where UniqueID=%1$s ", actionId);

		DB.Read(sqlCommand, new DBReader()
		{
			@Override
			public void Read(Cursor cursor)
			{
				deviceId[0] = cursor.getInt(0);
			}
		});

		return deviceId[0];
	}

}
