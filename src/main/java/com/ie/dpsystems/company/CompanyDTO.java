/*
 * Company details as returned by the server, with error fields inherited from ErrorResultServer.
 */
package com.ie.dpsystems.company;

import com.ie.dpsystems.webservice.common.ErrorResultServer;

public class CompanyDTO extends ErrorResultServer {

	public String CompanyId;

	public String CompanyName;

	public String SerialNo;

	/**
	 * Boxed, so it may be null; Sync stores null as false.
	 */
	public Boolean eFormsEnabled;
}
