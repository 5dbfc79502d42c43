/*
 * Starts a server with a fixed JSON reply, calls GetABMCompanyInfo through ExecuteJson, and checks
 * that both company fields come back from that reply.
 */
package com.ie.dpsystems.webservice;

import static org.junit.Assert.assertEquals;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.syncfromserver.SyncManager;
import com.ie.dpsystems.webservice.common.SimpleNETWebServiceConnector;

import org.junit.Test;

public class TransportTest extends AppTest
{
	@Test
	public void aJsonMethodAnswersFromTheStandIn() throws Throwable
	{
		startServer("{'Company':{'CompanyName':'Acme','OtherDetailsTitle':'Extras'}}");
		DocketHistory.CompanyDTO company = SimpleNETWebServiceConnector.ExecuteJson(app, SyncManager.GetURL(), "GetABMCompanyInfo", DocketHistory.CompanyDTO.class, false);
		// Both values must equal those given to startServer, so each reply field reaches the
		// CompanyDTO field of the same name.
		assertEquals("Acme", company.CompanyName);
		assertEquals("Extras", company.OtherDetailsTitle);
	}
}
