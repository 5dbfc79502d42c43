package com.ie.dpsystems.dockets;

import android.content.Context;

/**
 * The device's off-line copy of the history (table OffLineData: Type, UniqueId, JsonGroupSummary,
 * JsonGroupDetails), shown when the server can't be reached.
 */
public class OffLineData
{
	// The same groups as JsonGroupReply.Groups and GroupsSummaryList.Groups
	public static class OffLineDataResult
	{
		public DocketHistory.Group[] Group;
		public DocketHistory.GroupSummary[] GroupSummary;
	}

	// type: "Company" (uniqueId null), "JSTAFF"/"COPYUSERLIST" (the user), "Customers", "Products" or "Tags"
	public static OffLineDataResult GetOffLineDataFromSql(String type, String uniqueId)
	{
		throw new UnsupportedOperationException("gap");
	}

	// Refills the OffLineData table from the server
	public static void GetAllOffLineDataFromWebServiceToSqLite(String webServerName, Context context)
	{
		throw new UnsupportedOperationException("gap");
	}
}
