package com.ie.dpsystems.customfields.dtos;

import android.content.Context;

import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.Image;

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
		SendPending(context);
		Image.PutToSqLite_Engineer4digitCodes(Image.GetFromServer_Engineer4digitCodes(DocketHistory.GetWebServerName(), context));
	}

	/**
	 * Sends the pending codes only, on a thread of its own (the call screen calls it on the UI thread).
	 */
	public void DeviceSync_AsmEngCodeAuto_JustUp(final Context context)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				SendPending(context);
			}
		}.start();
	}

	private void SendPending(Context context)
	{
		Image.Engineer4digitCodeDTO[] up = Image.GetFromSqLite_Pending_Set_Engineer4digitCodes();
		if (up != null && Image.Send2Server_Set_Engineer4digitCodes(DocketHistory.GetWebServerName(), context, up))
			Image.Flag_LocalSqLite_ForSendingEngineerCodes_AsSentOk();
	}
}
