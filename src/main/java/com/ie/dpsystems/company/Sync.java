/*
 * Fetches company data from the server and stores it locally. Exec makes two retrying REST calls
 * in order, GetABMCompanyInfo and then GetUserCompanyConfiguration, each with the current
 * credentials and the URL from SyncManager. Only after both calls return does it write the results
 * in one transaction. A call that throws leaves Exec before the database is touched. GetCompany is
 * public so ConnectionsManager can fetch the company without storing it.
 */
package com.ie.dpsystems.company;

import android.content.Context;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.syncfromserver.SyncManager;
import com.ie.dpsystems.syncfromserver.UserCredentialsDTO;
import com.ie.dpsystems.webservice.common.RestAPI;

public class Sync
{
	public static CompanyDTO GetCompany(Context context) throws Throwable
	{
		UserCredentialsDTO userCredentials = UserCredentialsDTO.GetCredentials();
		String url = SyncManager.GetURL();

		return RestAPI.ExecuteJsonRetrying(context, url,
				"GetABMCompanyInfo", CompanyDTO.class, userCredentials);
	}

	private static String GetJsonConfig(Context context) throws Throwable
	{
		UserCredentialsDTO userCredentials = UserCredentialsDTO.GetCredentials();
		String url = SyncManager.GetURL();

		CompanyConfigurationWrapper companyConfig = RestAPI.ExecuteJsonRetrying(context, url,
				"GetUserCompanyConfiguration", CompanyConfigurationWrapper.class, userCredentials);

		return companyConfig.JsonConfiguration;
	}

	public static void Exec(Context context) throws Throwable
	{
		CompanyDTO company = GetCompany(context);
		String companyConfig = GetJsonConfig(context);

		UpdateDatabase(company, companyConfig);
	}

	private static void UpdateDatabase(CompanyDTO company, String companyConfig)
	{
		// A null flag from the server is stored as false.
		boolean eFormsEnabled = company.eFormsEnabled == null ? false : company.eFormsEnabled.booleanValue();
		CompanyUpdateTransaction companyUpdateTransaction =
				new CompanyUpdateTransaction(company, eFormsEnabled, companyConfig);
		DB.UseTX(companyUpdateTransaction);
	}
}
