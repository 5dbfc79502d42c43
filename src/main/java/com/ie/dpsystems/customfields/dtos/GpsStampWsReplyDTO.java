package com.ie.dpsystems.customfields.dtos;

import com.ie.dpsystems.webservice.common.ErrorResultServer;

import java.util.Arrays;

/**
 * Reply of Put2ServerGpsStamps: the DeviceUniqueIDs of the stamps the server stored.
 */
public class GpsStampWsReplyDTO extends ErrorResultServer
{
	public int[] SyncedOK_toWebService_DeviceUniqueIDs;

	@Override
	public String toString()
	{
		return "SyncedOK_toWebService_DeviceUniqueIDs=" + Arrays.toString(SyncedOK_toWebService_DeviceUniqueIDs);
	}
}
