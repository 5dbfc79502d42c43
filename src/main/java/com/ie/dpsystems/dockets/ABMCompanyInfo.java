/*
 * Resolves the title used for "other details" through a fallback chain: the persisted value, then
 * the SQLite settings row, then the GetABMCompanyInfo service call, then the literal "Other
 * Details". The result is kept in GV_OtherDetailsTitle and persisted. A ping reuses the same
 * service call to check whether a server answers.
 */
package com.ie.dpsystems.dockets;

import android.content.Context;
import android.database.Cursor;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.util.Log;

import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.dockets.DocketHistory.CompanyDTO;
import com.ie.dpsystems.webservice.common.SimpleNETWebServiceConnector;

public class ABMCompanyInfo
{
	public static String GV_OtherDetailsTitle = null;
	
	/**
	 * Only null or zero length counts as empty, so a string of spaces is treated as a real value.
	 */
	public static boolean NullOrEmpty(String String2Check)
	{
		boolean RetVal = true;
		try
		{
			if (String2Check != null)
			if (String2Check.length() != 0)
				RetVal = false;
		}
		catch (Exception e)
		{
			RetVal = true;
		}
		return RetVal;
	}
	/**
	 * For example, with no force flag, an empty persisted value, an empty SQLite field and a null
	 * service reply, the result is "Other Details". Because even that fallback is persisted, later
	 * calls without force return it straight away without asking the server. Passing true skips
	 * the persisted value and SQLite and goes straight to the service.
	 */
	public static String GetABMCompanyInfo_OtherDetailsTitle(boolean ForceRefreshFromWebService)
	{
		String ABMCompanyInfo_OtherDetailsTitle = null;
		if (!ForceRefreshFromWebService)
		{
			GV_OtherDetailsTitle = PersistantData.Get("OtherDetailsTitle", GV_OtherDetailsTitle);
			if (!NullOrEmpty(GV_OtherDetailsTitle))
			{
				ABMCompanyInfo_OtherDetailsTitle = GV_OtherDetailsTitle;
				return ABMCompanyInfo_OtherDetailsTitle;
			}
			ABMCompanyInfo_OtherDetailsTitle = GetABMCompanyInfo_OtherDetailsTitle_FromSqLite();
		}
		if (NullOrEmpty(ABMCompanyInfo_OtherDetailsTitle))
		{
			String serverName = DocketHistory.GetWebServerName();
			Log.d("WTF", "GetABMCompanyInfo_OtherDetailsTitle_FromWebService()");
			// This network call runs on the caller's thread.
			CompanyDTO jgr = GetABMCompanyInfo_OtherDetailsTitle_FromWebService(serverName, _global.GetContext());
			if (jgr != null)
			if (!NullOrEmpty(jgr.OtherDetailsTitle))
			{
				ABMCompanyInfo_OtherDetailsTitle = jgr.OtherDetailsTitle.toString();
				Log.d("WTF", "ABMCompanyInfo_OtherDetailsTitle = " + jgr.OtherDetailsTitle.toString());
			}
		}	
		if (NullOrEmpty(ABMCompanyInfo_OtherDetailsTitle))
		{
			ABMCompanyInfo_OtherDetailsTitle = "Other Details";
			Log.d("WTF", "ABMCompanyInfo_OtherDetailsTitle = 'Other Details'");
		}
		GV_OtherDetailsTitle = ABMCompanyInfo_OtherDetailsTitle;
		PersistantData.Set("OtherDetailsTitle", GV_OtherDetailsTitle);
		return ABMCompanyInfo_OtherDetailsTitle;
	}
	
	/**
	 * Gives true when the service call returns a non-null DTO; any failure gives false.
	 */
	public static boolean ServerReplied(String serverName, Context context)
	{
		boolean RetVal = false;
		try
		{
			CompanyDTO c = PingServiceUsingGetABMCompanyInfo(serverName, context);
			if (c!=null)
				RetVal = true;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return RetVal;
	}
	
	public static CompanyDTO PingServiceUsingGetABMCompanyInfo(String serverName, Context context)
	{
		CompanyDTO jgr = null;
		String url = serverName + "/Service.asmx";
		try
		{
		    // Relaxes StrictMode on the current thread so the network call may run even on the
		    // main thread. The relaxed policy stays in force for that thread after this returns.
		    ThreadPolicy tp = new ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(tp);
			jgr = SimpleNETWebServiceConnector.ExecuteJson(context, url, "GetABMCompanyInfo", CompanyDTO.class, true);
			Log.d("dps", "GetABMCompanyInfo");
		}
	    catch (Throwable e)
	    {
	    	e.printStackTrace();
	    }
		return jgr;
	}

	public static CompanyDTO GetABMCompanyInfo_OtherDetailsTitle_FromWebService(String serverName, Context context)
	{
		CompanyDTO jgr = null;
		String url = serverName + "/Service.asmx";
		try
		{
		    jgr = SimpleNETWebServiceConnector.ExecuteJson(context, url, "GetABMCompanyInfo", CompanyDTO.class, true);
			Log.d("dps", "GetABMCompanyInfo");
		}
	    catch (Throwable e)
	    {
	    	e.printStackTrace();
	    }
		return jgr;
	}
	/**
	 * Any exception from the cursor read, such as an empty settings table or a missing column,
	 * yields null.
	 */
	public static String GetABMCompanyInfo_OtherDetailsTitle_FromSqLite()
	{
		String ABMCompanyInfo_OtherDetailsTitle = null;
		try
		{
			ABMCompanyInfo_OtherDetailsTitle = GetABMCompanyInfo_FromSqLite("OtherDetailsTitle");
		}
		catch (Exception e){}
		return ABMCompanyInfo_OtherDetailsTitle;
	}
	
	/**
	 * Reads only the first row of the cursor, then closes it. Throws if the table is empty or
	 * the column is missing.
	 */
	public static String GetABMCompanyInfo_FromSqLite(String FieldName)
	{
		Cursor c_ABMCompanyInfo = DBAdapter_DPSystems.getsettingsurl();
		try
		{
			c_ABMCompanyInfo.moveToFirst();
			return c_ABMCompanyInfo.getString(c_ABMCompanyInfo.getColumnIndexOrThrow(FieldName));
		}
		finally
		{
			c_ABMCompanyInfo.close();
		}
	}
}
