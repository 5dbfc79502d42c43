package com.ie.dpsystems.dockets;

import android.content.Context;
import android.database.Cursor;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.syncfromserver.SyncDialog;
import com.ie.dpsystems.webservice.common.ErrorResultServer;
import com.ie.dpsystems.webservice.common.SimpleNETWebServiceConnector;

/**
 * The server's address, the signed-in user, and the history of recorded custom-field groups
 * (company, user, customer, product, tag) that the history screens show from the GV_* holders.
 */
public class DocketHistory
{
	public enum LoginUserType
	{
		AbmInternalUser, AsmExternalUser
	}

	// toString() is the attachment owner type
	public enum AccountType
	{
		Products, Customers
	}

	// The history shown by AlbumsActivity, TrackListActivity and PieChart
	public static JsonGroupReply GV_docketJSON = null;
	public static GroupsSummaryList GV_docketSummaryJSON = null;
	public static boolean GV_DisplayingOffLineHistory = false;
	// index of the chosen group in Groups
	public static int GV_album_id = 0;
	// index of the chosen line in the group's Lines
	public static int GV_track_id = 0;
	public static Group GV_pieChartGroup = null;
	public static SingleGroup GV_docketSingleGroup = null;

	// The signed-in user, from the "loginPrefences" keys GV_LoginUserID and GV_LoginUserType
	public static String GV_LoginUserID = null;
	public static LoginUserType GV_LoginUserType = null;

	// The docket UID of the call shown; "ID" until it is known
	public static String GV_DocUID = "ID";
	public static boolean GV_LastSyncOk = true;
	public static AccountType GV_AccountType = null;

	public class JsonGroupReply extends ErrorResultServer
	{
		public Group[] Groups;
	}

	public class GroupsSummaryList extends ErrorResultServer
	{
		public GroupSummary[] Groups;
	}

	public class ParameterDTO
	{
		public String UniqueId;
	}

	// A group without its lines: enough to list it and to fetch it by ViewName and ElementUniqueId
	public static class GroupSummary
	{
		public String Name;
		public String ViewName;
		public String ElementUniqueId;
		public boolean LinesHave2DetailsFields;
		public boolean LinesHave3DetailsFields;
	}

	public static class Group
	{
		public String Name;
		public Line[] Lines;
		// the values that PieChart draws, one slice each
		public GroupedElement[] GroupedElements;
		public boolean LinesHave2DetailsFields;
		public boolean LinesHave3DetailsFields;
	}

	public static class Line
	{
		public String Details1;
		public String Details2;
		public String Details3;
		public Field[] Fields;
	}

	public static class Field
	{
		public String Name;
		public String Value;
	}

	public static class GroupedElement
	{
		public String Name;
		public double Value;
	}

	public static class SingleGroup extends ErrorResultServer
	{
		public Group Group;
	}

	// The reply of GetABMCompanyInfo
	public static class CompanyDTO extends com.ie.dpsystems.company.CompanyDTO
	{
		public String OtherDetailsTitle;
	}

	// UserType 1 = internal user (UserName is the user number), 2 = staff (UserName is IDStaff)
	public static class UserCredentials
	{
		public String UserName;
		public int UserType;
	}

	/**
	 * The server's base address from the settings; "" when none is saved.
	 */
	public static String GetWebServerName()
	{
		String name = SqlGetString("select WebServerName from ASMSettings", "WebServerName");
		return name == null ? "" : name;
	}

	public static boolean WiFi_or_3GOn(Context context)
	{
		return SyncDialog.IsConnectedToTheNetwork(context);
	}

	/**
	 * True: the history is fetched as a summary, one group at a time. The callers fall back to the
	 * off-line copy whenever GV_docketSummaryJSON is empty, so the summary is the fetch they show.
	 */
	public static boolean get_web_data_1_group_at_a_time()
	{
		return true;
	}

	// Sets GV_docketJSON
	public static void GetAllCustomFieldGroupsByCompany(String webServerName, Context context)
	{
		GV_docketJSON = CallHistoryMethod(webServerName, context, "GetAllCustomFieldGroupsByCompany", JsonGroupReply.class, null);
	}

	public static GroupsSummaryList GetJSONfromServiceByUniqueId2(String webServerName, Context context, String operationName, String uniqueId)
	{
		return CallHistoryMethod(webServerName, context, operationName, GroupsSummaryList.class, Parameter(uniqueId));
	}

	// Sets GV_docketSummaryJSON
	public static void GetACustomFieldGroupSummaryByCustomerId(String webServerName, Context context, String customerId)
	{
		GV_docketSummaryJSON = CallHistoryMethod(webServerName, context, "GetACustomFieldGroupSummaryByCustomerId", GroupsSummaryList.class, Parameter(customerId));
	}

	// Sets GV_docketSummaryJSON for the action's customer
	public static void GetACustomFieldGroupSummaryByCustomerId(String webServerName, Context context, int actionId, String groupName)
	{
		GetACustomFieldGroupSummaryByCustomerId(webServerName, context, GetCustomerIdByActionId(actionId));
	}

	// Sets GV_docketJSON
	public static void GetACustomFieldGroupByCustomerId(String webServerName, Context context, String customerId)
	{
		GV_docketJSON = CallHistoryMethod(webServerName, context, "GetACustomFieldGroupByCustomerId", JsonGroupReply.class, Parameter(customerId));
	}

	// Sets GV_docketJSON for the action's customer
	public static void GetACustomFieldGroupByCustomerId(String webServerName, Context context, int actionId, String groupName)
	{
		GetACustomFieldGroupByCustomerId(webServerName, context, GetCustomerIdByActionId(actionId));
	}

	// Sets GV_docketSummaryJSON
	public static void GetACustomFieldGroupSummaryByProductId(String webServerName, Context context, String productId)
	{
		GV_docketSummaryJSON = CallHistoryMethod(webServerName, context, "GetACustomFieldGroupSummaryByProductId", GroupsSummaryList.class, Parameter(productId));
	}

	// Sets GV_docketSummaryJSON
	public static void GetACustomFieldGroupSummaryByTag(String webServerName, Context context, int tagId)
	{
		GV_docketSummaryJSON = CallHistoryMethod(webServerName, context, "GetACustomFieldGroupSummaryByTag", GroupsSummaryList.class, Parameter("" + tagId));
	}

	// The id that the history methods send
	private static ParameterDTO Parameter(String uniqueId)
	{
		ParameterDTO p = new DocketHistory().new ParameterDTO();
		p.UniqueId = uniqueId;
		return p;
	}

	/**
	 * POSTs param (none when null) to webServerName/Service.asmx/method; null when the server can't
	 * be asked or answers with an error. Network is allowed on the calling thread: the history
	 * buttons call from the UI thread.
	 */
	static <U extends ErrorResultServer> U CallHistoryMethod(String webServerName, Context context, String method, Class<U> classOfU, Object param)
	{
		String url = webServerName + "/Service.asmx";
		try
		{
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
			if (param == null)
				return SimpleNETWebServiceConnector.ExecuteJson(context, url, method, classOfU, true);
			return SimpleNETWebServiceConnector.ExecuteJsonRetrying(context, url, method, classOfU, param);
		}
		catch (Throwable e)
		{
			Log.d("WTF", method + " : " + e.toString());
			return null;
		}
	}

	// One group with its lines, from the server named in the settings
	public static SingleGroup GetCustomFieldGroupByNameAndroid(Context context, String viewName, String elementUniqueId)
	{
		GroupSummary g = new GroupSummary();
		g.ViewName = viewName;
		g.ElementUniqueId = elementUniqueId;
		return CallHistoryMethod(GetWebServerName(), context, "GetCustomFieldGroupByNameAndroid", SingleGroup.class, g);
	}

	// The server's reply to CustomerTotalDue
	public static class TotalDueReply extends ErrorResultServer
	{
		public Double TotalDue;
	}

	// The balance due of the action's customer; null when the server can't be asked
	public static Double CustomerTotalDue(String webServerName, Context context, int actionId)
	{
		ParameterDTO p = new DocketHistory().new ParameterDTO();
		p.UniqueId = GetCustomerIdByActionId(actionId);
		try
		{
			// The docket is printed from a click, on the UI thread
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
			return SimpleNETWebServiceConnector.ExecuteJsonRetrying(context, webServerName + "/Service.asmx", "CustomerTotalDue", TotalDueReply.class, p).TotalDue;
		}
		catch (Throwable t)
		{
			Log.d("CustomerTotalDue", t.toString());
			return null;
		}
	}

	/**
	 * The signed-in user as the server knows them; UserName is "" when no user is stored.
	 */
	public UserCredentials UserUniqueIdOnServer()
	{
		UserCredentials uc = new UserCredentials();
		uc.UserName = "";
		Image.UserCredentialsDTO u = Image.GetUserCredentialsDTO();
		if (u != null)
		{
			uc.UserName = u.UserName;
			uc.UserType = u.UserType;
		}
		return uc;
	}

	// "" when the code is not among the synced customers
	public static String GetCustomerIdByCustomerCode(String customerCode)
	{
		String CustomerId = null;
		try
		{
			CustomerId = SqlGetString("select CustomerUniqueId from Customers where TRIM(CustomerCode) = ?", "CustomerUniqueId", customerCode.trim());
		}
		catch (Throwable t)
		{
			Log.d("WTF", "GetCustomerIdByCustomerCode() : " + t.toString());
		}
		if (CustomerId == null)
		{
			Toast.makeText(_global.GetContext(), "YOU NEED TO SYNC CUSTOMERS AND/OR HQ FILTER!", Toast.LENGTH_SHORT).show();
			return "";
		}
		return CustomerId;
	}

	// "" when the action has no customer
	public static String GetCustomerIdByActionId(int actionId)
	{
		String CustomerId = SqlGetString("select CustomerID from ASMActions where UniqueID = ?", "CustomerID", "" + actionId);
		return CustomerId == null ? "" : CustomerId;
	}

	// "" when the code is not among the synced products
	public static String GetProductIdByProductCode(String productCode)
	{
		String ProductId = SqlGetString("select UniqueID from Products where TRIM(ProductCode) = ?", "UniqueID", productCode.trim());
		return ProductId == null ? "" : ProductId;
	}

	// The tag's id on the server; "0" for a tag the server has not numbered yet
	public static String GetTagIdByTagNo(String tagNo)
	{
		String TagId = SqlGetString("select ServerUniqueId from ASMTags where TagNo = ?", "ServerUniqueId", tagNo);
		return TagId == null ? "0" : TagId;
	}

	// The docket UID the device gave the action; null when it has none
	public static String GetDocketPdaCreatedID(int actionId)
	{
		return SqlGetString("select DocUID from ASMActions where UniqueID = ?", "DocUID", "" + actionId);
	}

	// The column of the query's first row; 0 when there is no row or the value is NULL
	public static int SqlGetInt(String sql, String column)
	{
		Cursor c = DB.Open().rawQuery(sql, null);
		try
		{
			if (!c.moveToFirst() || c.isNull(c.getColumnIndexOrThrow(column)))
				return 0;
			return c.getInt(c.getColumnIndexOrThrow(column));
		}
		finally
		{
			c.close();
		}
	}

	// The column of the query's first row; null when there is no row or the value is NULL
	public static String SqlGetString(String sql, String column, String... args)
	{
		Cursor c = DB.Open().rawQuery(sql, args.length == 0 ? null : args);
		try
		{
			if (!c.moveToFirst())
				return null;
			return c.getString(c.getColumnIndexOrThrow(column));
		}
		finally
		{
			c.close();
		}
	}
}
