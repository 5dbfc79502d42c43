package com.ie.dpsystems.dockets;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBTX;
import com.ie.dpsystems.webservice.Json.JsonWrapper;
import com.ie.dpsystems.webservice.common.ErrorResultServer;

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

	// One off-line copy as the server sends it
	public static class OffLineDataRow extends OffLineDataResult
	{
		public String Type;
		public String UniqueId;
	}

	// The reply of GetAllOffLineData
	public static class OffLineDataList extends ErrorResultServer
	{
		public OffLineDataRow[] Rows;
	}

	// type: "Company" (uniqueId null), "JSTAFF"/"COPYUSERLIST" (the user), "Customers", "Products" or "Tags".
	// Throws when the device holds no copy for them.
	public static OffLineDataResult GetOffLineDataFromSql(String type, String uniqueId)
	{
		// With a null uniqueId, only Type is matched. When several rows match, only the first one
		// read is used.
		Cursor c = uniqueId == null
				? DB.Open().rawQuery("select JsonGroupSummary, JsonGroupDetails from OffLineData where Type = ?", new String[] { type })
				: DB.Open().rawQuery("select JsonGroupSummary, JsonGroupDetails from OffLineData where Type = ? and UniqueId = ?", new String[] { type, uniqueId });
		try
		{
			if (!c.moveToFirst())
				throw new RuntimeException("No off-line data for " + type + " " + uniqueId);
			OffLineDataResult o = new OffLineDataResult();
			// The summary and the details are both stored as JSON arrays and are parsed into fresh
			// objects on every call.
			o.GroupSummary = JsonWrapper.FromJson(c.getString(0), DocketHistory.GroupSummary[].class);
			o.Group = JsonWrapper.FromJson(c.getString(1), DocketHistory.Group[].class);
			return o;
		}
		finally
		{
			c.close();
		}
	}

	// Refills the OffLineData table from the server with the copies for the company, this user and
	// each customer, product and tag; the table is kept as it was when the server can't be asked
	public static void GetAllOffLineDataFromWebServiceToSqLite(String webServerName, Context context)
	{
		try
		{
			DocketHistory.UserCredentials user = new DocketHistory().UserUniqueIdOnServer();
			final OffLineDataList list = DocketHistory.CallHistoryMethod(webServerName, context, "GetAllOffLineData", OffLineDataList.class, user);
			// A missing reply or missing Rows returns before the delete, so the old copies stay.
			// An empty Rows array still clears the table.
			if (list == null || list.Rows == null)
				return;
			// All rows of one refresh get the same LastSyncDateTime.
			final long now = System.currentTimeMillis();
			DB.UseTX(new DBTX()
			{
				@Override
				public void Execute(SQLiteDatabase db)
				{
					// The table is cleared first, so after a refresh it holds only the rows of
					// this reply.
					db.delete("OffLineData", null, null);
					for (OffLineDataRow row : list.Rows)
					{
						ContentValues cv = new ContentValues();
						cv.put("Type", row.Type);
						cv.put("UniqueId", row.UniqueId);
						cv.put("JsonGroupSummary", JsonWrapper.ToJson(row.GroupSummary));
						cv.put("JsonGroupDetails", JsonWrapper.ToJson(row.Group));
						cv.put("LastSyncDateTime", now);
						// insertOrThrow makes a failed insert throw out of Execute instead of
						// being skipped silently.
						db.insertOrThrow("OffLineData", null, cv);
					}
				}
			});
		}
		catch (Throwable t)
		{
			// Every failure, including network and parse errors, ends here and is only logged.
			Log.d("WTF", "GetAllOffLineDataFromWebServiceToSqLite : " + t.toString());
		}
	}
}
