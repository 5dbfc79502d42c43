package com.ie.dpsystems.calls;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;

import java.util.ArrayList;
import java.util.List;

/**
 * One charge type a call can carry (ASMCalls.ChargeTypeId); listed by ChargeTypeDialog.
 */
public class ChargeTypeModel
{
	public int ChargeTypeId;
	public String ChargeTypeName;

	// The charge types the synced calls carry; the sync brings their ids only, no names
	public static List<ChargeTypeModel> GetAllChargeTypes()
	{
		List<ChargeTypeModel> list = new ArrayList<ChargeTypeModel>();
		// Each id appears once, in ascending order. Null ids are left out.
		Cursor c = DB.Open().rawQuery("select distinct ChargeTypeId from ASMCalls where ChargeTypeId is not null order by ChargeTypeId", null);
		try
		{
			while (c.moveToNext())
			{
				ChargeTypeModel model = new ChargeTypeModel();
				model.ChargeTypeId = c.getInt(0);
				// For example, id 7 gives "Charge type 7".
				model.ChargeTypeName = "Charge type " + model.ChargeTypeId;
				list.add(model);
			}
		}
		finally
		{
			c.close();
		}
		return list;
	}

	// The dialog's ArrayAdapter shows this text on each row
	@Override
	public String toString()
	{
		return ChargeTypeName;
	}
}
