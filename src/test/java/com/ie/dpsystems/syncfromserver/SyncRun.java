package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;

import org.robolectric.Robolectric;

/** For tests: a logged-in user as the login page leaves it, and the full sync as SyncDialog.ExecService starts it. */
public class SyncRun
{
	/** Stand-in data: staff STF1 (calls 500, 501: actions 1001 Service, 1002 Installation) and STF2 (call 502: action 1003), a tag on call 500. */
	public static final String DATA = "{'Company':{'CompanyId':'C1','CompanyName':'Acme Services','SerialNo':'SN1'},"
			+ "'Staff':[{'ServerStaffUniqueId':'STF1','StaffNo':'E1','StaffName':'Bob'},{'ServerStaffUniqueId':'STF2','StaffNo':'E2','StaffName':'Carol'}],"
			+ "'ActionTypes':[{'Id':1,'Name':'Service','Icon':'" + "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAI0lEQVR42mNggALjtDP/kTEDMkCXRFGESxKuiA4KCDqSkDcB1XV8Ue+xeNcAAAAASUVORK5CYII=" + "'},{'Id':2,'Name':'Installation'}],"
			+ "'Calls':[{'CallUID':500},{'CallUID':501},{'CallUID':502}],"
			+ "'Actions':[" + Action(1001, 500, 1, "STF1", "09:00") + "," + Action(1002, 501, 2, "STF1", "13:30") + "," + Action(1003, 502, 1, "STF2", "10:00") + "],"
			+ "'Tags':[{'ServerUniqueId':300,'Description':'Boiler','TagNo':'T300'}],'CallTags':[{'CallUID':500,'ServerTagId':300,'Checked':true}],"
			+ "'CustomFields':[{'CustomFieldUID':11,'CallTypeID':1,'TypeOfField':'Text','DescriptionOfField':'Meter'}],"
			+ "'CustomersLocations':[{'ServerCustomerUniqueId':'CUS1','Latitude':53.3,'Longitude':-6.2}]}";

	/** An open action of the given type due today at the given time, with the fields the device requires. */
	public static String Action(int id, int callUid, int type, String staff, String time)
	{
		// Example: Action(1001, 500, 1, ...) gives CallNumber 'C500', TypeTitle 'T1' and Details1
		// 'Job 1001'. DueDate takes today's date in the local zone, so the action is always due
		// today.
		return "{'ServerUniqueId':" + id + ",'IdActionType':" + type + ",'CallUID':" + callUid + ",'CallNumber':'C" + callUid + "','Status':1,'StatusTitle':'Open',"
				+ "'Type':" + type + ",'TypeTitle':'T" + type + "','Details1':'Job " + id + "','CustomerID':'CUS1','CustomerCode':'ACME','ContactName':'Dan',"
				+ "'CustomerTitle':'Acme Ltd','IdStaff':'" + staff + "','DueDate':'" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())
				+ " " + time + "','StartDateTime':'','EndDateTime':'','TravelDateTime':'','Duration':60}";
	}

	/** The asmusers row and the login preferences of an internal user (by number) or, when internalUser is null, a staff member. */
	public static void LogIn(Context app, Integer internalUser, String idStaff)
	{
		// Clears any earlier login, so only one asmusers row exists.
		DBAdapter_DPSystems.deletelogin_details();
		ContentValues cv = new ContentValues();
		// An internal user is stored by number as text, so 5 becomes "5". A staff member is stored
		// by the staff id.
		cv.put("UserName", internalUser != null ? "" + internalUser : idStaff);
		// For a staff member the null becomes SQL NULL.
		cv.put("InternalUser", internalUser);
		cv.put("IDStaff", idStaff);
		DBAdapter_DPSystems.GetDatabase().insert("asmusers", null, cv);
		// Type 1 means an internal user and 2 a staff member. commit writes at once, so the
		// service reads the new values.
		app.getSharedPreferences("loginPrefences", 0).edit()
				.putString("GV_LoginUserID", internalUser != null ? "" + internalUser : idStaff)
				.putInt("GV_LoginUserType", internalUser != null ? 1 : 2).commit();
	}

	/** Runs SyncService on an intent like ExecService's; returns the result it sends back (null: success, else FullSyncError JSON). */
	public static String FullSync(Context app, boolean force)
	{
		// An array, because the anonymous receiver cannot assign a local variable.
		final String[] result = new String[1];
		Intent intent = new Intent(app, SyncService.class).putExtra("forceFullSync", force)
				.putExtra("IntentServiceCOde", new ResultReceiver(null)
				{
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData)
					{
						result[0] = resultData.getString("IntentServiceCOdeResult");
					}
				});
		RunService(intent);
		return result[0];
	}

	/** Runs the sync service on a started intent (e.g. shadowOf(activity).getNextStartedService()); its receiver gets the result. */
	public static void RunService(Intent intent)
	{
		// Calls onHandleIntent on the test thread, so the whole sync finishes before this returns.
		Robolectric.buildService(SyncService.class, intent).create().get().onHandleIntent(intent);
	}
}
