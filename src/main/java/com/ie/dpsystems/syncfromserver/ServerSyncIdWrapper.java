package com.ie.dpsystems.syncfromserver;

import com.ie.dpsystems.webservice.common.ErrorResultServer;

/**
 * Server reply to GetNewServerSyncId: the id that tags one upload session.
 */
public class ServerSyncIdWrapper extends ErrorResultServer {
	public int ServerSyncId;
}
