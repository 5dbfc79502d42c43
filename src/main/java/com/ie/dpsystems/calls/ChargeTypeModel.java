package com.ie.dpsystems.calls;

import java.util.List;

/**
 * One charge type a call can carry (ASMCalls.ChargeTypeId); listed by ChargeTypeDialog.
 */
public class ChargeTypeModel
{
	public int ChargeTypeId;
	public String ChargeTypeName;

	public static List<ChargeTypeModel> GetAllChargeTypes()
	{
		throw new UnsupportedOperationException("gap");
	}

	// The dialog's ArrayAdapter shows this text on each row
	@Override
	public String toString()
	{
		return ChargeTypeName;
	}
}
