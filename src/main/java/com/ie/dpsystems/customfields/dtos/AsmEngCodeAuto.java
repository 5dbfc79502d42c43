package com.ie.dpsystems.customfields.dtos;

import android.content.Context;

/**
 * Exchanges the engineers' box PIN codes (table AsmEngCodeAuto) with the server.
 */
public class AsmEngCodeAuto
{
	/**
	 * Sends the pending codes and fetches the server's codes.
	 */
	public void DeviceSync_AsmEngCodeAuto(Context context)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Sends the pending codes only.
	 */
	public void DeviceSync_AsmEngCodeAuto_JustUp(Context context)
	{
		throw new UnsupportedOperationException("gap");
	}
}
