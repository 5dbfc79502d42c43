/*
 * Asks the connection-log service whether the current user is blocked. The request body is this
 * class, filled from the stored company row and the current credentials, and it is sent to
 * CheckUser by a retrying call. The method returns false when the call throws.
 */
package com.ie.dpsystems.connections;

import android.content.Context;

import com.ie.dpsystems.company.CompanyInfo;
import com.ie.dpsystems.syncfromserver.UserCredentialsDTO;
import com.ie.dpsystems.webservice.common.RestAPI2;

public class UserPermissionQuery {

	public String CompanyId;
	public String SerialNo;
	public String UserId;
	public int UserType;

	private static UserPermissionQuery GetUserQuery()
	{
		CompanyInfo company = CompanyInfo.GetCompanyInfo();
		UserCredentialsDTO userCredentials = UserCredentialsDTO.GetCredentials();

		UserPermissionQuery model = new UserPermissionQuery();
		model.CompanyId = company.CompanyId;
		model.SerialNo = company.SerialNo;
		model.UserId = userCredentials.UserName;
		model.UserType = userCredentials.UserType;

		return model;
	}

	public static boolean CheckIfUserIsBlocked(Context appContext)
	{
		// Built from local data only, so no server call is needed before the query.
		UserPermissionQuery model = GetUserQuery();
		boolean userBlocked = false;

		PermissionQueryResult result;
		try
		{
			result = RestAPI2.ExecuteJsonRetrying(appContext, "https://connection-logs.example/api",
					"CheckUser", PermissionQueryResult.class, model);
		}
		catch (Throwable e)
		{
			// Any failure in the call returns false, the not-blocked answer.
			return userBlocked;
		}

		userBlocked = result.UserBlocked;
		return userBlocked;
	}
}
