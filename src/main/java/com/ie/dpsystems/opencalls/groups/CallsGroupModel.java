package com.ie.dpsystems.opencalls.groups;

import android.graphics.Bitmap;

/**
 * One call type on the groups screen: its name, id, icon and number of open calls.
 */
public class CallsGroupModel
{
	public String CallTypeName;
	// A primitive int, so putExtra stores it as an int that getInt("listtypeID") reads back.
	public int CallTypeId;
	public Bitmap IconBMP;
	public int CallsCount;

	// A String, so setText shows the number instead of taking it as a resource id.
	public String GetCallsCount()
	{
		return String.valueOf(CallsCount);
	}
}
