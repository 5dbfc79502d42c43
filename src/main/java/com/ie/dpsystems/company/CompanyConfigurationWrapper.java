/*
 * Server response that carries the company configuration as a raw JSON string, alongside the error
 * fields inherited from ErrorResultServer.
 */
package com.ie.dpsystems.company;

import com.ie.dpsystems.webservice.common.ErrorResultServer;

public class CompanyConfigurationWrapper extends ErrorResultServer
{
	public String JsonConfiguration;
}
