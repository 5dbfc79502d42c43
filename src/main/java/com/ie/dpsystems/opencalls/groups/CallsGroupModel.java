package com.ie.dpsystems.opencalls.groups;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;
import java.util.List;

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

	/**
	 * One model per action type, with its icon and the number of its calls not yet finished
	 * (status 15).
	 */
	public static List<CallsGroupModel> GetAllCallsGroups()
	{
		final List<CallsGroupModel> list = new ArrayList<CallsGroupModel>();
		// The status test sits in the join and not in WHERE, so a type whose calls are all
		// finished still appears, with a count of 0. count(a.UniqueID) counts only matched
		// actions.
		DB.Read("select t.ID, t.Name, t.Icon, count(a.UniqueID) from ActionType t"
				+ " left join ASMActions a on a.Type=t.ID and a.Status<>15 group by t.ID, t.Name, t.Icon order by t.ID", new DBReader()
		{
			@Override
			public void Read(Cursor cursor)
			{
				CallsGroupModel model = new CallsGroupModel();
				model.CallTypeId = cursor.getInt(0);
				model.CallTypeName = cursor.getString(1);
				byte[] icon = cursor.getBlob(2);
				// With no icon, or bytes that can't be decoded, IconBMP stays null.
				if (icon != null)
					model.IconBMP = BitmapFactory.decodeByteArray(icon, 0, icon.length);
				model.CallsCount = cursor.getInt(3);
				list.add(model);
			}
		});
		return list;
	}
}
